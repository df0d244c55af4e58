package net.pellania.androidclient.data;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A touchable area of a drawn text part (MetaPart): its kind (2 link, 6 "show all comments",
 * 9/10 attachments, 12 action bar button, ...), the id it refers to (a task, a button) or the text
 * it carries (a link), and the rectangles it covers.
 */
public class TPMetadata {

    public int type;
    public int id;
    public String text;
    public ArrayList<Rect> rects;

    public TPMetadata(int type, String text, List<Rect> rects) {
        this.type = type;
        this.text = text;
        this.rects = rects == null ? null : new ArrayList<>(rects);
    }

    public TPMetadata(int type, int id, Rect rect) {
        this.type = type;
        this.id = id;
        this.rects = new ArrayList<>();
        if (rect != null) this.rects.add(new Rect(rect));
    }

    @Override
    public String toString() {
        return "TPMetadata{type=" + type + ", id=" + id + ", text=" + text + ", rects=" + rects + "}";
    }
}
