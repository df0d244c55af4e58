/*
 * Callback taking a note's id, author and date, the values FormDataChangesFragmentNd.instance
 * takes.
 */
package net.pellania.androidclient.newdesign.task_case.form_changes;

public interface OnFormDataChangesClickListener {
    void onClick(long noteId, String author, String date);
}
