/*
 * Keeps a note's id, text and attachment ids as they were when editing began, and compares the
 * edit in progress against that snapshot. differsFrom detects any change. getRemovedAttachmentIds
 * finds snapshot attachments that are gone from the current list. filterAddedAttachments leaves
 * only the new ones. saveState writes the snapshot into one nested Bundle under a single key, and
 * restore reads it back from there, so the snapshot survives the recreation of an Activity or
 * Fragment.
 */
package net.pellania.androidclient.newdesign.task_case

import android.os.Bundle
import net.pellania.androidclient.data.Attach
import net.pellania.androidclient.data.AttachmentEx

data class NoteBeforeEdit(
    val noteId: Long,
    val text: String,
    val attachmentIds: List<Int>
) {

    /**
     * Only the incoming text is trimmed before the comparison. Attachments count as changed when
     * the list is null, its size differs from attachmentIds, or any entry has existingId 0.
     */
    fun differsFrom(text: String, attaches: List<Attach>?): Boolean {
        if (text.trim() != this.text) {
            return true
        }

        if (attaches == null || attachmentIds.size != attaches.size) {
            return true
        }

        for (attach in attaches) {
            if (attach.existingId == 0) {
                return true
            }
        }

        return false
    }

    /**
     * Returns each snapshot id that no current attachmentId matches, found by a nested scan. A
     * null list means every id was removed. Example: snapshot [3, 5] and current ids [5] give [3].
     */
    fun getRemovedAttachmentIds(attaches: List<AttachmentEx>?): List<Int> {
        if (attaches == null) {
            return ArrayList(attachmentIds)
        }

        val removedAttaches = ArrayList<Int>()
        for (id in attachmentIds) {
            var found = false
            for (attachment in attaches) {
                if (attachment.attachmentId == id) {
                    found = true
                    break
                }
            }

            if (!found) {
                removedAttaches.add(id)
            }
        }

        return ArrayList(removedAttaches)
    }

    /**
     * Changes the caller's list in place, dropping items whose attachmentId is in the snapshot so
     * only newly added attachments remain. A null list is ignored.
     */
    fun filterAddedAttachments(attaches: ArrayList<AttachmentEx>?) {
        if (attaches == null) {
            return
        }

        attaches.removeAll { attach -> attachmentIds.contains(attach.attachmentId) }
    }

    fun saveState(outState: Bundle) {
        val bundle = Bundle().apply {
            putLong(NOTE_EDITING_NOTE_ID_KEY, noteId)
            putString(NOTE_EDITING_TEXT_KEY, text)
            putIntegerArrayList(NOTE_EDITING_ATTAHCMENTS_KEY, ArrayList(attachmentIds))
        }
        outState.putBundle(NOTE_EDITING_BUNDLE_KEY, bundle)
    }

    companion object {
        private const val NOTE_EDITING_BUNDLE_KEY = "NOTE_EDITING_BUNDLE_KEY"
        private const val NOTE_EDITING_NOTE_ID_KEY = "NOTE_EDITING_NOTE_ID_KEY"
        private const val NOTE_EDITING_TEXT_KEY = "NOTE_EDITING_TEXT_KEY"
        private const val NOTE_EDITING_ATTAHCMENTS_KEY = "NOTE_EDITING_ATTAHCMENTS_KEY"

        @JvmStatic
        fun create(noteId: Long, text: String, attachmentIds: List<Int>): NoteBeforeEdit {
            return NoteBeforeEdit(noteId, text, attachmentIds)
        }

        /**
         * Returns null when the nested bundle is absent. The !! calls throw if text or attachment
         * ids are missing, so the state must have been written by saveState.
         */
        @JvmStatic
        fun restore(savedInstanceState: Bundle?): NoteBeforeEdit? {
            if (savedInstanceState != null && savedInstanceState.containsKey(NOTE_EDITING_BUNDLE_KEY)) {
                val bundle = savedInstanceState.getBundle(NOTE_EDITING_BUNDLE_KEY) ?: return null
                val noteId = bundle.getLong(NOTE_EDITING_NOTE_ID_KEY)
                val text = bundle.getString(NOTE_EDITING_TEXT_KEY)!!
                val attachmentIds = bundle.getIntegerArrayList(NOTE_EDITING_ATTAHCMENTS_KEY)!!
                return NoteBeforeEdit.create(noteId, text, attachmentIds)
            } else {
                return null
            }
        }
    }
}
