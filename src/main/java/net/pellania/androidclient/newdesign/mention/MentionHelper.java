/*
 * Static helpers that drive mention and token entry in an editable text. A temporary
 * IncompleteMentionSpan marks the text typed after '@' or '#', or plain characters.
 * completeMention swaps that text for a name and attaches a permanent IdentifiableSpan built by a
 * SpanFactory. The expected flow is determineMode and onTextChanged from a text watcher to create,
 * extend or drop the incomplete span, getIncompleteMentionText to read the query, completeMention
 * once a choice is made, and afterTextChanged to delete mentions whose text no longer matches.
 * Most methods expect at most one IncompleteMentionSpan and log and give up when they find
 * several.
 */
package net.pellania.androidclient.newdesign.mention;

import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.Consumer;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.ViewUtils;

public class MentionHelper
{
    private static final String TAG = "MentionHelper";

    /**
     * Characters that end an incomplete mention: onTextChanged drops the span as soon as its text
     * contains any of them, and an insertion containing one does not start a new span.
     */
    private static final String[] delimiters = {"\n", " ", ".", ",", "?", "(", ")", ":", ";"};

    public static final String SPACE = " ";
    public static final Character AT_CHAR = '@';
    private static final Character SHARP_CHAR = '#';
    public static final Character LINE_FEED = '\n';

    /**
     * Decided by determineMode from the first inserted character and stored on the
     * IncompleteMentionSpan; the two prefix modes strip their character from the query,
     * StartWithChars keeps the text as typed.
     */
    public enum Mode
    {
        StartWithAt,
        StartWithSharp,
        StartWithChars // we start with chars inserted in EditText
    }

    public enum CompletionType
    {
        HighlightedText,
        Token,
    }

    /**
     * Character offsets of a span as returned by getSpanStart and getSpanEnd, start inclusive and
     * end exclusive.
     */
    public static class SpanBounds
    {
        SpanBounds(final int start, final int end)
        {
            this.start = start;
            this.end = end;
        }

        public int start;
        public int end;
    }

    private MentionHelper() {}

    public static boolean hasIncompleteMention(final Spanned spanned)
    {
        return spanned.getSpans(0, spanned.length(), IncompleteMentionSpan.class).length > 0;
    }

    /**
     * Returns null when no incomplete span exists; with several, the mode of whichever one
     * getSpans returns first.
     */
    public static Mode getIncompleteMentionMode(final Spanned spanned)
    {
        if (!hasIncompleteMention(spanned))
        {
            return null;
        } else
        {
            return spanned.getSpans(0, spanned.length(), IncompleteMentionSpan.class)[0].getMode();
        }
    }

