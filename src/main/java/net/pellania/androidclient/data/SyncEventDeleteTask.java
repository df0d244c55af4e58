/*
 * Records a request to delete one task as a sync event. It writes its task id as DeleteTaskId and
 * stores itself in a per-task file under the cache directory.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;

import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SyncEventDeleteTask extends SyncEvent {
    public static final String DIR_PATH = "/syncevents/deltask/";

    public long deleteTaskId = 0;

    public SyncEventDeleteTask() {

    }

    public SyncEventDeleteTask(String eventId, long taskId) {
        super(eventId);
        this.deleteTaskId = taskId;
    }

    @Override
    public void writeParams(JsonGenerator jg, boolean toServer, CacheController cc) throws IOException {
        jg.writeNumberField("DeleteTaskId", deleteTaskId);

    }

    @Override
    public boolean isReady2send(CacheController cc) {
        // Always reports readiness, whatever the cache state.
        return true;
    }

    @Override
    public File getFile(File cacheDirPath) {
        // For task 42 the file is <cacheDir>/syncevents/deltask/42, so a second event for the same
        // task maps to the same file.
        return new File(cacheDirPath + DIR_PATH + deleteTaskId);
    }

    @Override
    public boolean readParams(String f, JsonParser jp, AccountKey activeKey, CacheController cacheController)
            throws IOException {
        if ("DeleteTaskId".equals(f)) {
            deleteTaskId = jp.getLongValue();
        }
        // Returns false in every case, including after consuming DeleteTaskId.
        return false;
    }

    @Override
    public String toString() {
        return "SyncEventDeleteTask@" + hashCode() + "[" + eventId + "]";
    }

}
