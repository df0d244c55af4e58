/*
 * Base RecyclerView adapter for person lists in which the person id picks the row kind: -1 is a
 * text hint row, -2 an add-person row, and any other id a normal person row. It keeps its own copy
 * of the list. Persons can be appended without duplicates or removed by id, each with matching
 * change notifications. It also remembers one selected position, which person rows reflect when
 * they are bound. Subclasses supply onClickMethod, which both person rows and add-person rows call
 * on click.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.BaseData;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.newdesign.adapters.AdditiveAdapter;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.viewholder.PersonView;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

import org.apache.commons.lang.ArrayUtils;

public abstract class PersonListAdapterAbstractNd extends AdapterWithCacheNd<BaseViewHolder> implements AdditiveAdapter {
    /**
     * Read by ViewHolder on bind and changed by subclasses on click; NO_POSITION means no row is
     * marked.
     */
    protected int selectedPosition = RecyclerView.NO_POSITION;
    private static final int STUB_PERSON_ID = -1;
    /**
     * The view type constants equal the stub ids, so getItemViewType maps a stub id straight to
     * its type.
     */
    private static final int VH_TYPE_STUB = STUB_PERSON_ID;
    public static final int STUB_ADD_PERSON_ID = -2;
    private static final int VH_TYPE_ADD_PERSON = STUB_ADD_PERSON_ID;
    private static final int VH_TYPE_PERSON = 1;
    private static final String TAG = "PersonListAdapterAbstractNd";

    List<Person> mPersons;
    private final AvatarLoader avatarLoader;




    PersonListAdapterAbstractNd(AccountKey accountKey,
                                CacheController cacheController,
                                AccountController accountController,
                                ImageProvider imageProvider,
                                List<Person> persons,
                                AvatarLoader avatarLoader,
                                FormDataCalculatorFactory formDataCalculatorFactory,
                                Broadcaster broadcaster,
                                DownloadHelper downloadHelper) {
        super(accountKey, cacheController, accountController, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        // Copies the list so later changes to the caller's list do not reach the adapter.
        mPersons = new ArrayList<>(persons);
        this.avatarLoader = avatarLoader;
    }

    /**
     * Replaces the list with a copy but sends no change notification, so the caller has to notify
     * the adapter itself.
     */
    public void setItems(List<Person> newPersons) {
        mPersons = new ArrayList<>(newPersons);
    }

    /**
     * Removes from newData, the passed list itself, every item already in mPersons by equals, then
     * appends the rest. Example: with 3 rows and 2 new unique persons, 2 items are reported
     * inserted at position 3. If every item was already present, an empty range is reported.
     */
    @Override
    public void addItems(List<? extends BaseData> newData) {
        if (newData == null) {
            return;
        }
        newData.removeAll(mPersons);
        final int PREV_LAST_POS = mPersons.size();
        mPersons.addAll((Collection<? extends Person>) newData);
        notifyItemRangeInserted(PREV_LAST_POS, newData.size());
    }

    /**
     * All rows whose id is listed are removed at once, and then each old position is reported.
     * Example: matches at positions 1 and 4 are notified as 4 first, then 1.
     */
    public void removeItems(int... idsToRemove) {
        final List<Integer> ids_to_remove = Arrays.asList(ArrayUtils.toObject(idsToRemove));
        final List<Person> toRemove = new ArrayList<>();
        final List<Integer> idxToRemove = new ArrayList<>();
        for (int i = 0, size = mPersons.size(); i < size; i++) {
            final Person p = mPersons.get(i);
            if (ids_to_remove.contains(p.id)) {
                toRemove.add(p);
                idxToRemove.add(i);
            }
        }
        mPersons.removeAll(toRemove);
        // from the end, so that earlier removals don't shift the later positions
        for (int i = idxToRemove.size() - 1; i >= 0; i--) {
            notifyItemRemoved(idxToRemove.get(i));
        }
    }

    /**
     * @param position as in holder
     * @return hardcoded number as for holders
     */
    @Override
    public int getItemViewType(int position) {
        // Example: id -1 gives the hint type, id -2 the add-person type, and id 7 the person type.
        final int id = mPersons.get(position).id;
        return id == STUB_PERSON_ID ? VH_TYPE_STUB : id == STUB_ADD_PERSON_ID ? VH_TYPE_ADD_PERSON : VH_TYPE_PERSON;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VH_TYPE_STUB:
                return new StubHolder(parent);
            case VH_TYPE_PERSON:
                return new ViewHolder(PersonView.instance(LayoutInflater.from(parent.getContext()), parent));
            case VH_TYPE_ADD_PERSON:
                return new AddPersonViewHolder(parent, R.layout.add_person_layout);
        }

        // Any other view type falls back to a hint row.
        return new StubHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return mPersons.size();
    }

    /**
     * создание hint
     */
    public Person makeHintItem(@NonNull String message) {
        final Person person = new Person(STUB_PERSON_ID);
        person.firstName = message;
        return person;
    }

    /**
     * IsFriendshipRequest here decides whether the add-person row shows its description.
     */
    public static Person makeAddPersonItem(boolean isOpenAddPersonWithHint) {
        Person person = new Person(STUB_ADD_PERSON_ID);
        person.IsFriendshipRequest = isOpenAddPersonWithHint;
        return person;
    }

    public List<Person> getPersons() {
        return mPersons;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public abstract void onClickMethod(int itemPosition, View v);


    public class ViewHolder extends BaseViewHolder {
        private final PersonView mView;

        public ViewHolder(PersonView view) {
            super(view.getView());
            mView = view;
            itemView.setOnClickListener(v -> {
                _L.d(PersonListAdapterAbstractNd.TAG, "onClick Participants");
                // The binding position can be NO_POSITION while a layout update is pending, and
                // onClickMethod receives it unchanged.
                onClickMethod(getBindingAdapterPosition(), v);
            });
        }

        @Override
        public void bindViewHolder(int position) {
            // Guards against stale positions and null entries; the row keeps whatever it showed
            // before.
            if (position >= mPersons.size()) {
                _L.w(TAG, "bind: a position (%s) is greater than list size (%s)", position, mPersons.size());
                return;
            }

            Person person = mPersons.get(position);
            if (person == null) {
                _L.w(TAG, "bind: person on position %s is null", position);
                return;
            }
            ViewUtils.prepareViewForParticipantsItem(person, mView.getAvatarIv(), mView.getNameTv(), mView.getStatusTv(), mView.getDepartmentTv(), true, cc(), ac(), avatarLoader, getAccountKey());
            // The mark is shown only on the selected row, so rebinding rows after selectedPosition
            // changes brings the marks up to date.
            if (selectedPosition==position) {
                mView.getView().findViewById(R.id.ivSelectedPerson).setVisibility(View.VISIBLE);
            } else {
                mView.getView().findViewById(R.id.ivSelectedPerson).setVisibility(View.GONE);
            }
        }


    }

    private class StubHolder extends BaseViewHolder {
        private final TextView mText;

        @Override
        public void bindViewHolder(int position) {
            super.bindViewHolder(position);
            mText.setText(mPersons.get(position).firstName);
        }

        StubHolder(ViewGroup view) {
            super(LayoutInflater.from(view.getContext()).inflate(R.layout.nd_hint_list_item, view, false));
            mText = itemView.findViewById(R.id.nd_hint_text);
        }
    }

    private class AddPersonViewHolder extends BaseViewHolder {
        AddPersonViewHolder(ViewGroup view, int add_person_layout) {
            super(view, add_person_layout);
            itemView.setOnClickListener(v -> {
                // Clears the flag on the item at position 0 and hides the description, then passes
                // the click to the subclass.
                mPersons.get(0).IsFriendshipRequest = false;
                itemView.findViewById(R.id.add_person_description).setVisibility(View.GONE);
                onClickMethod(getAdapterPosition(), itemView);
            });
        }

        @Override
        public void bindViewHolder(int position) {
            super.bindViewHolder(position);
            // Visibility is set both ways on every bind, because a recycled view may still carry
            // the previous row's state.
            if (mPersons.get(position).IsFriendshipRequest) {
                itemView.findViewById(R.id.add_person_description).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.add_person_description).setVisibility(View.GONE);
            }
        }

    }

}
