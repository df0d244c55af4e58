/*
 * Holds the title of a header row. Its AssociatedTaskHeader type makes the adapter create a header
 * holder, which has no click listener.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries;

public class AssociatedTaskListHeaderEntry extends AbstractAssociatedTaskListEntry
{
    private final String mHeaderName;

    public AssociatedTaskListHeaderEntry(String headerName)
    {
        super(AbstractAssociatedTaskListEntry.Type.AssociatedTaskHeader);
        mHeaderName = headerName;
    }

    public String getHeaderName()
    {
        return mHeaderName;
    }
}