    /**
     * Inclusive bounds over the whole current text let the watcher span stretch over text later
     * inserted at either end.
     */
    public static void attachSpanWatcherTo(final Editable editable, final SpanWatcher watcher)
    {
        editable.setSpan(watcher, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public static boolean hasCompleteMention(final Spanned spanned)
    {
        return spanned.getSpans(0, spanned.length(), IdentifiableSpan.class).length > 0;
    }

    /**
     * Reads the offsets of the single incomplete span; with zero or several it logs and returns
     * null, so callers must null-check.
     */
    private static SpanBounds getIncompleteMentionPositions(final Spanned spanned)
    {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);
        final IncompleteMentionSpan[] spans = stringBuilder.getSpans(0, spanned.length(), IncompleteMentionSpan.class);

        if (spans.length == 1)
        {
            final int start = stringBuilder.getSpanStart(spans[0]);
            final int end = stringBuilder.getSpanEnd(spans[0]);
            return new SpanBounds(start, end);
        }

        _L.e(TAG, "getIncompleteMentionPositions, IncompleteMentionSpan has %d instances!", spans.length);
        return null;

    }

    /**
     * End offset of the last IdentifiableSpan in getSpans order, or 0 when there is none;
     * completeMention places a new mention there.
     */
    private static int lastMentionEndPosition(final Spanned spanned)
    {
        final IdentifiableSpan[] spans = spanned.getSpans(0, spanned.length(), IdentifiableSpan.class);

        return spans.length > 0 ? spanned.getSpanEnd(spans[spans.length - 1]) : 0;
    }

    /**
     * Replaces the incomplete mention text with the chosen name and covers it with the factory's
     * span. If there are several incomplete spans, it logs and changes nothing. The factory's
     * replaceString rewrites the range, the span is read back because its bounds moved with the
     * edit, and the factory's setSpan attaches the final span. The incomplete span is removed at
     * the end on every path past the early return.
     */
    public static void completeMention(final Editable editable, final SpanFactory spanFactory)
    {
        IncompleteMentionSpan[] spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);

        int start = 0;
        int end = 0;

        if (spans.length == 1) // an empty incomplete span is dropped and recreated after the last mention
        {
            start = editable.getSpanStart(spans[0]);
            end = editable.getSpanEnd(spans[0]);
            final String text = editable.toString();
            if (text.substring(start, end).isEmpty())
            {
                MentionHelper.removeIncompleteSpan(editable);
                spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
            }
        }

        // No incomplete span, or only an empty one that was just removed: an empty span is placed
        // after the last mention, so the name is appended there.
        if (spans.length == 0)
        {
            start = MentionHelper.lastMentionEndPosition(editable);
            end = start;
            editable.setSpan(new IncompleteMentionSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (spans.length > 1)
        {
            _L.e(TAG, "completeMention, IncompleteMentionSpan has %d instances!", spans.length);
            return;
        }

        spanFactory.replaceString(editable, start, end);

        // Re-read after replaceString: the span is inclusive at both ends, so it now covers the
        // inserted name and the trailing space.
        spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);

        if (spans.length == 1)
        {
            final int now_start = editable.getSpanStart(spans[0]);
            final int now_end = editable.getSpanEnd(spans[0]);

            spanFactory.setSpan(spanFactory.create(), editable, now_start, now_end);
        } else
        {
            _L.e(TAG, "completeMention, IncompleteMentionSpan has %d instances!", spans.length);
        }

        MentionHelper.removeIncompleteSpan(editable);
    }

    /**
     * Calls setSelected(true) only for the token whose id equals id and setSelected(false) for
     * every other. On a token with a selection listener, false is ignored and true only notifies
     * the listener.
     */
    public static void setTokenSelected(final Spanned spanned, final int id)
    {
        final TokenSpan[] spans = spanned.getSpans(0, spanned.length(), TokenSpan.class);

        for (TokenSpan span : spans)
        {
            span.setSelected(span.getId() == id);
        }
    }

    public static String getIncompleteMentionText(final CharSequence sequence)
    {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sequence);
        final IncompleteMentionSpan[] spans = stringBuilder.getSpans(0, sequence.length(), IncompleteMentionSpan.class);

        if (spans.length == 1)
        {
            Character completionChar = getCharFromMode(spans[0].getMode());
            final int start = stringBuilder.getSpanStart(spans[0]);
            final int end = stringBuilder.getSpanEnd(spans[0]);

            final String substring = sequence.toString().substring(start, end);

            if (!substring.isEmpty() && completionChar != null && substring.charAt(0) == completionChar.charValue())
            {
                return substring.replaceFirst(completionChar.toString(), "");
            } else
            {
                return substring;
            }
        } else
        {
            _L.d(TAG, "completeMention, IncompleteMentionSpan has %d instances!", spans.length);
            return "";
        }
    }

    /**
     * Null for StartWithChars and for a null mode; callers treat null as having no prefix
     * character.
     */
    public static Character getCharFromMode(final Mode mode)
    {
        if (mode == Mode.StartWithSharp)
        {
            return SHARP_CHAR;
        } else if (mode == Mode.StartWithAt)
        {
            return AT_CHAR;
        }

        return null;
    }

