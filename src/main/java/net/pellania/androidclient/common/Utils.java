/*
 * Static helpers for an Android client, used without instances. getAllLinks scans text in three
 * passes in a fixed order (URLs and task links, then '#' followed by digits, then phone numbers)
 * and collects Interval spans; isInside lets later passes skip text already claimed, and isPhone
 * decides whether a candidate run counts as a phone number. Avatar methods chain: getCircleAvatar
 * takes getSquareAvatar's cached image or generated letter bitmap and crops it with
 * getCircleBitmap. The throttle pair offsetSpanElapsed/isSpanElapsed share the static spanOffs
 * map, and the nested classes hold null-tolerant collection, map and array helpers.
 */
package net.pellania.androidclient.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.amulyakhare.textdrawable.TextDrawable;
import com.vanniktech.emoji.EmojiRange;
import com.vanniktech.emoji.EmojiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.pellania.common.core.account.AccountKey;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Interval;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.P;
import net.pellania.androidclient.helpers.PublicImageCache;
import net.pellania.androidclient.newdesign.Predicate;
import net.pellania.androidclient.newdesign.library.LibraryFileAttachment;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.NonNullFunction;

import org.apache.commons.lang.StringUtils;

public class Utils {

    private static final String PELLANIA_TASKLINK = "https://tasks.example/t#id";
    private static final String PELLANIA_TASKLINK_OLD = "https://tasks-legacy.example/t#id";
    private static final String TASK_PART_LINK = "/t#id";
    private static final String PHONE_START_CHARS = "+0123456789";
    private static final String PHONE_CHARS = "0123456789 ()-";
    private static final String DIGITS = "0123456789";
    private static final String URL_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:./?&=%#_-+,()'*;[]@!~";
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Maps each span type to a deadline in epoch milliseconds; isSpanElapsed reads and resets it,
     * and offsetSpanElapsed pushes it later.
     */
    private static HashMap<String, Long> spanOffs = new HashMap<>();

    /**
     * Adds interval to the stored deadline, starting from 0 when the type has no entry. With no
     * entry and interval 5000 the stored value is 5000, far below the current time, so the next
     * isSpanElapsed call returns true instead of its default.
     */
    public static void offsetSpanElapsed(String intrvType, long interval){
        Long cur = spanOffs.get(intrvType);
        if(cur==null) cur = 0L;
        cur += interval;
        spanOffs.put(intrvType,cur);
    }

    /**
     * Returns false while the current time has not passed the stored deadline; otherwise stores
     * now + interval. With no entry (or 0) it returns defval, after that true. Interval 1000 at
     * time 100000: defval, deadline 101000; at 100500 and at 101000 false; at 101001 true,
     * deadline 102001.
     */
    public static Boolean isSpanElapsed(String intrvType, long interval, Boolean defval){
        long curtime = System.currentTimeMillis();
        Long val = spanOffs.get(intrvType);
        if(val==null) val = 0L;
        if(val != 0L && val >= curtime) return false;

        spanOffs.put(intrvType, curtime + interval);
        return val != 0L ? true : defval;
    }

    /**
     * Compares step lists index by index with getAddedIdsList. A null or empty startSteps returns
     * newSteps itself, not a copy. Steps past the end of startSteps are taken whole, and extra
     * entries in startSteps are ignored.
     */
    public static ArrayList<ArrayList<Integer>> getAddedStepsList(ArrayList<ArrayList<Integer>> newSteps, ArrayList<ArrayList<Integer>> startSteps) {
        ArrayList<ArrayList<Integer>> steps = new ArrayList<>();
        if (startSteps == null) {
            return newSteps;
        }
        if (startSteps.size() == 0) {
            return newSteps;
        }
        for (int i = 0; i < newSteps.size(); i++) {
            if (startSteps.size() > i) {
                steps.add(getAddedIdsList(newSteps.get(i), startSteps.get(i)));
            } else {
                steps.add(newSteps.get(i));
            }
        }
        return steps;
    }

