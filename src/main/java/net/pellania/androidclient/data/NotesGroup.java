package net.pellania.androidclient.data;

import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.common.CanvasDrawHelper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

// note that unlike Note and NoteDraft, this class is a one time transient container, which is never written
// to disk

public class NotesGroup extends BaseData {
  /**
   * -1 means the day, month or year is not set. All three are compared in equals.
   */
  public int d = -1;
  public int m = -1;
  public int y = -1;
  public String caption = "";
  /**
   * The list is final but can be changed, and it is ignored by equals and by the hash.
   */
  final public ArrayList<INote> iNotesList = new ArrayList<>();

  public NotesGroup() {
  }

  public int getNotesCount() {
    return iNotesList.size();
  }

  /**
   * The total length of the notes' texts; a note without text counts 0.
   */
  public int getNotesLength() {
    int len = 0;
    for (INote note : iNotesList) {
      if (note.getText() != null) {
        len += note.getText().length();
      }
    }
    return len;
  }

  /**
   * This class is never written to JSON, so the call only logs an error and writes nothing.
   */
  @Override public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
    _L.e("DataParser", "writeJson invoked, which should never happen");
  }

  /**
   * This reads nothing and leaves the parser where it is.
   */
  @Override public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
    _L.e("DataParser", "readJson invoked, which should never happen");
  }

  @Override public String toString() {
    return "NotesGroup [d=" + d + ", m=" + m + ", y=" + y + ", caption=" + caption +
        ", iNotesList.size()=" + iNotesList.size() + "]";
  }


  // compares the date and caption only, not the notes list
  @Override public boolean equals(Object o) {
    if(o == this) return true;
    if(!(o instanceof NotesGroup)) return false;
    NotesGroup other = (NotesGroup) o;
    return d == other.d && m == other.m && y == other.y &&
        (caption == null && other.caption == null || caption != null && caption.equals(other.caption))
        ;
  }

  // hashes the date and caption only, consistent with equals
  @Override public int hashCode() {
    int h = d;
    h = 31 * h + m;
    h = 31 * h + y;
    h = 31 * h + (caption == null ? 0 : caption.hashCode());
    return h;
  }

    /** The caption row of a group of comments on the old task screen. */
    public static MetaPart renderCaption(String caption, int width) {
        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        return NoteHelper.renderText(caption == null ? "" : caption, cd.tpNotesGroup, width, CanvasDrawHelper.padding, cd.textNotesGroupLineHeight);
    }
}
