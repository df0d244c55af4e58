/*
 * Decides whether tasks and notes are local by their id: any negative id is local, and a null
 * object is never local. noteHasPendingChanges also counts push notes, and createNewTaskChange
 * returns change params holding only the task id.
 */
package net.pellania.androidclient.helpers;

import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskChangeParams;

public final class SyncHelper {
    public static final int ZENVIREN_SERVICE_USER_ID = 1730; // Zenviren user id
    public static boolean taskIsLocal(Task t){
        return t != null && taskIsLocal(t.id);
    }

    public static boolean noteIsLocal(INote n){
        return n != null && noteIsLocal(n.getNoteId());
    }

    public static boolean noteHasPendingChanges(INote n){
        return noteIsLocal(n) || (n != null && n.isPush());
    }


    public static TaskChangeParams createNewTaskChange(long taskId) {
        TaskChangeParams pm = new TaskChangeParams();

        pm.taskId = taskId;

        return pm;
    }

    public static boolean noteIsLocal(long noteId){
        return noteId < 0;
    }

    public static boolean taskIsLocal(long taskId){
        return taskId < 0;
    }
}
