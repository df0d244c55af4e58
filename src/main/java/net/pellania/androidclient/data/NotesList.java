/*
 * Keeps the cached notes for one task, identified by taskId, and stores them as a bare JSON array
 * of Note objects in a per-task cache file. getIds, replaceAllNotes and updateNotes each lock on
 * the notes list itself, so other instances of those calls never see a partial change. updateNotes
 * merges fresh notes into the cached list in place, while replaceAllNotes drops what was there.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.LockManager;
import net.pellania.common.core.account.AccountKey;

public class NotesList extends BaseData {
	protected static final String TAG = "NotesList";
	public static final LockManager<Long> LOCK_MANAGER = new LockManager<>();

	public long taskId;
	public ArrayList<Note> notes;

	public NotesList() {
		super();
		taskId = 0;
		notes = new ArrayList<>();
	}

	public NotesList(long taskId) {
		this();
		this.taskId = taskId;
	}

	/**
	 * Returns a new list of ids in the current order, built under the lock so it cannot see a
	 * half-applied update.
	 */
	public ArrayList<Long> getIds() {
		ArrayList<Long> result = new ArrayList<>();
		synchronized (notes) {
			for (Note note : notes)
				result.add(note.id);

			return result;
		}
	}

	public void replaceAllNotes(ArrayList<Note> srclist) {
		synchronized (notes) {
			notes.clear();
			notes.addAll(srclist);
		}
	}

	// Replaces notes with matching ids and appends the remaining received ones
	public void updateNotes(ArrayList<Note> srclist) {
		// A null srclist leaves notes unchanged.
		if (srclist == null) return;

		synchronized (notes) {
			ListIterator<Note> current;
			ListIterator<Note> newListIter;

			for (current = notes.listIterator(); current.hasNext(); ) {
				Note curr = current.next();
				for (newListIter = srclist.listIterator(); newListIter.hasNext(); ) {
					Note snew = newListIter.next();
					// A null entry never matches, so a null in srclist is appended as it is.
					if (curr == null || snew == null)
						continue;

					// Each match overwrites the cached slot and removes the note from srclist, so
					// the caller's list is changed and ends up holding only ids that were not
					// cached; when srclist repeats an id, the last copy wins. Example: notes ids
					// [1,2] with srclist [2,3] gives notes [1, new 2, 3].
					if (curr.id == snew.id) {
						current.set(snew);
						newListIter.remove();
					}
				}
			}

			if (srclist.size() > 0)
				notes.addAll(srclist);
		}
	}

	@Override
	public File getFile(File baseCacheDirectory) {
		// taskId 42 gives baseCacheDirectory/tasks/42.notes.
		return new File(baseCacheDirectory + "/tasks/" + taskId + ".notes");
	}

	@Override
	public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
		JsonHelper.writeArray(notes, g, cc);
	}

	@Override
	public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
		// Replaces the list object rather than refilling the old one.
		notes = JsonHelper.readArray(jp, Note.class, accountKey, cc);
	}
}
