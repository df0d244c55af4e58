/*
 * Renders form suggestions as rows with an icon and a name, built on the shared suggestion list
 * adapter. onCreateViewHolder inflates the row layout and hands its text, icon and options views
 * to the holder. Binding lets the base class run first and then fills in the form-specific parts.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class FormsSuggestionsAdapterNd extends SuggestionListAdapterNd {
    private static final String TAG = "FormsSuggestionsAdapterNd";

    public FormsSuggestionsAdapterNd(AccountKey accountKey, CacheController cacheController,
                                     AccountController accountController,
                                     ImageProvider imageProvider,
                                     AvatarLoader avatarLoader,
                                     List<Form> itemTags, ItemClickListener itemClickListener,
                                     FormDataCalculatorFactory formDataCalculatorFactory,
                                     Broadcaster broadcaster,
                                     DownloadHelper downloadHelper
    ) {
        // All dependencies and the form list pass straight to the base adapter; this class keeps
        // no state of its own.
        super(accountKey, cacheController, accountController, imageProvider, itemTags, itemClickListener, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
    }

    @NonNull
    @Override
    public FormsSuggestionsAdapterNd.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_item_icon_and_text, parent, false);

        return new ViewHolder(v,
                v.findViewById(R.id.nd_item_text),
                v.findViewById(R.id.nd_item_icon),
                v.findViewById(R.id.nd_item_options)
        );
    }

    public class ViewHolder extends SuggestionListAdapterNd.ViewHolder {
        private final TextView mTvText;
        private final ImageView mIvIcon;

        public ViewHolder(View v, TextView tv, ImageView iv, View options) {
            super(v);
            // mOptions is a base-class field; it is set here from the inflated row, after the base
            // constructor has run.
            mOptions = options;
            mTvText = tv;
            mIvIcon = iv;
        }

        @Override
        protected void onBindViewHolder(Object item) {
            // The base bind runs first, so the settings below take precedence over anything it set
            // on these same views.
            super.onBindViewHolder(item);

            // An item that is not a Form is logged and left with only what the base bind set.
            if (!(item instanceof Form)) {
                _L.e(TAG, "onBindViewHolder: tag is not a form: %s", item);
                return;
            }

            mTvText.setText(((Form) item).name);
            // Every form gets the same forms icon; nothing about the item selects it.
            mIvIcon.setImageResource(net.pellania.resources.R.drawable.ic_forms);

            View divider = itemView.findViewById(R.id.nd_item_horizontal_divider);

            // The divider is looked up on each bind and is always shown for form rows.
            divider.setVisibility(View.VISIBLE);
        }
    }
}
