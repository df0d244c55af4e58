/*
 * Base for rows in the associated-task list, carrying a fixed Type that the adapter reads to
 * choose each row's layout.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries;

public abstract class AbstractAssociatedTaskListEntry
{
    protected final Type type;

    AbstractAssociatedTaskListEntry(Type type)
    {
        this.type = type;
    }

    public Type getType()
    {
        return type;
    }

    public enum Type
    {
        AssociatedTask,
        AssociatedTaskHeader
    }
}
