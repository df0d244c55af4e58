package net.pellania.androidclient.newdesign.lists.entries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TaskListCalculator;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.androidclient.service.CacheController;

/**
 * The block of standard task lists at the top of the Lists tab. The unread counters are counted
 * from the cached lists when the entry is made.
 */
public class StandardListsEntry extends ListsEntry
{
    /** By me, following, scheduled, recent, all tasks. */
    private static final int[] LIST_TYPES = {1, 10, 9, 2, 3};

    public final List<StandardListEntry> standardLists;

    public StandardListsEntry(CacheController cc, TaskListCalculatorFactory tlcFactory)
    {
        super(cc, tlcFactory);
        TaskListCalculator tlc = tlcFactory.create();
        List<StandardListEntry> lists = new ArrayList<>();
        for (int listType : LIST_TYPES)
        {
            int unread = 0;
            for (Long taskId : tlc.getTaskIds(listType))
                if (TaskHelper.isUnreadByImportantNote(taskId, tlc.getTaskCalculator()))
                    unread++;

            lists.add(new StandardListEntry(listType, TaskListFragment.getTaskListHeaderText(listType), unread));
        }
        standardLists = Collections.unmodifiableList(lists);
    }

    /**
     * Whether both blocks show the same lists with the same titles and counters.
     */
    public boolean compareTo(StandardListsEntry other)
    {
        if (standardLists.size() != other.standardLists.size())
            return false;

        for (int i = 0; i < standardLists.size(); i++)
            if (!standardLists.get(i).sameContents(other.standardLists.get(i)))
                return false;

        return true;
    }
}
