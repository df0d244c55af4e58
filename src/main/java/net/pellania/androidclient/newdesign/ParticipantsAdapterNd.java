/*
 * Person list adapter that passes each valid row click to an ItemClickListener and can keep a
 * single-row selection mark through the ivSelectedPerson view. The mark is only toggled after
 * setSelectionMarkNeeded(true) is called and when the row layout contains that view. The base
 * class's selectedPosition field decides which row shows the mark when rows are rebound. An
 * optional layout resource replaces the base row layouts for every view type.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.viewholder.PersonView;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class ParticipantsAdapterNd extends PersonListAdapterAbstractNd {

    @SuppressWarnings("SpellCheckingInspection")
    private static final String TAG = "ParticipantsAdapterNd";

    /**
     * Null keeps the base class view types and layouts.
     */
    private Integer mLayoutRes = null;
    private boolean isMarkNeeded = false;


    private final ItemClickListener<Person> mClickHandler;

    public ParticipantsAdapterNd(AccountKey accountKey,
                                 CacheController cacheController,
                                 AccountController accountController,
                                 ImageProvider imageProvider,
                                 List<Person> persons,
                                 AvatarLoader avatarLoader,
                                 ItemClickListener<Person> clickHandler,
                                 FormDataCalculatorFactory formDataCalculatorFactory,
                                 Broadcaster broadcaster,
                                 DownloadHelper downloadHelper
    ) {
        super(accountKey, cacheController, accountController, imageProvider, persons, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        mClickHandler = clickHandler;
    }

    @Override
    public void onClickMethod(int itemPosition, View v) {
        // Without a handler, the click is dropped before any selection change.
        if (this.mClickHandler == null) {
            _L.w(TAG, "onClickMethod, click-handler is null, skipping..");
            return ;
        }

        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // If the layout in use has no mark view, selection state is left unchanged and only the
        // handler runs.
        ImageView person = v.findViewById(R.id.ivSelectedPerson);

        //проверка для чего используется адаптер
        if(person != null && isMarkNeeded) {
            // Clicking the marked row clears selectedPosition to -1 and hides its mark. Clicking
            // another row first rebinds the old selected row, whose mark bindViewHolder hides
            // because the positions no longer match, and then marks this row. Example: with row 2
            // selected, tapping row 5 refreshes row 2 and sets selectedPosition to 5.
            if (person.getVisibility() == View.VISIBLE) {
                    selectedPosition = -1;
                    person.setVisibility(View.GONE);
            } else {
                if(itemPosition != selectedPosition)
                    notifyItemChanged(selectedPosition);
                selectedPosition = itemPosition;
                person.setVisibility(View.VISIBLE);
            }
        }
        // The handler runs on every valid click, whether or not a mark was toggled.
        mClickHandler.onItemClicked(mPersons.get(itemPosition));

    }

    /**
     * setLayoutRes - разметка списка контактов
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutRes == null) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // With a custom layout, every view type, hint and add-person rows included, gets a person
        // ViewHolder built from it.
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        return new ViewHolder(PersonView.instance(v));
    }

    public void setLayoutRes(Integer layoutRes){
        this.mLayoutRes = layoutRes;
    }

    public void setSelectionMarkNeeded(boolean isMarkNeeded) {
        this.isMarkNeeded = isMarkNeeded;
    }
}
