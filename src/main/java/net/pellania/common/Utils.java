/*
 * Groups static helpers for first-letter extraction, in-place string replacement, recursive file
 * listing, phone-number grouping, URI parsing and task-link building. Nested classes add helpers
 * for SparseArrays, Maps, Collections, arrays and Parcelable arrays, driven by this package's
 * Consumer, Predicate, NonNullFunction and Accumulations callbacks; most of them treat a null
 * container as empty. The list-id and invite parsers match the whole URI fragment against patterns
 * from Constant and return null when nothing fits.
 */
package net.pellania.common;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils
{
    private static final String TAG = Utils.class.getSimpleName();
    private static final String DIGITS = "0123456789";
    private static final String PHONE_START_CHARS = "+" + DIGITS;
    private static final String URL_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:./?&=%#_-+,()\'*;[]@!~";
    private static final String PHONE_CHARS = DIGITS + " ()-";
    private static final String PELLANIA_TASKLINK = "https://zenviren.com/t#id";
    private static final String PELLANIA_TASKLINK_OLD = "https://pellania.net/t#id";
    private static final String TASK_PART_LINK = "/t#id";
    private static final String NOTE_ID_QUERY_PART = "?commentId=";

    /**
     * Returns only a leading unit of line, not the whole line. A non-empty emoji from
     * getFirstEmojiString comes first, then a whole surrogate pair unchanged, else the first char
     * upper-cased; null or empty input gives "".
     */
    public static String convertFirstLetterToUpperCase(String line) {
        if (line == null || line.length() == 0) {
            return "";
        } else {
            String emoji = getFirstEmojiString(line);
            if (!TextUtils.isEmpty(emoji)) {
                return emoji;
            } else {
                // codePointAt differs from charAt only when char 0 starts a surrogate pair; for a
                // supplementary character the loop stops at i = 2 and returns both chars
                // unchanged.
                if (line.codePointAt(0) != line.charAt(0)) {
                    // surrogate pair: take all chars of the first code point
                    int i = 1;
                    while (i < line.length() && line.codePointCount(0, i + 1) == 1)
                        i++;

                    return line.substring(0, i);
                } else {
                    // Depends on the default locale: "apple" gives "A", and under a Turkish locale
                    // "i" gives a dotted capital I.
                    return String.valueOf(line.charAt(0)).toUpperCase(Locale.getDefault());
                }
            }
        }
    }

    public static String getFirstEmojiString(String line) {
        String emojiString;
        // A null from EmojiUtils.firstEmoji becomes "", so callers can test the result with
        // TextUtils.isEmpty.
        if ((emojiString = EmojiUtils.firstEmoji(line)) != null) {
            return emojiString;
        }
        return "";
    }

    public static void StringBuilderReplaceAll(StringBuilder builder, String from, String to) {
        int index = builder.indexOf(from);
        while (index != -1) {
            builder.replace(index, index + from.length(), to);
            // Searching again from past the inserted text keeps it from being matched a second
            // time, so replacing "a" with "aa" in "aa" ends at "aaaa" instead of looping.
            index += to.length(); // Move to the end of the replacement
            index = builder.indexOf(from, index);
        }
    }

    public static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        // listFiles returns null for a non-directory or on I/O error, which yields no files.
        File[] files = parentDir.listFiles();
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            // Recurses depth-first; directories themselves are never added, only the non-directory
            // entries found at any depth.
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    public static String getFormattedPhoneNum(String phoneNumber, int prefixCodeDigitCount) {
        if (phoneNumber == null)
            return "";
        StringBuilder sb = new StringBuilder();
        // Only ASCII digits survive, so "+7 (912) 345-67-89" becomes "79123456789".
        for (int i = 0; i < phoneNumber.length(); i++)
            //0-9
            if (phoneNumber.charAt(i) >= 48 && phoneNumber.charAt(i) <= 57)
                sb.append(phoneNumber.charAt(i));

        // too many digits to format
        if (sb.length() > 11)
            return sb.toString();

        String prefixCode, operatorCode, person1, person2;
        // A prefix is cut only when one is requested and all its digits exist; otherwise the count
        // is reset to 0, so the offsets below start at the first digit.
        if (prefixCodeDigitCount > 0 && sb.length() >= prefixCodeDigitCount)
            prefixCode = sb.substring(0, prefixCodeDigitCount);
        else {
            prefixCode = "";
            prefixCodeDigitCount = 0;
        }
        // After the prefix come a 3-digit code, a 3-digit block and the rest. With fewer than 3
        // digits left nothing is grouped; with 3 to 5 left, person1 gets the 0 to 2 digits after
        // the code.
        if (sb.length() - prefixCodeDigitCount >= 3) {
            operatorCode = sb.substring(prefixCodeDigitCount, prefixCodeDigitCount + 3);
            if (sb.length() - prefixCodeDigitCount - 3 >= 3) {
                person1 = sb.substring(prefixCodeDigitCount + 3, prefixCodeDigitCount + 6);
                if (sb.length() - prefixCodeDigitCount - 6 > 0)
                    person2 = sb.substring(prefixCodeDigitCount + 6);
                else
                    person2 = "";
            }
            else {
                person1 = sb.substring(prefixCodeDigitCount + 3);
                person2 = "";
            }
        }
        else {
            operatorCode = "";
            person1 = "";
            person2 = "";
        }

        // The parts are joined as prefix, space, bracketed code, space, block, hyphen, rest; with
        // a prefix of 1 the example above gives "7 (912) 345-6789".
        StringBuilder result = new StringBuilder();
        if (prefixCode.length() > 0)
        {
            result.append(prefixCode);
        }

        if (operatorCode.length() > 0)
        {
            if (result.length() > 0)
            {
                result.append(" ");
            }
            result.append("(");
            result.append(operatorCode);
            result.append(")");
        }

        if (person1.length() > 0)
        {
            if (result.length() > 0)
            {
                result.append(" ");
            }
            result.append(person1);
        }

        if (person2.length() > 0)
        {
            if (result.length() > 0)
            {
                result.append("-");
            }
            result.append(person2);
        }
        // Falls back to the bare digits when grouping dropped some. For example, "7912" with a
        // prefix of 2 yields only "79", which is shorter than the digits, so "7912" is returned.
        return TextUtils.isEmpty(result) || result.length() < sb.length() ? sb.toString() : result.toString();
    }

    public static class SparseArrays {
        public static boolean isEmpty(SparseArray array) {
            return array == null || array.size() == 0;
        }

        public static <T> void forEach(SparseArray<T> array, Consumer<T> consumer) {
            if (isEmpty(array)) return;

            // SparseArray keeps its keys sorted, so values are visited in ascending key order.
            for (int i = 0; i < array.size(); i++) {
                T t = array.get(array.keyAt(i));
                consumer.accept(t);
            }
        }

        public static <T> boolean containsKey(SparseArray<T> array, int key) {
            return !isEmpty(array) && array.indexOfKey(key) >= 0;
        }
    }

    public static class Maps {
        public static boolean isEmpty(Map map) {
            return map == null || map.isEmpty();
        }
    }


    public static <T> List<T> tail(List<T> list) {
        return tail(list, 10);
    }

    /**
     * Returns the last count items: for 20 items and count 10 it starts at index 10 and
     * yields 10.
     */
    private static <T> List<T> tail(List<T> list, int count) {
        // subList returns a view backed by list, not a copy; a 4-item list with count 10 is
        // returned whole, starting at index 0.
        return list.subList(Math.max(list.size() - count, 0), list.size());
    }

    public static Integer extractListIdFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        final String fragment = uri.getFragment();
        if (fragment == null) {
            return null;
        }

        // matches() needs the whole fragment to fit, so "list42" gives 42 but "list42/x" gives
        // null.
        final Pattern pattern = Pattern.compile(Constant.LIST_ID_REGEX_PATTERN);
        final Matcher matcher = pattern.matcher(fragment);
        if (matcher.matches()) {
            int id = 0;
            // Digits beyond the int range, such as "list99999999999", throw here and leave id at
            // 0, which yields null below just as "list0" does.
            try {
                id = Integer.parseInt(matcher.group(Constant.LIST_ID_MATCH_GROUP_INDEX));
            } catch (NumberFormatException e) {
                //ignored
            }
            if (id != Constant.NO_ID) {
                return id;
            }
        }
        return null;
    }

    public static boolean isKnowledgeBaseUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String fragment = uri.getFragment();
        List<String> path = uri.getPathSegments();
        // Without a fragment, the first path segment decides, as in "/kb/article/x"; once a
        // fragment exists, the path is ignored.
        if (fragment == null) {
            return path != null && path.size() > 0 && "kb".equals(path.get(0));
        }

        // A fragment made only of slashes splits into an empty array because trailing empty
        // strings are dropped, and the length check covers that case.
        String[] arr = fragment.split("/");
        if (arr.length < 1) {
            return false;
        }

        return "kb".equals(arr[0]);
    }

    public static String extractInviteCodeFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        final String fragment = uri.getFragment();
        if (fragment == null) {
            return null;
        }

        final Pattern pattern = Pattern.compile(Constant.INVITE_CODE_REGEX_PATTERN);
        final Matcher matcher = pattern.matcher(fragment);
        // The whole fragment must match: "invite/ab12" gives "ab12", while "x/invite/ab12" gives
        // null.
        if (matcher.matches()) {
            final String inviteCode = matcher.group(Constant.INVITE_CODE_MATCH_GROUP_INDEX);
            if (!TextUtils.isEmpty(inviteCode)) {
                return inviteCode;
            }
        }
        return null;
    }

    public static class Collections {
        public static boolean isEmpty(Collection c) {
            return c == null || c.isEmpty();
        }

        public static <T> void forEach(Collection<T> collection, Consumer<T> action) {
            if (isEmpty(collection)) return;

            for (T t : collection) {
                action.accept(t);
            }
        }

        /**
         * Copies the first min(count, size) items into a new list; a count of 0 or below gives an
         * empty list.
         */
        public static <T> List<T> getFirstNItems(List<T> collection, int count) {
            List<T> res = new ArrayList<>(Math.max(0, Math.min(count, collection.size())));
            for (int i = 0; i < Math.min(count, collection.size()); i++) {
                res.add(collection.get(i));
            }
            return res;
        }

        public static <T> Collection<T> copyAndRemove(Collection<T> source, Collection<T> toRemove) {
            // source must be non-null and is never modified; removeAll drops every element of the
            // copy that equals any element of toRemove, duplicates included.
            Collection<T> copy = new ArrayList<>(source);
            if (!source.isEmpty() && !isEmpty(toRemove)) {
                copy.removeAll(toRemove);
            }
            return copy;
        }

        public static <T> boolean removeif(Collection<? extends T> source, Predicate<T> pred) {
            boolean hasChanged = false;
            if (isEmpty(source)) return false;
            // Removes through the iterator, so source must support Iterator.remove; the result is
            // true if at least one element was removed.
            Iterator<? extends T> iterator = source.iterator();
            while (iterator.hasNext()) {
                if (pred.test(iterator.next())) {
                    iterator.remove();
                    hasChanged = true;
                }
            }
            return hasChanged;
        }

        public static <T> boolean any(Collection<T> collection, Predicate<T> pred) {
            // Stops at the first match; a null or empty collection gives false.
            if (isEmpty(collection)) return false;
            for (T t : collection) {
                if (pred.test(t)) return true;
            }
            return false;
        }

        public static <T> boolean all(Collection<T> collection, Predicate<T> pred) {
            // A null or empty collection counts as true, since no element fails; the loop stops at
            // the first failure.
            if (isEmpty(collection)) return true;
            for (T t : collection) {
                if (!pred.test(t)) return false;
            }
            return true;
        }

        public static <T> int indexOfFirst(List<? extends T> collection, Predicate<T> pred) {
            if (isEmpty(collection)) return -1;

            // Uses get(i), so on a linked list each access walks the list.
            for (int i = 0; i < collection.size(); i++) {
                T t = collection.get(i);
                if (pred.test(t)) return i;
            }
            return -1;
        }

        public static <T> int indexOfLast(List<? extends T> collection, Predicate<T> pred) {
            if (isEmpty(collection)) return -1;

            // Scans from the end and returns the highest matching index, or -1.
            for (int i = collection.size() - 1; i >= 0; i--) {
                T t = collection.get(i);
                if (pred.test(t)) return i;
            }
            return -1;
        }


        public static <T, U extends Collection<T>> Collection<T> flattenDistinct(Collection<U> source) {
            // The identity mapper adds each inner collection as it is: [[1, 2], [2, 3]] gives {1,
            // 2, 3}.
            return flatMapDistinct(source, t -> t);
        }

        public static <T, V, U extends Collection<V>> Collection<V> flatMapDistinct(Collection<T> source,
                                                                                             NonNullFunction<T, U> mapper)
        {
            if (Utils.Collections.isEmpty(source)) {
                // The empty result is the shared immutable empty set, while a non-empty source
                // yields a new mutable HashSet.
                return java.util.Collections.emptySet();
            }

            // A HashSet drops duplicates by equals and hashCode and keeps no order.
            Set<V> set = new HashSet<>();
            forEach(source, t -> set.addAll(mapper.apply(t)));
            return set;
        }

        public static <T, U> T fold(Collection<U> collection, T initial, Accumulations.Accumulation<U, T> accumulation) {
            // Lambdas can capture only effectively final locals, so the running value lives in an
            // AtomicReference. Summing [1, 2, 3] from 0 goes 0+1, 1+2, 3+3 = 6; a null or empty
            // collection returns initial.
            AtomicReference<T> accumulate = new AtomicReference<>(initial);
            forEach(collection, t -> accumulate.set(accumulation.accumulate(t, accumulate.get())));

            return accumulate.get();
        }

        public static <T, U> T foldIndexed(Collection<U> collection, T initial, Accumulations.AccumulationIndexed<U, T> accumulation) {
            if (isEmpty(collection)) return initial;
            // The index counts from 0 in the collection's iteration order.
            int index = 0;
            T accumulate = initial;
            for (U u : collection) {
                accumulate = accumulation.accumulate(index, u, accumulate);
                index++;
            }
            return accumulate;
        }
    }

    public static class Arrays {
        public static boolean isEmpty(Object[] array) {
            return array == null || array.length == 0;
        }

        public static <T> void forEach(T[] matrix, Consumer<T> consumer) {
            if (isEmpty(matrix)) return;

            for (T t : matrix) {
                consumer.accept(t);
            }
        }

        public static <T> String joinToStringNonNull(T[] array, CharSequence separator) {
            if (array == null) return "";
            // Nulls are skipped without leaving separators: ["a", null, "b"] with "," gives "a,b",
            // and a null array gives "".
            StringBuilder sb = new StringBuilder();
            boolean firstNonNull = true;
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    if (!firstNonNull)
                        sb.append(separator);
                    sb.append(array[i].toString());
                    firstNonNull = false;
                }
            }
            return sb.toString();
        }
    }

    public static class Parcelables {
        public static <T extends Parcelable> T[] extractParcelableArray(Parcelable[] parcelableArray, Class<T[]> clazz) {
            // copyOf builds an array of the requested array type and throws ArrayStoreException if
            // any element is not a T; null input gives null.
            return parcelableArray == null ? null : java.util.Arrays.copyOf(parcelableArray, parcelableArray.length, clazz);
        }
    }

    public static String createLinkToTask(long taskId, String baseUrl) {
        // Appends "/t#id" and the id: base "base" with id 5 gives "base/t#id5".
        return baseUrl + TASK_PART_LINK + taskId;
    }

    public static String createLinkToTask(long taskId, long noteId, String baseUrl) {
        // The note part follows the id inside the fragment, as in "base/t#id5?commentId=7", which
        // is the form Constant.TASK_COMMENT_ID_REGEX matches.
        return baseUrl + TASK_PART_LINK + taskId + NOTE_ID_QUERY_PART + noteId;
    }
}