    /**
     * Mirror of getAddedStepsList: a null or empty newSteps returns startSteps itself, and steps
     * past the end of newSteps are reported as fully removed.
     */
    public static ArrayList<ArrayList<Integer>> getRemovedStepsList(ArrayList<ArrayList<Integer>> newSteps, ArrayList<ArrayList<Integer>> startSteps) {
        ArrayList<ArrayList<Integer>> steps = new ArrayList<>();
        if (newSteps == null) {
            return startSteps;
        }
        if (newSteps.size() == 0) {
            return startSteps;
        }
        for (int i = 0; i < startSteps.size(); i++) {
            if (newSteps.size() > i) {
                steps.add(getRemovedIdsList(newSteps.get(i), startSteps.get(i)));
            } else {
                steps.add(startSteps.get(i));
            }
        }
        return steps;
    }

    /**
     * Keeps the order of newRows and any duplicates in it; each element is looked up with
     * contains, so the cost is the product of both sizes. New [1,2,3] against start [2] gives
     * [1,3].
     */
    public static ArrayList<Integer> getAddedIdsList(ArrayList<Integer> newRows, ArrayList<Integer> startRows) {
        ArrayList<Integer> rows = new ArrayList<>();
        if (startRows == null) {
            return newRows;
        }
        if (startRows.size() == 0) {
            return newRows;
        }
        for (int i = 0; i < newRows.size(); i++) {
            if (!startRows.contains(newRows.get(i))) {
                rows.add(newRows.get(i));
            }
        }
        return rows;
    }

    /**
     * Elements of startRows absent from newRows, in startRows order: start [1,2,3] against new [3]
     * gives [1,2].
     */
    public static ArrayList<Integer> getRemovedIdsList(ArrayList<Integer> newRows, ArrayList<Integer> startRows) {
        ArrayList<Integer> rows = new ArrayList<>();
        if (newRows == null) {
            return startRows;
        }
        if (newRows.size() == 0) {
            return startRows;
        }
        for (int i = 0; i < startRows.size(); i++) {
            if (!newRows.contains(startRows.get(i))) {
                rows.add(startRows.get(i));
            }
        }
        return rows;
    }

    /**
     * Returns only the first visible character, never the rest of the string. An emoji recognised
     * by the emoji library at index 0 is returned whole. A surrogate pair is kept as its two
     * chars: for a three-char string starting with a pair, i stops at 2 because the first three
     * chars hold two code points. Any other first char is upper-cased in the default locale.
     */
    public static String convertFirstLetterToUpperCase(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        List<EmojiRange> emojiRanges = EmojiUtils.emojis(s);
        if (!emojiRanges.isEmpty() && s.indexOf(emojiRanges.get(0).emoji.getUnicode()) == 0) {
            return emojiRanges.get(0).emoji.getUnicode();
        } else if (s.codePointAt(0) != s.charAt(0)) {
            int i = 1;
            while (i < s.length() && s.codePointCount(0, i + 1) == 1)
                i++;
            return s.substring(0, i);
        } else {
            return String.valueOf(s.charAt(0)).toUpperCase(Locale.getDefault());
        }
    }

