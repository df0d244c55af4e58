/*
 * Turns a tap on a row of the shared person list into the tapped person's id, which goes to a
 * listener. The base adapter receives the persons from the constructor and calls onClickMethod
 * with the row position. The click path checks the position, then the person, then the listener,
 * in that order. It stops at the first failed check, and only a missing listener is logged.
 */
package net.pellania.androidclient.newdesign;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

/**
 * The people a task can be assigned to; a click on a person reports that person's id. Hint rows
 * (stub ids) are not people and report nothing.
 */
public class TaskAssignToAdapterNd extends PersonListAdapterAbstractNd {

    private static final String TAG = "TaskAssignToAdapterNd";

    /**
     * Null until setOnAssigneeClickedListener is called. It may be replaced or cleared later, and
     * each click reads whichever listener is set at that moment.
     */
    private ItemClickListener<Integer> mOnAssigneeClickedListener;

    public TaskAssignToAdapterNd(AccountKey accountKey,
                                 CacheController cacheController,
                                 List<Person> persons,
                                 AccountController accountController,
                                 ImageProvider imageProvider,
                                 AvatarLoader avatarLoader,
                                 FormDataCalculatorFactory formDataCalculatorFactory,
                                 Broadcaster broadcaster,
                                 DownloadHelper downloadHelper) {
        // The persons list goes to the base, and onClickMethod later reads it back as mPersons.
        super(accountKey, cacheController, accountController, imageProvider, persons, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
    }

    public void setOnAssigneeClickedListener(ItemClickListener<Integer> onAssigneeClickedListener) {
        mOnAssigneeClickedListener = onAssigneeClickedListener;
    }

    @Override
    public void onClickMethod(int itemPosition, View v) {
        // NO_POSITION is -1. The upper bound guards against a position that outlived a shrinking
        // list: with 5 persons, position 5 would make get throw.
        if (itemPosition == RecyclerView.NO_POSITION || itemPosition >= mPersons.size()) {
            return;
        }
        Person person = mPersons.get(itemPosition);
        // A null entry and a negative id are treated alike, so neither reaches the listener. A
        // negative id such as -1 stops here.
        if (person == null || person.id < 0) {
            return;
        }
        if (mOnAssigneeClickedListener == null) {
            // A click without a listener is only logged and causes no error.
            _L.w(TAG, "onClickMethod, no assignee listener, skipping..");
            return;
        }
        mOnAssigneeClickedListener.onItemClicked(person.id);
    }
}
