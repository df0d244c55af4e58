/*
 * Copies a String array without its null entries, keeping the rest in their original order. It
 * first counts the nulls, then fills an exactly sized result. A null array throws
 * NullPointerException.
 */
package net.pellania.androidclient.helpers;

public class ArraysHelper {
    public static String[] getArrayOfStringsWithoutNulls(String[] array) {
        int nullsCount = 0;
        for (String column : array) {
            if (column == null) {
                ++nullsCount;
            }
        }

        // For {"a", null, "b"} the count is 1, so the result has length 2 and holds {"a", "b"}.
        String[] notNullColumns = new String[array.length - nullsCount];
        int i = 0;
        for (String column : array) {
            if (column != null) {
                notNullColumns[i] = column;
                ++i;
            }
        }

        return notNullColumns;
    }
}
