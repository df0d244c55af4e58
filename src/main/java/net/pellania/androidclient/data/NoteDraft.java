/*
 * Holds an unsent note as a draft, stored at a cache path that depends only on the task id, so
 * each task has at most one draft file. The constructor builds a SyncEventNewNote from the change
 * parameters and copies a chosen set of its values into the inherited fields.
 */
package net.pellania.androidclient.data;

import java.io.File;

public class NoteDraft extends Note {
    public NoteDraft() {
    }
    public NoteDraft(TaskChangeParams taskChangeParams) {
        SyncEventNewNote syncEventNewNote = new SyncEventNewNote(taskChangeParams, "", 0L, 0);
        taskId = syncEventNewNote.getTaskId();
        text = syncEventNewNote.getText();
        attachUnsents = syncEventNewNote.getAttachUnsents();
        addedProjectIds = syncEventNewNote.getAddedProjectIds();
        removedProjectIds = syncEventNewNote.getRemovedProjectIds();
        createDate = syncEventNewNote.getNoteCreateDate();
        externalSource = syncEventNewNote.getExternalSource();
        reassignPersonId = syncEventNewNote.getReassignPersonId();
    }

    @Override public File getFile(File baseCacheDirectory) {
        return new File(baseCacheDirectory + "/notedrafts/" + taskId);
    }
    /**
     * Must build the same path as getFile so that drafts can be located without an instance.
     */
    public static File getFile4Id(File baseCacheDirectory, long taskId) {
        return new File(baseCacheDirectory + "/notedrafts/" + taskId);
    }
}
