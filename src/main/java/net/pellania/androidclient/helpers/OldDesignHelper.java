/*
 * Holds process-wide static state: an LRU cache of MetaPart objects keyed by String, a map of
 * Bitmaps built from drawable resources, and fields about a download dialog. getBM builds each
 * resource bitmap once per requested size and then serves it from the map, and clearCache empties
 * both caches.
 */
package net.pellania.androidclient.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.utils.ResourceUtils;

public class OldDesignHelper {

    public static DialogFragment downloadDialog;
    public static boolean isActive = false;
    public static long downloadId;
    public static Attachment downloadAttach;

    private static final int MP_SIZE = 1024 * 1024 * 4;
    /**
     * With no sizeOf override, LruCache counts each entry as 1, so MP_SIZE allows 4 * 1024 * 1024
     * = 4194304 entries before the least recently used one is evicted.
     */
    public static LruCache<String, MetaPart> MP = new LruCache<>(MP_SIZE);
    /**
     * bitmap cache of drawables
     */
    private static HashMap<String, Bitmap> _bc = new HashMap<>();

    /**
     * Square shortcut: getBM(id, 48) looks up the key id|48x48.
     */
    public static Bitmap getBM(int resource_id, int size) {
        return getBM(resource_id, size, size);
    }

    public static Bitmap getBM(int resource_id, int w, int h) {
        // The key joins the id and the size, so id 42 at 48 by 32 gives 42|48x32, and each size of
        // one drawable is a separate entry.
        String key = resource_id + "|" + w + "x" + h;
        if (!_bc.containsKey(key)) {
            Bitmap bm = ResourceUtils.getBitmapFromDrawable(resource_id);
            // If either side is 0 or negative, the drawable's bitmap is cached unscaled under that
            // key.
            if (w > 0 && h > 0) {
                bm = Bitmap.createScaledBitmap(bm, w, h, true);
            }
            // The map has no size limit, so entries stay until clearCache runs.
            _bc.put(key, bm);
        }
        // Later calls with the same key return this same Bitmap instance, so all callers share it.
        return _bc.get(key);
    }

    public static void clearCache() {
        // Empties both caches, so later getBM calls rebuild their bitmaps from the resources.
        OldDesignHelper.MP.evictAll();
        OldDesignHelper._bc.clear();
    }
}
