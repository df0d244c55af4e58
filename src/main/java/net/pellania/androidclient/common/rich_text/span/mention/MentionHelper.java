/*
 * Tracks mention entry in editable text using spans. The caller feeds each text change to
 * determineMode and onTextChanged, which keep one IncompleteMentionSpan over the range being
 * typed, and getIncompleteMentionText reads that range as a query. completeMention replaces the
 * range with a name plus a trailing space and attaches a finished IdentifiableSpan built by a
 * SpanFactory. afterTextChanged then checks that every finished span still covers exactly its
 * normative text, deleting the span and its text when it does not and reporting the lost ids.
 * Several helpers expect at most one incomplete span and log and give up when they find more; the
 * rest read ids and manage TokenSpan selection.
 */
package net.pellania.androidclient.common.rich_text.span.mention;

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
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Consumer;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class MentionHelper {
    private static final String TAG = "MentionHelper";
    public static final String SPACE = " ";
    public static final Character AT_CHAR = '@';
    private static final Character SHARP_CHAR = '#';
    public static final Character LINE_FEED = '\n';

    private MentionHelper() {
    }

    public enum Mode {
        StartWithAt,
        StartWithSharp,
        StartWithChars
    }

    /**
     * Any of these inside an incomplete mention ends it; each is matched as a plain substring.
     */
    private static final String[] delimiters = new String[]{"\n", " ", ".", ",", "?", "(", ")", ":", ";"};

    /**
     * Returns the end of the last span in the array getSpans gives back, or -1 when there is none
     * of that type.
     */
    public static <T> int getLastSpanEndPosition(Spannable editable, Class<T> mentionSpanClass) {
        Object[] mentionSpans = editable.getSpans(0, editable.length(), mentionSpanClass);
        if (Utils.Arrays.isEmpty(mentionSpans)) {
            return -1;
        }
        return editable.getSpanEnd(mentionSpans[mentionSpans.length - 1]);
    }

    public static boolean hasIncompleteMention(Spanned editable) {
        IncompleteMentionSpan[] spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
        return spans.length > 0;
    }

    /**
     * Reads the mode of the first incomplete span, which may be null for one created by the no-arg
     * constructor; returns null when there is none.
     */
    public static Mode getIncompleteMentionMode(Spanned editable) {
        if (!hasIncompleteMention(editable)) {
            return null;
        }
        IncompleteMentionSpan[] spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
        return spans[0].getMode();
    }

    /**
     * The range covers the whole text and is inclusive at both ends, so it keeps covering the text
     * as characters are typed at either end.
     */
    public static void attachSpanWatcherTo(Editable s, SpanWatcher textWatcher) {
        s.setSpan(textWatcher, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * True when at least one finished span of any IdentifiableSpan type exists.
     */
    public static boolean hasCompleteMention(Spanned editable) {
        IdentifiableSpan[] spans = editable.getSpans(0, editable.length(), IdentifiableSpan.class);
        return spans.length > 0;
    }

    /**
     * Mutable start/end pair of text offsets, end exclusive.
     */
    public static class SpanBounds {
        public int start;
        public int end;

        SpanBounds(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Reads the bounds from a copy of the text, which carries the same spans at the same offsets;
     * returns null unless exactly one incomplete span exists.
     */
    private static SpanBounds getIncompleteMentionPositions(Spanned editable) {
        Spannable spannable = new SpannableStringBuilder(editable);
        IncompleteMentionSpan[] spans = spannable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
        if (spans.length == 1) {
            int start = spannable.getSpanStart(spans[0]);
            int end = spannable.getSpanEnd(spans[0]);
            return new SpanBounds(start, end);
        } else {
            _L.e(TAG, "getIncompleteMentionPositions, IncompleteMentionSpan has %d instances!", spans.length);
            return null;
        }
    }

    /**
     * Returns 0 rather than -1 when no finished span exists, so the result can be used directly as
     * an insertion offset.
     */
    private static int lastMentionEndPosition(Spanned editable) {
        IdentifiableSpan[] spans = editable.getSpans(0, editable.length(), IdentifiableSpan.class);
        if (spans.length > 0) {
            return editable.getSpanEnd(spans[spans.length - 1]);
        }
        return 0;
    }

    public static void completeMention(Editable editable, SpanFactory spanFactory) {
        int start = 0;
        int end = 0;
        IncompleteMentionSpan[] spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
        if (spans.length == 1) {
            start = editable.getSpanStart(spans[0]);
            end = editable.getSpanEnd(spans[0]);
            CharSequence subSequence = editable.subSequence(start, end);
            // An empty marker is discarded so that the completion goes to the end of the last
            // finished mention instead of the marker's position.
            if(subSequence.length() == 0) {
                removeIncompleteSpan(editable);
                spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
            }
        }

        // With no marker, an empty one is placed after the last finished mention, or at 0, so the
        // replace below inserts rather than overwrites.
        if (spans.length == 0) {
            start = lastMentionEndPosition(editable);
            end = start;
            editable.setSpan(new IncompleteMentionSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (spans.length > 1) {
            _L.e(TAG, "completeMention, IncompleteMentionSpan has %d instances!", spans.length);
            return;
        }

        spanFactory.replaceString(editable, start, end);
        // The marker is read again because the replace moved its end: the inclusive end follows
        // the inserted name and space.
        spans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
        if (spans.length == 1) {
            start = editable.getSpanStart(spans[0]);
            end = editable.getSpanEnd(spans[0]);
            spanFactory.setSpan(spanFactory.create(), editable, start, end);
        } else {
            _L.e(TAG, "completeMention, IncompleteMentionSpan has %d instances!", spans.length);
        }

        // Also clears the marker created in the no-marker branch above, so no incomplete span
        // remains after completion.
        removeIncompleteSpan(editable);
    }

    /**
     * @param id      - id of token to be selected.
     */
    public static void setTokenSelected(Spanned spanned, int id) {
        // Selects every token whose id matches and deselects all others; no token is selected if
        // no id matches.
        TokenSpan[] tokenSpans = spanned.getSpans(0, spanned.length(), TokenSpan.class);
        for (TokenSpan tokenSpan : tokenSpans) {
            tokenSpan.setSelected(tokenSpan.getId() == id);
        }
    }

    public static String getIncompleteMentionText(CharSequence charSequence) {
        Spannable spannable = new SpannableStringBuilder(charSequence);
        IncompleteMentionSpan[] spans = spannable.getSpans(0, charSequence.length(), IncompleteMentionSpan.class);
        if (spans.length == 1) {
            Character c = getCharFromMode(spans[0].getMode());
            int start = spannable.getSpanStart(spans[0]);
            int end = spannable.getSpanEnd(spans[0]);

            String substring = charSequence.toString().substring(start, end);
            if (!substring.isEmpty() && c != null && substring.charAt(0) == c) {
                substring = substring.replaceFirst(c.toString(), "");
            }
            return substring;
        } else {
            _L.d(TAG, "completeMention, IncompleteMentionSpan has %d instances!", spans.length);
            return "";
        }
    }

    /**
     * Returns null for StartWithChars and null, so callers must check before comparing characters.
     */
    public static Character getCharFromMode(Mode mode) {
        if (mode == Mode.StartWithSharp) {
            return SHARP_CHAR;
        } else if (mode == Mode.StartWithAt) {
            return AT_CHAR;
        } else {
            return null;
        }
    }

    /**
     * Keeps the ids in the order getSpans returns the spans and collapses duplicates, so two
     * mentions of one person give one id; a null argument gives an empty set.
     */
    public static Set<Integer> getMentionIds(Spanned spanned) {
        if (spanned == null) {
            return Collections.emptySet();
        }
        IdentifiableSpan[] spans = spanned.getSpans(0, spanned.length(), IdentifiableSpan.class);
        Set<Integer> ids = new LinkedHashSet<>();
        for (IdentifiableSpan span : spans) {
            ids.add(span.getId());
        }
        return ids;
    }

    /**
     * Prefers the first selected token, falls back to the first token in the array, and returns 0
     * when there are no tokens.
     */
    public static Integer getAssigneeIdFromTokens(Spanned spanned) {
        TokenSpan[] spans = spanned.getSpans(0, spanned.length(), TokenSpan.class);
        for (TokenSpan span : spans) {
            if (span.isSelected()) {
                return span.getId();
            }
        }
        return spans.length > 0 ? (int) spans[0].getId() : 0;
    }

    public static void removeIncompleteSpan(Spannable editable) {
        IncompleteMentionSpan[] completionSpans = editable.getSpans(0, editable.length(), IncompleteMentionSpan.class);
        for (IncompleteMentionSpan span : completionSpans) {
            editable.removeSpan(span);
        }
    }

    /**
     * Deletes both the span and the characters it covered; the offsets are read before removal,
     * because a removed span no longer reports them.
     */
    public static void removeCompleteSpan(Editable editable, IdentifiableSpan identifiableSpan) {
        if (identifiableSpan == null) {
            return;
        }
        int start = editable.getSpanStart(identifiableSpan);
        int end = editable.getSpanEnd(identifiableSpan);
        editable.removeSpan(identifiableSpan);
        editable.replace(start, end, "");
    }

    /**
     * end is exclusive, as in String.substring.
     */
    private static boolean hasDelimitersWithin(String s, int start, int end) {
        String substring = s.substring(start, end);
        for (String delimiter : delimiters) {
            if (substring.contains(delimiter)) {
                _L.d(TAG, "hasDelimitersWithin, IncompleteMentionSpan contains delimiter %s", delimiter);
                return true;
            }
        }

        return false;
    }

    /**
     * The arguments follow TextWatcher.onTextChanged: count characters replaced before characters
     * starting at start. In the @ and # modes a marker starts only where the inserted text begins
     * with the mode char. In StartWithChars any insertion starts one, with an exclusive start so
     * that text typed just before it stays outside. ignoreDelimiters affects only that first
     * check; once a marker exists, a delimiter inside it always removes it.
     */
    public static void onTextChanged(Spannable s, int start, int before, int count, Mode mode, boolean ignoreDelimiters) {
        String userInput = s.toString();

        if (mode == Mode.StartWithAt || mode == Mode.StartWithSharp) {
            Character modeChar = getCharFromMode(mode);
            _L.d(TAG, "onTextChanged, @ mode");
            // Example: typing "@" at offset 5 gives count 1 and a marker at 5..6; typing "j" at 6
            // then lands on the inclusive end, and the marker grows to 5..7.
            if (start < userInput.length() && modeChar != null && userInput.charAt(start) == modeChar && count > 0 && !hasIncompleteMention(s)) {
                _L.d(TAG, "onTextChanged, trying to add IncompleteMentionSpan");
                if (!ignoreDelimiters) {
                    if (hasDelimitersWithin(userInput, start, start + count)) {
                        return;
                    }
                }

                _L.d(TAG, "onTextChanged, adding  IncompleteMentionSpan");
                s.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (count > 0 && hasIncompleteMention(s)) {
                SpanBounds spanBounds = getIncompleteMentionPositions(s);
                if (spanBounds != null) {
                    String substring = userInput.substring(spanBounds.start, spanBounds.end);
                    for (String delimiter : MentionHelper.delimiters) {
                        if (substring.contains(delimiter)) {
                            _L.d(TAG, "onTextChanged, IncompleteMentionSpan interrupted by delimiter %s, deleting IncompleteMentionSpan", delimiter);
                            removeIncompleteSpan(s);
                            return;
                        }
                    }


                    // typing outside the current incomplete mention drops it and may start a new one
                    if (start + count < spanBounds.start || start > spanBounds.end) {
                        _L.d(TAG, "onTextChanged, IncompleteMentionSpan interrupted by typing new mention at position %s", start);
                        removeIncompleteSpan(s);
                        if (modeChar != null && userInput.charAt(start) == modeChar) {
                            _L.d(TAG, "onTextChanged, adding  IncompleteMentionSpan at position %s", start);
                            s.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            } else if (count < before && hasIncompleteMention(s)) {
                SpanBounds spanBounds = getIncompleteMentionPositions(s);
                if (spanBounds != null && spanBounds.start == spanBounds.end) {
                    _L.d(TAG, "onTextChanged, user deleted content of IncompleteMentionSpan, deleting  IncompleteMentionSpan");
                    removeIncompleteSpan(s);
                }
            }
        } else if (mode == Mode.StartWithChars) {
            _L.d(TAG, "onTextChanged, StartWithChars mode");
            if (count > 0 && !hasIncompleteMention(s)) {
                _L.d(TAG, "onTextChanged, trying to add IncompleteMentionSpan");
                if (!ignoreDelimiters) {
                    if (hasDelimitersWithin(userInput, start, start + count)) {
                        return;
                    }
                }
                _L.d(TAG, "onTextChanged, adding  IncompleteMentionSpan");
                // Exclusive-inclusive: typing before the marker does not join it, but typing at
                // its end does.
                s.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (count > 0) {
                SpanBounds incompleteMentionPositions = getIncompleteMentionPositions(s);
                if (incompleteMentionPositions != null && incompleteMentionPositions.start == incompleteMentionPositions.end) {
                    if (incompleteMentionPositions.end == s.length()) {
                        removeIncompleteSpan(s);
                        s.setSpan(new IncompleteMentionSpan(mode), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * An existing marker fixes the mode; otherwise an inserted @ or # at start chooses it. For any
     * other character, or for a deletion where count is 0, null is returned.
     */
    public static Mode determineMode(Spanned text, int start, int count) {
        if (hasIncompleteMention(text)) { //Regardless the symbol at [start], mode remains the same
            return getIncompleteMentionMode(text);
        } else if (count != 0 && start < text.length()) {
            if (text.charAt(start) == AT_CHAR) {
                return Mode.StartWithAt;
            } else if (text.charAt(start) == SHARP_CHAR) {
                return Mode.StartWithSharp;
            }
        }
        //otherwise mode will be set when a new incomplete mention is created
        return null;
    }

    /**
     * Trims and validates finished spans without collecting removed ids.
     */
    public static void afterTextChanged(Editable editable, AccountKey accountKey, CacheController cc, AccountController ac) {
        afterTextChanged(editable, accountKey, cc, null, false, ac);
    }

    /**
     * The removed ids are reduced by the ids still present, so deleting one of two mentions of the
     * same id reports nothing. The listener is called without a null check whenever something is
     * left to report.
     */
    public static void afterTextChanged(Editable editable, AccountKey accountKey, CacheController cc, Consumer<Set<Integer>> onRemovedIdentifiableSpansListener, AccountController ac) {
        Set<Integer> removedSpanIds = afterTextChanged(editable, accountKey, cc, null, true, ac);
        if (Utils.Collections.isEmpty(removedSpanIds)) {
            return;
        }
        Set<Integer> currentSpanIds = getMentionIds(editable);
        removedSpanIds.removeAll(currentSpanIds);

        if (!removedSpanIds.isEmpty()) {
            onRemovedIdentifiableSpansListener.accept(removedSpanIds);
        }
    }

    /**
     * Works through every finished span, comparing its covered text with getNormativeText. After
     * the first deletion it recurses with the set of ids so far, because replacing text shifts the
     * offsets of the remaining spans and the array read at the start is stale. The recursion ends
     * when a full pass deletes nothing; the result is null when nothing was removed or
     * writeRemoved is false.
     */
    private static Set<Integer> afterTextChanged(Editable editable, AccountKey accountKey, CacheController cc, Set<Integer> removedIdentifiableSpansIds, boolean writeRemoved, AccountController ac) {
        if (editable == null) {
            return null;
        }

        IdentifiableSpan[] identifiableSpans = editable.getSpans(0, editable.length(), IdentifiableSpan.class);
        for (IdentifiableSpan identifiableSpan : identifiableSpans) {
            int start = editable.getSpanStart(identifiableSpan);
            int end = editable.getSpanEnd(identifiableSpan);
            String name = identifiableSpan.getNormativeText(accountKey, cc, ac);
            String sub = editable.toString().substring(start, end);
            // A span covering its name plus exactly one trailing comma, period or space is shrunk
            // by one character; for example "Ann Lee " becomes "Ann Lee", and its flags are kept.
            if (sub.equals(name + ",") || sub.equals(name + ".") || sub.equals(name + SPACE)) {
                editable.removeSpan(identifiableSpan);
                // The span is removed and set again with the same object so that its end moves
                // back while its flags stay unchanged.
                end = end - 1;
                editable.setSpan(identifiableSpan, start, end, editable.getSpanFlags(identifiableSpan));
                start = editable.getSpanStart(identifiableSpan);
                end = editable.getSpanEnd(identifiableSpan);
                sub = editable.toString().substring(start, end);
            }
            // Any other mismatch, such as an edit inside the name, deletes the whole mention along
            // with its text.
            if (!sub.equals(name)) {
                _L.d(TAG, "afterTextChanged, sub: %s, start: %s, end: %s, span: %s", sub, start, end, identifiableSpan);
                _L.d(TAG, "afterTextChanged, person name: %s", name);
                _L.d(TAG, "afterTextChanged, deleting span");

                editable.removeSpan(identifiableSpan);
                // Every removed id is recorded; the set is created on the first removal and
                // recursion passes it on.
                Set<Integer> ids = removedIdentifiableSpansIds;
                if (writeRemoved && removedIdentifiableSpansIds == null) {
                    ids = new HashSet<>();
                }
                if (ids != null) {
                    ids.add(identifiableSpan.getId());
                }
                editable.replace(start, end, "");
                return afterTextChanged(editable, accountKey, cc, ids, writeRemoved, ac);
            }
        }
        return removedIdentifiableSpansIds;
    }

    /**
     * When no token is selected, the last one in the array is selected; an empty text is left
     * unchanged.
     */
    public static void fixTokenSpanSelection(Spanned spanned) {
        TokenSpan[] tokenSpans = spanned.getSpans(0, spanned.length(), TokenSpan.class);
        boolean hasSelection = false;
        for (TokenSpan tokenSpan : tokenSpans) {
            if (tokenSpan.isSelected()) {
                hasSelection = true;
            }
        }

        if (tokenSpans.length > 0 && !hasSelection) {
            tokenSpans[tokenSpans.length - 1].setSelected(true);
        }
    }

    /**
     * Highlighting is set on each token's view and compares object identity, so at most one view
     * is marked.
     */
    public static void setTokenHighlighted(Spanned spanned, TokenSpan tokenSpan) {
        TokenSpan[] tokenSpans = spanned.getSpans(0, spanned.length(), TokenSpan.class);
        for (TokenSpan tokenSpan1 : tokenSpans) {
            tokenSpan1.view.setSelected(tokenSpan1 == tokenSpan);
        }
    }

    /**
     * Only tokens whose current id equals emailParticipantId get the new person id; the token id
     * itself is not changed.
     */
    public static void replaceEmailParticipantIdByPersonId(Spanned spanned, int emailParticipantId, int personId) {
        TokenSpan[] tokenSpans = spanned.getSpans(0, spanned.length(), TokenSpan.class);
        Utils.Arrays.forEach(tokenSpans, tokenSpan -> {
            if (tokenSpan.getId() == emailParticipantId)
                tokenSpan.setPersonId(personId);
        });
    }

    public enum CompletionType {
        HighlightedText, Token
    }

    /**
     * completeMention calls replaceString first to write the text, then create and setSpan over
     * the range the marker ends up covering, which includes the trailing space.
     */
    public static abstract class SpanFactory {
        public abstract IdentifiableSpan create();

        public abstract void setSpan(IdentifiableSpan span, Spannable editable, int start, int end);

        public abstract void replaceString(Editable editable, int start, int end);
    }

    /**
     * Builds MentionSpans for one person; the inserted text is the person's name as Person.getName
     * resolves it.
     */
    public static class MentionSpanFactory extends SpanFactory {
        private final int personId;
        private final AccountKey accountKey;
        private final CacheController cc;
        private final AccountController ac;

        public MentionSpanFactory(int personId, AccountKey accountKey, CacheController cc, AccountController ac) {
            this.personId = personId;
            this.accountKey = accountKey;
            this.cc = cc;
            this.ac = ac;
        }

        @Override
        public IdentifiableSpan create() {
            return new MentionSpan(personId);
        }

        @Override
        public void setSpan(IdentifiableSpan span, Spannable editable, int start, int end) {
            // end - 1 leaves the trailing space written by replaceString outside the span, so the
            // span covers exactly the name that afterTextChanged compares against.
            editable.setSpan(span, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void replaceString(Editable editable, int start, int end) {
            String personFullNameOrEmail = Person.getName(personId, accountKey, cc, ac);
            editable.replace(start, end, personFullNameOrEmail);
            // An empty range at the end of the name, so the space is inserted, not replaced.
            editable.replace(personFullNameOrEmail.length() + start, start + personFullNameOrEmail.length(), SPACE);
        }
    }

    /**
     * Builds TokenSpan chips from a view model; unlike MentionSpanFactory, it writes the model's
     * name and keeps the trailing space inside the span.
     */
    public static class TokenSpanFactory extends SpanFactory {
        private final TokenViewModel tokenViewModel;
        private final View parentView;
        private final TokenSpan.OnTokenDeletedListener onDeletedListener;
        private final TokenSpan.OnTokenSelectedListener onSelectedListener;

        public TokenSpanFactory(TokenViewModel tokenViewModel, View parentView, TokenSpan.OnTokenSelectedListener onSelectedListener, TokenSpan.OnTokenDeletedListener onDeletedListener) {
            this.tokenViewModel = tokenViewModel;
            this.parentView = parentView;
            this.onDeletedListener = onDeletedListener;
            this.onSelectedListener = onSelectedListener;
        }

        /**
         * Builds tokens without a selection listener.
         */
        public TokenSpanFactory(TokenViewModel tokenViewModel, View parentView, TokenSpan.OnTokenDeletedListener onDeletedListener) {
            this(tokenViewModel, parentView, null, onDeletedListener);
        }

        @Override
        public IdentifiableSpan create() {
            return createTokenSpan();
        }

        /**
         * Whether a delete listener exists is passed to the token view builder, and the token is
         * sized to the parent view's width less its padding.
         */
        public TokenSpan createTokenSpan() {
            TokenSpan tokenSpan = new TokenSpan(
                    ViewUtils.getViewForToken(P.getApp(), tokenViewModel, onDeletedListener != null),
                    tokenViewModel.getId(),
                    tokenViewModel.getName(),
                    ViewUtils.getWidthConsiderPadding(parentView),
                    onSelectedListener,
                    onDeletedListener);
            return tokenSpan;
        }

        @Override
        public void setSpan(IdentifiableSpan span, Spannable editable, int start, int end) {
            editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            _L.d(TAG, "setSpan, start: %s, end: %s, editable: %s, lastMentionEnd: %s", start, end, editable, lastMentionEndPosition(editable));
        }

        @Override
        public void replaceString(Editable editable, int start, int end) {
            String personFullNameOrEmail = tokenViewModel.getName();
            editable.replace(start, end, personFullNameOrEmail);
            editable.replace(personFullNameOrEmail.length() + start, start + personFullNameOrEmail.length(), SPACE);
        }
    }
}
