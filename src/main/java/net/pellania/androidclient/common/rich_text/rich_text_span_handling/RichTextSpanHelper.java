package net.pellania.androidclient.common.rich_text.rich_text_span_handling;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Span work of the older rich text editor: setting a span over a range (joined with the spans of
 * its kind that it touches) and writing spans of one kind into the text as markup tags.
 */
public final class RichTextSpanHelper {

    private RichTextSpanHelper() {
    }

    /** Re-sets every span of the class as exclusive, so text put at its edges stays outside it. */
    public static void replaceAllSpansWithSpansWithExclusiveFlag(Spannable text, Class<?> spanClass) {
        for (Object span : text.getSpans(0, text.length(), spanClass)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (start < end) {
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Writes each span of the class into the text as open..close tags and drops the span. With
     * {@code perLine} the tags are put around every line of the span on its own.
     */
    public static void convertSimpleSpanToMarkUp(Editable text, String open, String close, Class<?> spanClass, boolean perLine) {
        Object[] spans = sortedByStartDescending(text, text.getSpans(0, text.length(), spanClass));
        for (Object span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (start < 0 || start >= end) continue;

            if (!perLine) {
                text.insert(end, close);
                text.insert(start, open);
                continue;
            }
            // Lines from the last to the first, so the earlier positions stay valid.
            int lineEnd = end;
            while (lineEnd > start) {
                int lineStart = lastIndexOf(text, '\n', lineEnd - 1, start) + 1;
                if (lineStart < lineEnd) {
                    text.insert(lineEnd, close);
                    text.insert(lineStart, open);
                }
                lineEnd = lineStart - 1;
            }
        }
    }

    /**
     * Replaces the text of each span of the class with the list markup: {@code format} holds one
     * "%s" for the items, e.g. "&lt;ul&gt;&lt;li&gt;%s&lt;/li&gt;&lt;/ul&gt;"; each line of the span is one item.
     */
    public static void convertListSpanToMarkUp(Editable text, String format, Class<?> spanClass) {
        Object[] spans = sortedByStartDescending(text, text.getSpans(0, text.length(), spanClass));
        for (Object span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (start < 0 || start >= end) continue;

            String items = text.subSequence(start, end).toString();
            if (items.endsWith("\n")) items = items.substring(0, items.length() - 1);
            text.replace(start, end, String.format(format, items.replace("\n", "</li><li>")));
        }
    }

    /**
     * Sets {@code newSpan} over start..end joined with the spans of its kind that overlap or touch
     * the range (those go), and returns the kind's spans afterwards.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] setNewSpan(Spannable text, int start, int end, T newSpan, T[] spans, T[] noFlags) {
        int newStart = start;
        int newEnd = end;
        for (T span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (spanStart < 0) continue;
            if (spanStart <= end && start <= spanEnd) {
                newStart = Math.min(newStart, spanStart);
                newEnd = Math.max(newEnd, spanEnd);
                text.removeSpan(span);
            }
        }
        if (newStart < newEnd) {
            text.setSpan(newSpan, newStart, newEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return (T[]) text.getSpans(0, text.length(), noFlags.getClass().getComponentType());
    }

    private static Object[] sortedByStartDescending(Spanned text, Object[] spans) {
        Object[] sorted = Arrays.copyOf(spans, spans.length);
        Arrays.sort(sorted, Comparator.<Object>comparingInt(text::getSpanStart).reversed());
        return sorted;
    }

    private static int lastIndexOf(CharSequence text, char c, int from, int min) {
        for (int i = from; i >= min; i--) {
            if (text.charAt(i) == c) return i;
        }
        return min - 1;
    }
}
