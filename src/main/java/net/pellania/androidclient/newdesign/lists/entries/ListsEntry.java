package net.pellania.androidclient.newdesign.lists.entries;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.service.CacheController;

/**
 * A row of the Lists tab: the standard-lists block, one list (project) or the show-all button.
 * Each entry reads what it shows from the cache when it is made.
 */
public abstract class ListsEntry
{
    protected final CacheController cc;
    protected final TaskListCalculatorFactory tlcFactory;

    public ListsEntry(CacheController cc, TaskListCalculatorFactory tlcFactory)
    {
        this.cc = cc;
        this.tlcFactory = tlcFactory;
    }
}