    /**
     * Returns null for null or empty text. URL spans get kind 2, task links and '#' numbers kind
     * 7, and phone numbers kind 8; each end is the index just past the span.
     */
    public static ArrayList<Interval> getAllLinks(String text) {
        if (!(text != null && text.length() != 0)) {
            return null;
        }
        int begin = 0;
        ArrayList<Interval> links = new ArrayList<>();
        int textLen = text.length();
        while (begin < textLen) {
            begin = text.indexOf("http", begin);
            int urlLen = 0;
            if (begin > -1) {
                if (textLen > begin + 8 && text.substring(begin + 4, begin + 8).equals("s://")) {
                    urlLen = 8;
                } else if (textLen > begin + 7 && text.substring(begin + 4, begin + 7).equals("://")) {
                    urlLen = 7;
                }
            } else {
                break;
            }
            if (urlLen > 0) {
                String item = text.substring(begin + urlLen);
                // The appended space is outside URL_CHARS, so the scan always stops, at the latest
                // at the end of the text.
                int next = org.apache.commons.lang.StringUtils.indexOfAnyBut(item + " ", URL_CHARS);
                if (next > -1) {
                    String found = text.substring(begin, begin + next + urlLen);
                    int taskLen = 0;
                    // A URL starting with one of the task prefixes and running past it becomes a
                    // span covering only the prefix and the digits that follow, labelled "#" plus
                    // those digits.
                    if (found.startsWith(PELLANIA_TASKLINK) && found.length() > PELLANIA_TASKLINK.length()) {
                        taskLen = PELLANIA_TASKLINK.length();
                    } else if (found.startsWith(PELLANIA_TASKLINK_OLD) && found.length() > PELLANIA_TASKLINK_OLD.length()) {
                        taskLen = PELLANIA_TASKLINK_OLD.length();
                    }
                    if (taskLen > 0) {
                        int id = org.apache.commons.lang.StringUtils.indexOfAnyBut(found.substring(taskLen), DIGITS);
                        if (id == -1) {
                            id = found.length() - taskLen;
                        }
                        links.add(new Interval(begin, begin + taskLen + id, "#" + found.substring(taskLen, taskLen + id), 7));
                        // Shortens next so the scan resumes just after the digits. For prefix
                        // length L and found = prefix + "123abc": id = 3, the span is [begin,
                        // begin+L+3], label "#123", and begin advances by L+3.
                        next -= found.length() - id - taskLen;
                    } else {
                        links.add(new Interval(begin, begin + next + urlLen, null, 2));
                    }
                    begin += next + urlLen;
                    continue;
                } else if (textLen - begin < 200) {
                    links.add(new Interval(begin, textLen, null, 2));
                    break;
                } else {
                    begin += urlLen;
                }
            } else {
                begin += 4;
            }
        }
        begin = 0;
        while (begin < textLen) {
            begin = text.indexOf("#", begin);
            if (begin > -1) {
                // isInside only gives a correct answer when links is sorted by begin, since it stops
                // at the first span starting after the position. The link pass appends in text
                // order, so that holds here. Entries added later in the hash pass are also in
                // order, because they always start after the last skipped span.
                int isInside = isInside(begin, links);
                if (isInside != -1) {
                    // Jumps past the enclosing span; a position equal to a span's end counts as
                    // inside, so that char is skipped too.
                    begin = isInside + 1;
                } else {
                    // A '#' needs at least one digit after it. In "see #42 now" the '#' at 4 gives
                    // next = 2 and the span [4,7]; a lone '#' adds nothing and the scan moves one
                    // char on.
                    int next = org.apache.commons.lang.StringUtils.indexOfAnyBut(text.substring(begin + 1), DIGITS);
                    if (next > -1) {
                        if (next + 1 > 1) {
                            links.add(new Interval(begin, next + 1 + begin, null, 7));
                        }
                        begin += next + 1;
                    } else {
                        if (textLen - begin > 1) {
                            links.add(new Interval(begin, textLen, null, 7));
                        }
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // Sorted with Interval.ASC before the phone pass, which also relies on isInside.
        java.util.Collections.sort(links, Interval.ASC);
        begin = 0;
        while (begin < textLen) {
            // A candidate starts at '+' or a digit and runs over digits, spaces, parentheses and
            // hyphens; scanning stops once fewer than six chars remain from the start.
            int next = org.apache.commons.lang.StringUtils.indexOfAny(text.substring(begin), PHONE_START_CHARS);
            if (next > -1) {
                begin += next;
                int isInside = isInside(begin, links);
                if (isInside != -1) {
                    begin = isInside + 1;
                } else if (begin + 5 >= textLen) {
                    break;
                } else {
                    next = org.apache.commons.lang.StringUtils.indexOfAnyBut(text.substring(begin + 1), PHONE_CHARS);
                    if (next > -1) {
                        String str = text.substring(begin, begin + next + 1);
                        if (next + 1 > 1) {
                            // Passes the char after and the char before the run so isPhone can
                            // reject by context. In "call +1 (555) 123-4567." the run starts at 5,
                            // the '.' follows, and the span is [5,22].
                            int phone = isPhone(str, text.length() >= begin + next + 1 ? text.charAt(begin + next + 1) : (char) 0,
                                    begin > 0 ? text.charAt(begin - 1) : (char) 0);
                            if (phone > -1) {
                                links.add(new Interval(begin, begin + phone + 1, null, 8));
                                // Moves begin just past the last digit, so trailing separators are
                                // scanned again.
                                next = phone;
                            }
                        }
                        begin += next + 1;
                    } else {
                        String str = text.substring(begin, textLen);
                        if (textLen - begin > 1) {
                            // The run reaches the end of the text, so no following char exists and
                            // 0 is passed.
                            next = isPhone(str, text.length() > textLen ? text.charAt(textLen) : (char) 0,
                                    begin > 0 ? text.charAt(begin - 1) : (char) 0);
                            if (next > -1) {
                                links.add(new Interval(begin, next + begin + 1, null, 8));
                            }
                        }
                        break;
                    }
                }
            } else {
                break;
            }
        }
        java.util.Collections.sort(links, Interval.ASC);
        return links;
    }

    /**
     * Returns the end of the first span with begin <= start <= end, or -1. The loop stops at the
     * first span beginning after start, so spans must be ordered by begin.
     */
    private static int isInside(int start, ArrayList<Interval> mlinks) {
        int isInside = -1;
        if (mlinks == null || mlinks.size() == 0) {
            return isInside;
        }
        for (int j = 0; j < mlinks.size(); j++) {
            if (mlinks.get(j).begin > start) {
                break;
            } else if (mlinks.get(j).end >= start) {
                isInside = mlinks.get(j).end;
                break;
            }
        }
        return isInside;
    }

    /**
     * Returns the index of the last digit in str, or -1. Runs shorter than six chars, runs
     * followed by ':' and runs preceded by '=' or '-' are rejected, and the digit count must be 7
     * to 15.
     */
    private static int isPhone(String str, char nextSymbol, char prevSymbol) {
        int len = 0;
        int pos = -1;
        if (str == null || str.length() < 6) {
            return pos;
        }
        if (nextSymbol == ':') return pos;
        if (prevSymbol == '=' || prevSymbol == '-') return pos;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                len++;
                pos = i;
            }
        }
        if (len < 7 || len > 15) {
            pos = -1;
        }
        return pos;
    }

    public static void StringBuilderReplaceAll(StringBuilder builder, String findstr, String replstr) {
        int index = builder.indexOf(findstr);
        while (index != -1) {
            builder.replace(index, index + findstr.length(), replstr);
            // Searching resumes after the inserted text, so a replacement containing findstr is
            // not matched again: "aa" with "a" replaced by "aa" ends as "aaaa".
            index += replstr.length(); // Move to the end of the replacement
            index = builder.indexOf(findstr, index);
        }
    }

    /**
     * Recursively lists plain files under parentDir, depth first. listFiles returns null for a
     * non-directory or on an I/O error, which yields no files.
     */
    public static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    /**
     * Keeps only the digits; more than 11 are returned unformatted. Otherwise the first ccLen
     * digits form the country code, then three digits in parentheses, three more, and the rest
     * after a hyphen: "15551234567" with ccLen 1 gives "1 (555) 123-4567".
     */
    public static String getFormattedPhoneNum(String number, int ccLen) {
        String cc = "";
        String areacode = "";
        String prenum = "";
        String postnum = "";
        int reslen = 0;
        StringBuilder format = new StringBuilder();

        if (number == null)
            return "";

        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) >= '0' && number.charAt(i) <= '9') {
                reslen++;
                format.append(number.charAt(i));
            }
        }