    /**
     * Ids of all mentions and tokens in span order; the LinkedHashSet drops repeats when a person
     * appears twice. A null input gives an immutable empty set.
     */
    public static Set<Integer> getMentionIds(final Spanned spannable)
    {
        if (spannable == null)
        {
            return Collections.emptySet();
        }

        final Set<Integer> ids = new LinkedHashSet<>();

        final IdentifiableSpan[] spans = spannable.getSpans(0, spannable.length(), IdentifiableSpan.class);
        for (IdentifiableSpan span : spans)
        {
            ids.add(span.getId());
        }
        return ids;
    }

    /**
     * Id of the first selected token; if none is selected, the first token's id, and 0 when there
     * are no tokens.
     */
    public static Integer getAssigneeIdFromTokens(final Spanned spanned)
    {
        final TokenSpan[] spans = spanned.getSpans(0, spanned.length(), TokenSpan.class);

        for (TokenSpan span : spans)
        {
            if (span.isSelected())
            {
                return span.getId();
            }
        }

        if (spans.length > 0) // to default select 1st element
        {
            return spans[0].getId();
        }
        return 0;
    }

    public static void removeIncompleteSpan(final Spannable spannable)
    {
        for (IncompleteMentionSpan span : spannable.getSpans(0, spannable.length(), IncompleteMentionSpan.class))
        {
            spannable.removeSpan(span);
        }
    }

    /**
     * Offsets are read before removeSpan because a detached span no longer reports them; the
     * covered text is then deleted as well.
     */
    public static void removeCompleteSpan(final Editable editable, final IdentifiableSpan span)
    {
        if (span == null) return;

        final int start = editable.getSpanStart(span);
        final int stop = editable.getSpanEnd(span);

        editable.removeSpan(span);
        editable.replace(start, stop, "");
    }

