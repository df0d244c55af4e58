/*
 * Callbacks for scrolling to a note entry by id and for selecting a note by list position.
 */
package net.pellania.androidclient.newdesign;

public interface OnNoteSelectListener {
    void scrollToEntry(long id);

    void onNoteSelected(int position);
}