        if (format.length() > 11) {
            return format.toString();
        }

        if (ccLen > 0 && format.length() >= ccLen) {
            cc = format.substring(0, ccLen);
        } else {
            // A country code longer than the digit count is dropped and not cut off.
            ccLen = 0;
        }

        if (format.length() - ccLen >= 3) {
            areacode = format.substring(ccLen, ccLen + 3);

            if (format.length() - (3 + ccLen) >= 3) {
                prenum = format.substring(3 + ccLen, 6 + ccLen);
                if (format.length() - (6 + ccLen) > 0) {
                    postnum = format.substring(6 + ccLen);
                }

            } else {
                // Three to five digits after the country code give an area code plus hyphenated
                // remainder: "12345" with ccLen 0 gives "(123)-45".
                postnum = format.substring(3 + ccLen);
            }
        }

        StringBuilder res = new StringBuilder();

        if (cc.length() > 0) res.append(cc);

        if (areacode.length() > 0) {
            if (res.length() > 0) res.append(" ");
            res.append("(");
            res.append(areacode);
            res.append(")");
        }

        if (prenum.length() > 0) {
            if (res.length() > 0) res.append(" ");
            res.append(prenum);
        }

        if (postnum.length() > 0) {
            if (res.length() > 0) res.append("-");
            res.append(postnum);
        }