    private static boolean hasDelimitersWithin(final String text, final int start, final int end)
    {
        final String substring = text.substring(start, end);
        for (String delimiter : delimiters)
        {
            if (substring.contains(delimiter))
            {
                _L.d(TAG, "hasDelimitersWithin, IncompleteMentionSpan contains delimiter %s", delimiter);
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the incomplete span in step with one edit, following the TextWatcher convention that
     * count new characters at start replaced before old ones. Spans are only created or removed
     * here; a span grows while the user types because of its inclusive end flag. When
     * isFromEdittextHighlighter is true, a new span is created without the delimiter check.
     */
    public static void onTextChanged(final Spannable spannable, final int start, final int before, final int count, final Mode mode, boolean isFromEdittextHighlighter)
    {
        final String text = spannable.toString();

        if (mode == Mode.StartWithAt || mode == Mode.StartWithSharp) // @, #
        {
            final Character completionChar = MentionHelper.getCharFromMode(mode);

            _L.d(TAG, "onTextChanged, @ mode");
            // Starts a span when the inserted text begins with the prefix and none exists yet:
            // typing '@' at offset 4 gives a span over 4..5.
            if (start < text.length() &&
                    (completionChar != null && text.charAt(start) == completionChar.charValue())
                    && count > 0
                    && !hasIncompleteMention(spannable))
            {
                _L.d(TAG, "onTextChanged, trying to add IncompleteMentionSpan");
                if (isFromEdittextHighlighter || !hasDelimitersWithin(text, start, start + count))
                {
                    _L.d(TAG, "onTextChanged, adding  IncompleteMentionSpan");
                    spannable.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else if (count > 0 && hasIncompleteMention(spannable))
            {
                // Text was inserted while a span exists; the inclusive end has already pulled text
                // typed right after the span into it.
                final SpanBounds boundaries = getIncompleteMentionPositions(spannable);

                if (boundaries != null)
                {
                    // Typing a space after '@jo' extends the span to '@jo ', which contains a
                    // delimiter, so the mention attempt ends.
                    final String substring = text.substring(boundaries.start, boundaries.end);

                    for (String delimiter : delimiters)
                    {
                        if (substring.contains(delimiter))
                        {
                            _L.d(TAG, "onTextChanged, IncompleteMentionSpan interrupted by delimiter %s, deleting IncompleteMentionSpan", delimiter);
                            MentionHelper.removeIncompleteSpan(spannable);
                            return;
                        }
                    }

                    // user selected somewhere in text and intended to insert @ somewhere in text
                    if (start + count < boundaries.start || start > boundaries.end)
                    {
                        // An insertion wholly before or after the span abandons it; a new span
                        // starts there only if the insertion begins with the prefix.
                        _L.d(TAG, "onTextChanged, IncompleteMentionSpan interrupted by typing new mention at position %s", start);

                        MentionHelper.removeIncompleteSpan(spannable);
                        if (completionChar != null &&
                                text.charAt(start) == completionChar.charValue())
                        {
                            _L.d(TAG, "onTextChanged, adding  IncompleteMentionSpan at position %s", start);
                            spannable.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            } else if (count < before && hasIncompleteMention(spannable))
            {
                // Net deletion: a span collapsed to zero length has lost all its text, prefix
                // included, so it is dropped.
                final SpanBounds boundaries = getIncompleteMentionPositions(spannable);
                if (boundaries != null && boundaries.start == boundaries.end) // user deleted '@' symbol
                {
                    _L.d(TAG, "onTextChanged, user deleted content of IncompleteMentionSpan, deleting  IncompleteMentionSpan");
                    MentionHelper.removeIncompleteSpan(spannable);
                }
            }
        } else if (mode == Mode.StartWithChars)
        {
            // No prefix is needed here: any insertion starts a span when none exists.
            // EXCLUSIVE_INCLUSIVE keeps text typed just before the span out of it, while text
            // typed at its end extends it.
            _L.d(TAG, "onTextChanged, StartWithChars mode");
            if (count > 0
                    && !hasIncompleteMention(spannable))
            {
                _L.d(TAG, "onTextChanged, trying to add IncompleteMentionSpan");
                if (isFromEdittextHighlighter || !hasDelimitersWithin(text, start, start + count))
                {
                    _L.d(TAG, "onTextChanged, adding  IncompleteMentionSpan");
                    spannable.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (count > 0)
            {
                // An empty span left at the very end of the text is moved onto the newly inserted
                // range.
                final SpanBounds incompleteMentionPositions = MentionHelper.getIncompleteMentionPositions(spannable);

                if (incompleteMentionPositions != null && incompleteMentionPositions.start == incompleteMentionPositions.end && incompleteMentionPositions.end == spannable.length())
                {
                    MentionHelper.removeIncompleteSpan(spannable);
                    spannable.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Returns the existing span's mode if there is one; otherwise '@' or '#' as the first inserted
     * character picks the mode, and anything else or an empty insertion gives null. StartWithChars
     * is never derived from the text itself.
     */
    public static Mode determineMode(final Spanned spanned, final int start, final int count)
    {
        if (MentionHelper.hasIncompleteMention(spanned))
        {
            return MentionHelper.getIncompleteMentionMode(spanned);
        } else if (count != 0 && start < spanned.length())
        {
            if (spanned.charAt(start) == MentionHelper.AT_CHAR)
            {
                return Mode.StartWithAt;
            } else if (spanned.charAt(start) == MentionHelper.SHARP_CHAR)
            {
                return Mode.StartWithSharp;
            } else
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Checks if text was modified by user. Deletes corresponding metion names and spans
     * from editable and concatenate with text
     *
     * @param editable
     * @param cacheController
     */
    public static void afterTextChanged(final Editable editable, final CacheController cacheController)
    {
        afterTextChanged(editable, cacheController, null, false);
    }

    /**
     * Checks if text was modified by user. Deletes corresponding metion names and spans
     * from editable and concatenate with text. Also fires callback on modified mentions.
     *
     * @param editable
     * @param cacheController
     */
    public static void afterTextChanged(final Editable editable, final CacheController cacheController, final Consumer<Set<Integer>> deletedSpanIdsConsumer)
    {
        // After the collecting pass, ids still held by another span are removed, so the consumer
        // only hears of people whose every mention is gone. For example, deleting one of two
        // mentions of id 7 reports nothing.
        final Set<Integer> deletedSpanIds = afterTextChanged(editable, cacheController, null, true);
        if (Utils.Collections.isEmpty(deletedSpanIds))
        {
            return;
        }
        deletedSpanIds.removeAll(MentionHelper.getMentionIds(editable));
        if (!deletedSpanIds.isEmpty())
        {
            deletedSpanIdsConsumer.accept(deletedSpanIds);
        }
    }

    /**
     * Removes the first span whose covered text differs from its normative text, and deletes that
     * text too. It then restarts by recursion, because the edit shifts later offsets and makes the
     * span array stale. Each round removes one span, so the depth never exceeds the span count.
     * Returns the collected ids, or null when the editable is null, nothing was removed, or
     * collection is off.
     */
    private static Set<Integer> afterTextChanged(final Editable editable, final CacheController cacheController, Set<Integer> deletedSpanIds, boolean withDeletedIds)
    {
        if (editable == null)
        {
            return null;
        }

        final IdentifiableSpan[] spans = editable.getSpans(0, editable.length(), IdentifiableSpan.class);
        for (IdentifiableSpan span : spans)
        {
            final int start = editable.getSpanStart(span);
            final int end = editable.getSpanEnd(span);
            final String spanText = span.getNormativeText(cacheController);
            final String currentText = editable.toString().substring(start, end);
            if (!currentText.equals(spanText))
            {
                _L.d(TAG, "afterTextChanged, sub: %s, start: %s, end: %s, span: %s", currentText, start, end, span);
                _L.d(TAG, "afterTextChanged, person name: %s", spanText);
                _L.d(TAG, "afterTextChanged, deleting span");
                editable.removeSpan(span);
                if (withDeletedIds)
                {
                    if (deletedSpanIds == null)
                    {
                        deletedSpanIds = new HashSet<>();
                    }
                    deletedSpanIds.add(span.getId());
                }
                editable.replace(start, end, "");
                return afterTextChanged(editable, cacheController, deletedSpanIds, withDeletedIds);
            }
        }

        return deletedSpanIds;
    }

    /**
     * Guarantees a selection: if no token view is selected, the last token gets setSelected(true),
     * which only notifies a selection listener when one is set.
     */
    public static void fixTokenSpanSelection(final Spanned spanned)
    {
        final TokenSpan[] spans = spanned.getSpans(0, spanned.length(), TokenSpan.class);

        boolean isSelected = false;

        for (TokenSpan span : spans)
        {
            if (span.isSelected())
            {
                isSelected = true;
            }
        }

        if (spans.length > 0 && !isSelected) // set last span as selected
        {
            spans[spans.length - 1].setSelected(true);
        }
    }

    /**
     * Writes every token view's selected state directly, bypassing selection listeners, so only
     * current shows as selected.
     */
    public static void setTokenHighlighted(final Spanned spanned, final TokenSpan current)
    {
        final TokenSpan[] spans = spanned.getSpans(0, spanned.length(), TokenSpan.class);

        for (TokenSpan span : spans)
        {
            span.view.setSelected(span == current);
        }
    }

    // returns -1 when there are no spans of the given class
    public static <T> int getLastSpanEndPosition(final Spannable spannable, final Class<T> clazz)
    {
        final T[] spans = spannable.getSpans(0, spannable.length(), clazz);

        if (Utils.Arrays.isEmpty(spans))
        {
            return -1;
        }

        final T last = spans[spans.length - 1];

        return spannable.getSpanEnd(last);
    }

    /**
     * Changes the id of every token whose id equals from to the value to; names and views are left
     * untouched.
     */
    public static void replaceEmailParticipantIdByPersonId(final Spanned spanned, final int from, final int to)
    {
        final TokenSpan[] spans = spanned.getSpans(0, spanned.length(), TokenSpan.class);

        Utils.Arrays.forEach(spans, s -> {
            if (s.getId() == from)
            {
                s.setPersonId(to);
            }
        });
    }

    /**
     * Strategy for completeMention: replaceString writes the final text over the incomplete range,
     * create builds the span, and setSpan attaches it over the span's updated range.
     */
    public static abstract class SpanFactory
    {
        public abstract void replaceString(Editable editable, int start, int end);

        public abstract net.pellania.androidclient.newdesign.mention.IdentifiableSpan create();

        public abstract void setSpan(final IdentifiableSpan span, final Spannable spannable, final int start, final int end);
    }

    /**
     * Builds MentionSpans for personId and writes the person's name from the cache followed by a
     * space.
     */
    public static class MentionSpanFactory extends SpanFactory
    {
        private int personId;
        private CacheController controller;

        public MentionSpanFactory(final int personId, final CacheController controller)
        {
            this.personId = personId;
            this.controller = controller;
        }

        public IdentifiableSpan create()
        {
            return new MentionSpan(personId);
        }

        public void setSpan(final IdentifiableSpan span, final Spannable spannable, final int start, final int end)
        {
            // end - 1 leaves out the trailing space, matching MentionSpan.getNormativeText: for a
            // 5-character name written at 0, the incomplete span ends at 6 and the mention covers
            // 0..5.
            spannable.setSpan(span, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public void replaceString(final Editable editable, final int start, final int end)
        {
            final String replacePart = Person.getName(personId, controller);
            editable.replace(start, end, replacePart); // drop @
            // A zero-length replace at the name's end inserts one space, at offset 5 for a
            // 5-character name starting at 0.
            editable.replace(replacePart.length() + start, start + replacePart.length(), SPACE);// add space after mention
        }
    }

    /**
     * Builds TokenSpans from tokenViewModel, passing the parent view's padded width as the span's
     * maximum width.
     */
    public static class TokenSpanFactory extends MentionHelper.SpanFactory
    {
        private TokenViewModel tokenViewModel;
        private View parentView;
        private TokenSpan.OnTokenDeletedListener onDeletedListener;
        private TokenSpan.OnTokenSelectedListener onSelectedListener;

        public TokenSpanFactory(final TokenViewModel tokenViewModel, final View parentView, final TokenSpan.OnTokenSelectedListener onSelectedListener, final TokenSpan.OnTokenDeletedListener onDeletedListener)
        {
            this.tokenViewModel = tokenViewModel;
            this.parentView = parentView;
            this.onDeletedListener = onDeletedListener;
            this.onSelectedListener = onSelectedListener;
        }

        public TokenSpanFactory(final TokenViewModel tokenViewModel, final View parentView, final TokenSpan.OnTokenDeletedListener onDeletedListener)
        {
            this(tokenViewModel, parentView, null, onDeletedListener);
        }

        @Override
        public IdentifiableSpan create()
        {
            return createTokenSpan();
        }

        public TokenSpan createTokenSpan()
        {
            final TokenSpan span = new TokenSpan(
                    ViewUtils.getViewForToken(P.getApp(), tokenViewModel, onDeletedListener != null),
                    tokenViewModel.getId(),
                    tokenViewModel.getName(),
                    ViewUtils.getWidthConsiderPadding(parentView),
                    onSelectedListener,
                    onDeletedListener);

            return span;
        }

        /**
         * Covers the whole range including the trailing space, matching
         * TokenSpan.getNormativeText, so afterTextChanged keeps the token.
         */
        public void setSpan(final IdentifiableSpan span, final Spannable spannable, final int start, final int end)
        {
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            _L.d(TAG, "setSpan, start: %s, end: %s, editable: %s, lastMentionEnd: %s", start, end, spannable, lastMentionEndPosition(spannable));
        }

        public void replaceString(final Editable editable, final int start, final int end)
        {
            String replacePart = TokenSpanFactory.this.tokenViewModel.getName();
            editable.replace(start, end, replacePart); // drop @
            editable.replace(replacePart.length() + start, start + replacePart.length(), SPACE);// add space after mention
        }
    }
}
