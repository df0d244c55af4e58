/*
 * Shows recent search strings as suggestion rows, each with the same recent-search icon.
 * onCreateViewHolder finds the text and icon views once and passes them into the holder, and
 * binding fills them from each String tag.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class RecentSearchesSuggestionsAdapterNd extends SuggestionListAdapterNd {
    private static final String TAG = "RecentSearchesSuggestionsAdapterNd";

    public RecentSearchesSuggestionsAdapterNd(AccountKey accountKey, CacheController cacheController, List<String> itemTags, AccountController controller,
                                              ImageProvider imageProvider, AvatarLoader avatarLoader, ItemClickListener callback, FormDataCalculatorFactory factory, Broadcaster broadcaster, DownloadHelper downloadHelper) {
        super(accountKey, cacheController, controller, imageProvider, itemTags, callback, avatarLoader, factory, broadcaster, downloadHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_item_icon_and_text, parent, false);
        // The views are found here, not in the holder, so the holder only stores the references it
        // is given.
        return new ViewHolder(v, (TextView) v.findViewById(R.id.nd_item_text), (ImageView) v.findViewById(R.id.nd_item_icon));
    }

    /**
     * The fully qualified name is needed because this class has the same simple name as the base
     * adapter's ViewHolder that it extends.
     */
    public class ViewHolder extends net.pellania.androidclient.newdesign.SuggestionListAdapterNd.ViewHolder {
        private final TextView mTvText;
        private final ImageView mIvIcon;

        public ViewHolder(View itemView, TextView tvText, ImageView ivIcon) {
            super(itemView);
            mTvText = tvText;
            mIvIcon = ivIcon;
        }

        @Override
        protected void onBindViewHolder(Object tag) {
            super.onBindViewHolder(tag);
            // When a tag is not a String, the error is logged and the row is left unchanged, so a
            // recycled view keeps the text and icon from its previous bind.
            if (!(tag instanceof String)) {
                _L.e(TAG, "onBindViewHolder: tag is not a string: %s", tag);
                return;
            }
            mTvText.setText((String)tag);
            mIvIcon.setImageResource(net.pellania.resources.R.drawable.ic_recent_primary);
        }
    }
}