        // When fewer than three digits follow the country code, some digits never reach res and it
        // is shorter than the digit count, so the bare digits are returned.
        if (TextUtils.isEmpty(res) || res.length() < reslen) {
            return format.toString();
        } else {
            return res.toString();
        }

    }

    public static Bitmap getCircleAvatar(Person person, CacheController mCacheController) {
        return getCircleBitmap(getSquareAvatar(person, mCacheController));
    }

    /**
     * Uses the cached image only when the person has an avatar for the current account; a missing
     * avatar or a cache miss falls back to a generated letter avatar.
     */
    public static Bitmap getSquareAvatar(Person person, CacheController mCacheController) {
        Bitmap simpleAvatar = null;
        if (person.hasAvatar(mCacheController.getAccountKey())) {
            simpleAvatar = P.getAppComponentStatic().publicImageCache().getBitmap(
                    person.getAvatarUrl(mCacheController.getAccountKey()));
        }
        if (simpleAvatar == null) {
            simpleAvatar = getSimpleAvatar(person.id, mCacheController);
        }
        return simpleAvatar;
    }

    public static Bitmap getSimpleCircleAvatar(int color, String text) {
        return getCircleBitmap(getSimpleAvatar(color, text));
    }

    /**
     * Colour and text come from the Person helpers for this id and account, so a person always
     * gets the same generated avatar.
     */
    public static Bitmap getSimpleAvatar(int personId, CacheController mCacheController) {
        int avatarColor = Person.getAvatarColor(personId, mCacheController);
        String avatarText = Person.getAvatarText(personId, mCacheController.getAccountKey(), mCacheController, P.getAppComponentStatic().ac());
        return getSimpleAvatar(avatarColor, avatarText);
    }

    /**
     * Square bitmap sized by the notification icon dimension, filled with the colour, with a round
     * TextDrawable drawn over it at one third of the size as font size.
     */
    private static Bitmap getSimpleAvatar(int avatarColor, String avatarText) {
        int size = ResourceUtils.dimensionPixelSize(R.dimen.nd_notification_big_icon_width);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(avatarColor);
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(size)
                .height(size)
                .textColor(ResourceUtils.getColor(R.color.nd_avatar_inner_text))
                .fontSize(size / 3)
                .endConfig()
                .buildRound(avatarText, avatarColor);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Center-crops to the notification icon size and recycles the source through
     * OPTIONS_RECYCLE_INPUT, so callers must not use source afterwards. The opaque oval works as a
     * mask: with SRC_IN only bitmap pixels under the oval remain and the corners stay transparent;
     * only the oval's alpha matters, not its colour.
     */
    public static Bitmap getCircleBitmap(Bitmap source) {
        int size = ResourceUtils.dimensionPixelSize(R.dimen.nd_notification_big_icon_width);
        Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(source, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        Bitmap output = Bitmap.createBitmap(resizedBitmap.getWidth(),
                resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resizedBitmap, rect, rect, paint);
        resizedBitmap.recycle();

        return output;
    }

    /**
     * Live view of the last ten elements.
     */
    public static <T> List<T> tail(List<T> list) {
        return tail(list, 10);
    }

    /**
     * Returns a live view of up to maxSize last elements: with size 20 it returns indices 10..19,
     * which is 10 items. Changes to the list affect the view.
     */
    private static <T> List<T> tail(List<T> list, int maxSize) {
        return list.subList(Math.max(list.size() - maxSize, 0), list.size());
    }

    /**
     * Appends TASK_PART_LINK and the id directly to baseUrl; baseUrl should not end with a slash.
     */
    public static String createLinkToTask(int task_id, String baseUrl) {
        return baseUrl + TASK_PART_LINK + task_id;
    }

    /**
     * PDF attachments link to their remote preview URL, all others to the file URL.
     */
    public static String createLinkToFile(
            AccountKey accountKey, LibraryFileAttachment att) {
        if (att.isPdf) {
            return att.getRemotePdfPreviewUrl(accountKey);
        } else {
            return att.getRemoteUrl(accountKey);
        }
    }

    /**
     * Null-tolerant array helpers; null and zero-length arrays count as empty.
     */
    public static class Arrays {
        public static boolean isEmpty(Object[] array) {
            return array == null || array.length == 0;
        }

        /**
         * A null or empty array calls consumer zero times.
         */
        public static <T> void forEach(T[] array, Consumer<T> consumer) {
            if (isEmpty(array))
                return;
            for (T a : array)
                consumer.accept(a);
        }
    }

    public static class Collections {
        public static boolean isEmpty(Collection collection) {
            return collection == null || collection.isEmpty();
        }

        public static <T> void forEach(Collection<T> array, Consumer<T> consumer) {
            if (isEmpty(array))
                return;
            for (T a : array)
                consumer.accept(a);
        }

        /**
         * Copies at most N leading elements into a new list. N must not be negative, since a
         * negative capacity makes the ArrayList constructor throw.
         */
        public static <T> List<T> getFirstNItems(List<T> list, int N) {
            List<T> res = new ArrayList<>(Math.min(N, list.size()));
            for (int i = 0; i < Math.min(N, list.size()); i++) {
                res.add(list.get(i));
            }
            return res;
        }

        /**
         * Deduplicates in place through a LinkedHashSet, keeping each element's first position;
         * the collection must support clear and addAll.
         */
        public static <T> void removeDuplicates(Collection<T> array) {
            LinkedHashSet set = new LinkedHashSet(array);
            array.clear();
            array.addAll(set);
        }

        /**
         * Returns a new ArrayList and leaves original unchanged; removeAll drops every element
         * equal to any member of forDelete.
         */
        public static <T> Collection<T> copyAndRemove(Collection<T> original, Collection<T> forDelete) {
            Collection<T> copyArray = new ArrayList<>(original);
            if (!original.isEmpty() && !isEmpty(forDelete)) {
                copyArray.removeAll(forDelete);
            }
            return copyArray;
        }

        /**
         * Removes through the iterator so the collection is not changed behind the loop. Returns
         * true if at least one element was removed, false for null or empty input.
         */
        public static <T> boolean removeIf(Collection<? extends T> array, Predicate<T> predicate) {
            if (Collections.isEmpty(array)) {
                return false;
            }
            Iterator<? extends T> data = array.iterator();
            boolean result = false;
            while (data.hasNext()) {
                if (predicate.test(data.next())) {
                    data.remove();
                    result = true;
                }
            }
            return result;
        }

        public static <T> boolean any(Collection<T> array, Predicate<T> predicate) {
            if (Collections.isEmpty(array)) {
                return false;
            }
            for (T a : array) {
                if (predicate.test(a))
                    return true;
            }
            return false;
        }

        /**
         * Null or empty input gives true, since no element fails.
         */
        public static <T> boolean all(Collection<T> array, Predicate<T> predicate) {
            if (Collections.isEmpty(array)) {
                return true;
            }
            for (T a : array) {
                if (!predicate.test(a))
                    return false;
            }
            return true;
        }

        public static <T> int indexOfFirst(List<? extends T> array, Predicate<T> predicate) {
            if (Collections.isEmpty(array)) {
                return -1;
            }
            for (int i = 0; i < array.size(); ++i) {
                if (predicate.test(array.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        public static <T> int indexOfLast(List<? extends T> array, Predicate<T> predicate) {
            if (Collections.isEmpty(array)) {
                return -1;
            }
            for (int i = array.size() - 1; i >= 0; --i) {
                if (predicate.test(array.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * A null result means either no match or a matching null element.
         */
        public static <T> T findLast(List<? extends T> array, Predicate<T> predicate) {
            if (Collections.isEmpty(array)) {
                return null;
            }
            int idx = indexOfLast(array, predicate);
            return idx == -1 ? null : array.get(idx);
        }

        /**
         * Union of the inner collections with duplicates removed; order is not kept.
         */
        public static <T, U extends Collection<T>> Collection<T> flattenDistinct(Collection<U> array) {
            return flatMapDistinct(array, t -> t);
        }

        /**
         * Null or empty input returns the immutable empty set, which rejects adds; other input
         * returns a new HashSet.
         */
        public static <T, V, U extends Collection<V>> Collection<V> flatMapDistinct(Collection<T> array,
                                                                                    NonNullFunction<T, U> transform) {
            if (Collections.isEmpty(array)) {
                return java.util.Collections.emptySet();
            }
            Set<V> result = new HashSet<>();
            Collections.forEach(array, o -> result.addAll(transform.apply(o)));
            return result;
        }

        /**
         * The AtomicReference is only a mutable holder the lambda can update. Null or empty input
         * returns init; summing [1,2,3] from 0 gives 6.
         */
        public static <T, U> T fold(Collection<U> array, T init, Accumulations.Accumulation<U, T> accumulation) {
            AtomicReference<T> accumulator = new AtomicReference<>(init);
            Collections.forEach(array, o -> accumulator.set(accumulation.accumulate(o, accumulator.get())));
            return accumulator.get();
        }

        /**
         * Indices count from 0 in the collection's iteration order.
         */
        public static <T, U> T foldIndexed(Collection<U> array, T init, Accumulations.AccumulationIndexed<U, T> accumulation) {
            T accumulator = init;
            if (Collections.isEmpty(array)) {
                return accumulator;
            }
            int i = 0;
            for (U t : array) {
                accumulator = accumulation.accumulate(i, t, accumulator);
                ++i;
            }
            return accumulator;
        }
    }

    public static class Maps {
        public static boolean isEmpty(Map map) {
            return map == null || map.isEmpty();
        }
    }

    public static class SparseArrays {
        public static boolean isEmpty(SparseArray array) {
            return array == null || array.size() == 0;
        }

        /**
         * Walks entries by position, so values come in ascending key order.
         */
        public static <T> void forEach(SparseArray<T> array, Consumer<T> consumer) {
            if (isEmpty(array)) return;
            for (int i = 0; i < array.size(); ++i) {
                consumer.accept(array.get(array.keyAt(i)));
            }
        }

        public static <T> boolean containsKey(SparseArray<T> array, int key) {
            return !isEmpty(array) && array.indexOfKey(key) >= 0;
        }
    }

    public static class Parcelables {
        /**
         * Copies into a new array of the requested component type; an element of another type
         * makes Arrays.copyOf throw ArrayStoreException. Null gives null.
         */
        public static <T extends Parcelable> T[] extractParcelableArray(Parcelable[] list, Class<T[]> clazz) {
            return list == null ? null : java.util.Arrays.copyOf(list, list.length, clazz);
        }
    }
}
