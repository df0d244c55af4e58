/*
 * Shows a list of person suggestions, building each row from a PersonView and filling its avatar,
 * name, status and department from a Person item. Rows are created in onCreateViewHolder and
 * filled in the holder's onBindViewHolder after the base adapter's own binding. The divider flag
 * is shared state read while each holder is built, so it only affects rows created after
 * showItemDividers is called.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.PersonView;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

public class PersonSuggestionsAdapterNd extends SuggestionListAdapterNd {
    private static final String TAG = "PersonSuggestionsAdapterNd";

    /**
     * Stays false unless showItemDividers is called, so rows have no dividers by default.
     */
    private boolean mShowItemDividers;

    /**
     * Returns this so it can be chained right after the constructor; call it before the list
     * creates its first rows, since holders built earlier keep no dividers.
     */
    public PersonSuggestionsAdapterNd showItemDividers() {
        mShowItemDividers = true;
        return this;
    }

    public PersonSuggestionsAdapterNd(
            AccountKey accountKey,
            CacheController cc,
            AccountController ac,
            ImageProvider imageProvider,
            List<Person> itemTags,
            ItemClickListener clickListener,
            AvatarLoader avatarLoader,
            FormDataCalculatorFactory formDataCalculatorFactory,
            Broadcaster broadcaster,
            DownloadHelper downloadHelper) {
        super(accountKey, cc, ac, imageProvider, itemTags, clickListener, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(PersonView.instance(LayoutInflater.from(parent.getContext()), parent));
    }

    public class ViewHolder extends SuggestionListAdapterNd.ViewHolder {

        private final PersonView mView;

        /**
         * The divider choice is made once here, not on each bind, so recycled holders keep the
         * flag value from when they were created.
         */
        public ViewHolder(PersonView view) {
            super(view.getView());
            mOptions = view.getOptions();
            mView = view;
            if (mShowItemDividers)
                view.setDividerVisible();
        }

        /**
         * @param item должен быть instanceof Person
         */
        @Override
        protected void onBindViewHolder(Object item) {
            super.onBindViewHolder(item);

            // A non-Person item is logged and its person fields are left unfilled, so a recycled
            // row can still show the previous person's data.
            if (item instanceof Person) {
                final Person person = (Person) item;
                ViewUtils.prepareViewForParticipantsItem(person, mView.getAvatarIv(), mView.getNameTv(), mView.getStatusTv(),
                        mView.getDepartmentTv(), true, cc(), ac(),
                        avatarLoader, getAccountKey());
            } else
                _L.e(TAG, "onBindViewHolder: tag is not an instance of Person: %s", item);
        }
    }
}
