package net.pellania.androidclient.data;

import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskDrawHelperOd;

/**
 * A row of the old task list: 1/2 a task (drawn as a MetaPart), 3 "show more" (tid holds the
 * count), 4 a group caption or the empty-list message, 5 a loading row, 6 a screen-high loading
 * placeholder.
 */
public class TaskListPart {

    public int type;
    public int tid = 0;
    public boolean read = false;
    public String groupCaption = null;
    public MetaPart mp = null;

    public TaskListPart(int type) {
        this.type = type;
    }

    public TaskListPart(int type, String groupCaption) {
        this.type = type;
        this.groupCaption = groupCaption;
    }

    public TaskListPart(int type, int tid) {
        this.type = type;
        this.tid = tid;
    }

    /** Draws the task row for the given width. */
    public void renderMetaPart(int width, TaskCalculator tc) {
        mp = TaskDrawHelperOd.render4TaskList(width, tid, tc);
    }
}
