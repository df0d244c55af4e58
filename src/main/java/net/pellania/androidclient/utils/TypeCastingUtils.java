/*
 * Converts between List<Integer> and int[], between Attach and AttachmentEx lists, and from a
 * nullable Double to int. Each conversion returns a new, empty result for null input instead of
 * failing.
 */
package net.pellania.androidclient.utils;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.AttachmentEx;

public class TypeCastingUtils {
    public static int[] lInteger2aInt(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return new int[0];
        }

        int[] aInts = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Unboxing throws a NullPointerException if the list holds a null element.
            aInts[i] = list.get(i);
        }
        return aInts;
    }

    public static ArrayList<Integer> aInt2alInteger(int[] array) {
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<Integer> list = new ArrayList<>(array.length);
        for (int anInt : array) {
            list.add(anInt);
        }
        return list;
    }

    public static ArrayList<AttachmentEx> att2ex(List<Attach> pAtts) {
        if (pAtts == null) {
            return new ArrayList<>();
        }
        // Locks the source list during the copy, so code that also synchronizes on the same list
        // cannot change it mid-iteration.
        synchronized (pAtts) {
            ArrayList<AttachmentEx> result = new ArrayList<>(pAtts.size());
            for (Attach a : pAtts) {
                result.add(new AttachmentEx(a));
            }
            return result;
        }
    }

    public static ArrayList<Attach> ex2att(List<AttachmentEx> pAtts) {
        if (pAtts == null) {
            return new ArrayList<>();
        }
        synchronized (pAtts) {
            ArrayList<Attach> result = new ArrayList<>(pAtts.size());
            for (AttachmentEx ex : pAtts) {
                // Entries without an attach are skipped, so the result can be shorter than the
                // input.
                if (ex.attach != null) {
                    result.add(ex.attach);
                }
            }
            return result;
        }
    }
    public static int double2int(Double in) {
        // intValue truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return in == null ? 0 : in.intValue();
    }

}
