/*
 * Keeps the formatting of an editable text in step with the user's selection and typing, and
 * applies toolbar formatting through a SpanEditor. The presenter holds the Editable being edited,
 * the current selection, and one cached array for each span type: bold, italic, strikethrough, the
 * two list kinds with their markers, quote, code, header and four background colors.
 * onSelectionChanged rebuilds every cache from the text and shows or hides the editing UI.
 * onTextChanged repairs block and inline spans around deletions and line breaks. The toolbar
 * handlers toggle spans over the stored selection, often removing clashing block spans first, and
 * then run onSpanAdded. Wherever the presenter edits the text itself it raises mIsTextEdited, and
 * any onTextChanged call that arrives in that window returns at once.
 */
package net.pellania.androidclient.newdesign.rich_text_editing;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;

import androidx.core.util.Pair;

import java.util.List;

import net.pellania.androidclient.common.rich_text.SpanEditor;
import net.pellania.androidclient.common.rich_text.span.BlueBackgroundSpan;
import net.pellania.androidclient.common.rich_text.span.BoldSpan;
import net.pellania.androidclient.common.rich_text.span.CodeSpan;
import net.pellania.androidclient.common.rich_text.span.GreenBackgroundSpan;
import net.pellania.androidclient.common.rich_text.span.HeaderSpan;
import net.pellania.androidclient.common.rich_text.span.ItalicSpan;
import net.pellania.androidclient.common.rich_text.span.NumericSpanRichText;
import net.pellania.androidclient.common.rich_text.span.OliSpan;
import net.pellania.androidclient.common.rich_text.span.QuoteSpan;
import net.pellania.androidclient.common.rich_text.span.RedBackgroundSpan;
import net.pellania.androidclient.common.rich_text.span.UliSpan;
import net.pellania.androidclient.common.rich_text.span.YellowBackgroundSpan;
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan;
import net.pellania.androidclient.knowledge_base.present.content.spans.BulletSpan;
import net.pellania.androidclient.newdesign.arch.PresenterBase;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * The view comes from PresenterBase as mView and may be null. The list, quote, code, header and
 * link handlers, and the UI part of selection handling, check it before use.
 */
public class RichTextEditingPresenterImpl extends PresenterBase<RichTextEditingContract.View> implements RichTextEditingContract.Presenter
{
    /**
     * Starts as an empty builder. Each onSelectionChanged call replaces it with the Editable
     * passed in (or with a fresh empty one when that text is empty), and every later span
     * operation works on that reference.
     */
    private Editable mEditedText = new SpannableStringBuilder();
    /**
     * Re-entrancy guard, set to true around the presenter's own insertions and deletions. While it
     * is true, onTextChanged returns immediately, so those edits are not processed as user typing.
     */
    private boolean mIsTextEdited;

    /**
     * Tracks whether showEditingUi was called without a later hideEditingUi. This keeps
     * showEditingUi from being called again on every selection change inside a non-empty range.
     */
    private boolean mIsUiShown;
    /**
     * The selection every toolbar action applies to. It is set by onSelectionChanged and widened
     * by expandMentionSelection and onLinkPressed. The list handlers move it line by line while
     * they walk a range.
     */
    private int mSelectedTextStart, mSelectedTextEnd;

    /**
     * One cached array per span type. Every SpanEditor call takes the current array and returns
     * its replacement, so each result must be assigned back to the field. onSelectionChanged
     * rebuilds all of them from the text.
     */
    private BoldSpan[] mBoldSpans = new BoldSpan[]{};
    private ItalicSpan[] mItalicSpans = new ItalicSpan[]{};
    private StrikethroughSpan[] mStrikeThroughSpans = new StrikethroughSpan[]{};
    private UliSpan[] mUnorderedListSpans = new UliSpan[]{};
    private OliSpan[] mOrderedListSpans = new OliSpan[]{};
    private BulletSpan[] mBulletListSpans = new BulletSpan[]{};
    private NumericSpanRichText[] mNumericListSpan = new NumericSpanRichText[]{};
    private QuoteSpan[] mQuoteSpans = new QuoteSpan[]{};
    private CodeSpan[] mCodeSpans = new CodeSpan[]{};
    /**
     * The four background color arrays are kept exclusive over a selection: onColorPressed removes
     * the other three before toggling the chosen one.
     */
    private RedBackgroundSpan[] redSpans = new RedBackgroundSpan[0];
    private BlueBackgroundSpan[] blueSpans = new BlueBackgroundSpan[0];
    private YellowBackgroundSpan[] yellowSpans = new YellowBackgroundSpan[0];
    private GreenBackgroundSpan[] greenSpans = new GreenBackgroundSpan[0];
    private HeaderSpan[] headerSpans = new HeaderSpan[0];
    /**
     * When false, onSelectionChanged only records the text and selection. It then skips the cache
     * refresh and any UI change.
     */
    private boolean mIsEnabled = true;

    /**
     * Bound to the initial empty builder. onSelectionChanged replaces it for each non-empty text,
     * so getSpansOfSelection and the span edits read the text last passed in.
     */
    private SpanEditor spanEditor = new SpanEditor(mEditedText);
    /**
     * Runs after a toolbar action and after automatic marker changes in onTextChanged. The default
     * does nothing, so anything that must react to added or removed spans has to replace it.
     */
    public Runnable onSpanAdded = () -> {

    };

    /**
     * Wraps a String in a new Editable from the platform factory. It is used to swap an empty text
     * for a fresh empty Editable.
     */
    private static Editable toEditable(String text)
    {
        return Editable.Factory.getInstance().newEditable(text);
    }

    /**
     * The text and selection are stored before the enabled check, so the stored range stays
     * current even when rich text is disabled.
     */
    @Override
    public void onSelectionChanged(Editable editedText, int selStart, int selEnd)
    {
        mEditedText = editedText;
        mSelectedTextStart = selStart;
        mSelectedTextEnd = selEnd;

        if (!mIsEnabled)
            return;

        // An empty text has nothing to track. The reference is replaced by a fresh empty Editable,
        // and the editing UI is hidden only if it was shown. The presenter keeps that fresh
        // Editable until the next call brings the view's text back.
        if (TextUtils.isEmpty(editedText))
        {
            mEditedText = toEditable("");
            if (mIsUiShown && mView != null)
            {
                mView.hideEditingUi();
                mIsUiShown = false;
            }
            return;
        }

        // A new SpanEditor is bound to this text. getSpansOfSelection collects the span objects
        // for selStart..selEnd before the caches are rebuilt, and that list is what the view
        // receives below.
        spanEditor = new SpanEditor(editedText);
        List<Object> spanList = spanEditor.getSpansOfSelection(selStart, selEnd);

        // refresh the cached spans of the whole text
        mBoldSpans = mEditedText.getSpans(0, mEditedText.length(), BoldSpan.class);
        mItalicSpans = mEditedText.getSpans(0, mEditedText.length(), ItalicSpan.class);
        mStrikeThroughSpans = mEditedText.getSpans(0, mEditedText.length(), StrikethroughSpan.class);
        mUnorderedListSpans = mEditedText.getSpans(0, mEditedText.length(), UliSpan.class);
        mOrderedListSpans = mEditedText.getSpans(0,mEditedText.length(), OliSpan.class);
        mBulletListSpans = mEditedText.getSpans(0, mEditedText.length(), BulletSpan.class);
        mNumericListSpan = mEditedText.getSpans(0,mEditedText.length(), NumericSpanRichText.class);
        mQuoteSpans = mEditedText.getSpans(0,mEditedText.length(), QuoteSpan.class);
        mCodeSpans = mEditedText.getSpans(0, mEditedText.length(), CodeSpan.class);
        headerSpans = mEditedText.getSpans(0, mEditedText.length(), HeaderSpan.class);
        redSpans = mEditedText.getSpans(0, mEditedText.length(), RedBackgroundSpan.class);
        greenSpans = mEditedText.getSpans(0, mEditedText.length(), GreenBackgroundSpan.class);
        blueSpans = mEditedText.getSpans(0, mEditedText.length(), BlueBackgroundSpan.class);
        yellowSpans = mEditedText.getSpans(0, mEditedText.length(), YellowBackgroundSpan.class);

        // The caches are refreshed even when no view is attached, so text-change handling still
        // sees current spans.
        if (mView == null)
            return;


        // A non-empty range shows the editing UI once and sends it the selected spans each time. A
        // collapsed cursor hides it. For example, selecting 3..8 shows the UI and tapping at 5
        // hides it. Unlike the empty-text branch, this hide runs even when mIsUiShown is already
        // false.
        if (mSelectedTextStart < mSelectedTextEnd)
        {
            if (!mIsUiShown)
            {
                mView.showEditingUi();
                mIsUiShown = true;
            }
            mView.updateUiState(spanList);
        } else
        {
            mView.hideEditingUi();
            mIsUiShown = false;
        }
    }

    /**
     * Returns the paragraph range around an insertion at start, so block spans can be carried onto
     * it. When the change added characters (count greater than before), a line break is inserted
     * after the new text and count grows by one to include it. The range then comes from
     * getExpandedParagraphSelection over start - 1..start + count. For example, one character
     * inserted at 10 gets a break at 11, and the expansion starts from 9..12. Callers hold
     * mIsTextEdited during the insertion.
     */
    private Pair<Integer, Integer> expandParagraphOnMergeListSpanConflict(int start, int before, int count)
    {
        if (count - before > 0)
        {
            mEditedText.insert(start + count, "\n");
            count += 1;
        }
        return SpanEditor.getExpandedParagraphSelection(mEditedText.toString(), start - 1, start + count);
    }

    /**
     * Runs after every processed change on start..start + count. The range is tested pairwise
     * against four block kinds: unordered list, ordered list, quote and code. That makes six
     * pairs, and headers are not among them. If any pair covers the whole range, the range is
     * widened to paragraph bounds and all list markers, list, quote and code spans are removed
     * from it, so the paragraph ends up as plain text.
     */
    private void removeParagraphSpanMergeConflicts(int start, int count)
    {
        //сначала ищем конфликтующие абзаца, когда фактически произошло соединение двух блоков
        if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mUnorderedListSpans) && SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mOrderedListSpans) ||
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mUnorderedListSpans) && SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mQuoteSpans) ||
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mUnorderedListSpans) && SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mCodeSpans) ||
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mOrderedListSpans) && SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mQuoteSpans) ||
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mOrderedListSpans) && SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mCodeSpans) ||
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mQuoteSpans) && SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start + count, mCodeSpans))
        {
            //расширяем фактическое выделение, чтобы не затрагивать соседние блоки кода/ список / цитаты.
            Pair<Integer, Integer> expandedSpan = SpanEditor.getExpandedParagraphSelection(mEditedText.toString(), start, start + count);
            // Both members of the returned pair are checked. If either is null, no span is
            // touched.
            if (expandedSpan.first != null && expandedSpan.second != null)
            {
                mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, expandedSpan.first, expandedSpan.second, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
                mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, expandedSpan.first, expandedSpan.second, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, expandedSpan.first, expandedSpan.second, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
                // The numeric template gets its number from getIndexText at the expanded paragraph
                // start.
                mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, expandedSpan.first, expandedSpan.second, createNewNumericSpanRichText(getIndexText(expandedSpan.first)), mNumericListSpan, new NumericSpanRichText[]{});
                mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, expandedSpan.first, expandedSpan.second, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
                mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, expandedSpan.first, expandedSpan.second, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
            }
        }
    }

    /**
     * A single zero-width space, so its length is 1. onTextChanged inserts it after a line break
     * typed inside a block, giving the new line one character. When it sits right before a newly
     * typed break, it marks an empty item that should end the block.
     */
    private final static String ZERO_SPACE_CHAR = "\u200B";

    /**
     * Builds a bullet marker from the dp_8 and dp_2 dimensions and the text_primary color. Every
     * call creates a new instance.
     */
    private BulletSpan createNewBulletSpan()
    {
        return new BulletSpan(ResourceUtils.dimension(R.dimen.dp_8),
                ResourceUtils.dimension(R.dimen.dp_2), ResourceUtils.getColor(R.color.text_primary));
    }

    /**
     * Builds a numbered-list marker from the dp_8 dimension, showing the given order number.
     */
    private NumericSpanRichText createNewNumericSpanRichText(int order)
    {
         return new NumericSpanRichText(ResourceUtils.dimension(R.dimen.dp_8), order);
    }

    /**
     * Handles count new characters replacing before old ones at start, where s is the text after
     * the change. changedSymbols is compared with the placeholder on deletions and searched for
     * breaks otherwise. The steps run in this order: restore the empty state, prune empty spans
     * after a deletion, drop a break left in front of a deleted placeholder, carry blocks over
     * inserted breaks, handle a single typed break, and finally resolve block conflicts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count, CharSequence changedSymbols)
    {
        // Returns during the presenter's own edits. A null text reference also stops all handling.
        if (mIsTextEdited || mEditedText == null)
            return;

        //в случае удаления первого / единственного символа мы
        // возвращаем поведение spans к поведению, когда в редакторе есть только ZERO_SPACE
        if ((before - count) > 0 && mEditedText.length() == 0)
        {
            // The guard is raised before the placeholder is inserted at 0. Then every one of the
            // fourteen cached span types is cut over 0..1 with a null template, so no formatting
            // carries into the next typing.
            mIsTextEdited = true;
            mEditedText.insert(0, ZERO_SPACE_CHAR);
            mBoldSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mBoldSpans, new BoldSpan[]{});
            mItalicSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mItalicSpans, new ItalicSpan[]{});
            mStrikeThroughSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mStrikeThroughSpans, new StrikethroughSpan[]{});
            mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mOrderedListSpans, new OliSpan[]{});
            mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mUnorderedListSpans, new UliSpan[]{});
            mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mBulletListSpans, new BulletSpan[]{});
            mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mNumericListSpan, new NumericSpanRichText[]{});
            mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mQuoteSpans, new QuoteSpan[]{});
            mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, mCodeSpans, new CodeSpan[]{});
            headerSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, headerSpans, new HeaderSpan[]{});

            redSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, redSpans, new RedBackgroundSpan[]{});
            greenSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, greenSpans, new GreenBackgroundSpan[]{});
            blueSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, blueSpans, new BlueBackgroundSpan[]{});
            yellowSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, 0, ZERO_SPACE_CHAR.length(), null, yellowSpans, new YellowBackgroundSpan[]{});

            // If the placeholder is still there it is deleted again, leaving an empty text with
            // cleared caches. The guard is lowered before returning, so no later step runs for
            // this change.
            if(mEditedText.length() > 0)
                mEditedText.replace(0, ZERO_SPACE_CHAR.length(),"");

            mIsTextEdited = false;
            return;
        }
        // Any deletion (before greater than count) prunes spans of all fourteen cached types
        // through removeEmptySpans.
        if ((before - count) > 0)
        {
           // удаление в любом варианте также обозначает, что вообще ни один Rich span не может быть активным , если длина строки составляет 0
            mBoldSpans = spanEditor.removeEmptySpans(mEditedText, mBoldSpans, new BoldSpan[]{});
            mItalicSpans = spanEditor.removeEmptySpans(mEditedText, mItalicSpans, new ItalicSpan[]{});
            mStrikeThroughSpans = spanEditor.removeEmptySpans(mEditedText, mStrikeThroughSpans, new StrikethroughSpan[]{});
            mUnorderedListSpans = spanEditor.removeEmptySpans(mEditedText, mUnorderedListSpans, new UliSpan[]{});
            mOrderedListSpans = spanEditor.removeEmptySpans(mEditedText, mOrderedListSpans, new OliSpan[]{});
            mBulletListSpans = spanEditor.removeEmptySpans(mEditedText, mBulletListSpans, new BulletSpan[]{});
            mNumericListSpan = spanEditor.removeEmptySpans(mEditedText,mNumericListSpan, new NumericSpanRichText[]{});
            mQuoteSpans = spanEditor.removeEmptySpans(mEditedText, mQuoteSpans, new QuoteSpan[]{});
            mCodeSpans = spanEditor.removeEmptySpans(mEditedText, mCodeSpans, new CodeSpan[]{});
            headerSpans = spanEditor.removeEmptySpans(mEditedText, headerSpans, new HeaderSpan[]{});

            redSpans = spanEditor.removeEmptySpans(mEditedText, redSpans, new RedBackgroundSpan[]{});
            greenSpans = spanEditor.removeEmptySpans(mEditedText, greenSpans, new GreenBackgroundSpan[]{});
            blueSpans = spanEditor.removeEmptySpans(mEditedText, blueSpans, new BlueBackgroundSpan[]{});
            yellowSpans = spanEditor.removeEmptySpans(mEditedText, yellowSpans, new YellowBackgroundSpan[]{});
        }

        // A single deleted placeholder that had a line break right before it means an empty item
        // was erased, so that break is removed too, under the guard. For example, with "a", a
        // break and a placeholder, deleting the placeholder at 2 leaves s as "a" plus a break, and
        // the break at 1 is deleted, which leaves "a".
        if ((before - count) > 0 && changedSymbols.length() == 1 && changedSymbols.charAt(0) == ZERO_SPACE_CHAR.charAt(0))
        {
            if(start > 0 && s.charAt(start-1) == '\n')
            {
                mIsTextEdited = true;
                mEditedText.replace(start-1, start, "");
                mIsTextEdited = false;
            }
        }

        // line break inside a list, quote or code block: extend that block over the new paragraph
        if (changedSymbols.toString().contains("\n") && start > 0 && start < mEditedText.length())
        {
            // The guard is raised because expandParagraphOnMergeListSpanConflict may insert a line
            // break and the span calls edit the text.
            mIsTextEdited = true;
            // The block kind is read from the character before start, using a zero-length check at
            // start - 1. The first match wins, in this order: numbered list, bullet list, quote,
            // code. Each branch strips the other kinds from the new paragraph range and then sets
            // its own spans, so the new paragraph continues the block it came from.
            if(SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start-1, start-1, mNumericListSpan))
            {
                Pair<Integer, Integer> selectedParagraph = expandParagraphOnMergeListSpanConflict(start, before, count);
                mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
                mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
                mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new CodeSpan(), mCodeSpans, new CodeSpan[]{});

                mOrderedListSpans = spanEditor.setNewSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
                // The marker number comes from getIndexText at the paragraph start, which counts
                // earlier markers in the same ordered list.
                mNumericListSpan = spanEditor.setNewSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewNumericSpanRichText(getIndexText(selectedParagraph.first)), mNumericListSpan, new NumericSpanRichText[]{});
            }
            else if(SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start-1, start-1, mBulletListSpans))
            {
                Pair<Integer, Integer> selectedParagraph = expandParagraphOnMergeListSpanConflict(start, before, count);
                mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
                mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewNumericSpanRichText(getIndexText(selectedParagraph.first)), mNumericListSpan, new NumericSpanRichText[]{});
                mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
                mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new CodeSpan(), mCodeSpans, new CodeSpan[]{});

                mUnorderedListSpans = spanEditor.setNewSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
                mBulletListSpans = spanEditor.setNewSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
            }
            else if(SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start-1, start-1, mQuoteSpans))
            {
                Pair<Integer, Integer> selectedParagraph = expandParagraphOnMergeListSpanConflict(start, before, count);
                mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
                mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewNumericSpanRichText(getIndexText(selectedParagraph.first)), mNumericListSpan, new NumericSpanRichText[]{});
                mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
                mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new CodeSpan(), mCodeSpans, new CodeSpan[]{});

                mQuoteSpans = spanEditor.setNewSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
            }
            else if(SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start-1, start-1, mCodeSpans))
            {
                Pair<Integer, Integer> selectedParagraph = expandParagraphOnMergeListSpanConflict(start, before, count);
                mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
                mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewNumericSpanRichText(getIndexText(selectedParagraph.first)), mNumericListSpan, new NumericSpanRichText[]{});
                mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
                mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});

                mCodeSpans = spanEditor.setNewSpan(mEditedText, selectedParagraph.first, selectedParagraph.second, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
            }
            mIsTextEdited = false;
        }

        // Only a single typed character that is a line break at position start (with start greater
        // than 0) reaches this branch.
        if(start > 0 && count == 1 && s.charAt(start) == '\n')
        {
            // containsParagraph is true anywhere inside an ordered or unordered list. For quote,
            // code and header spans it is true only at the span's last position: each of those
            // pairs fails when the span also covers start..start + 1.
            boolean containsParagraph = SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start, mOrderedListSpans);
            containsParagraph |= SpanEditor.isSelectedTextCompletelySpanned(mEditedText,start, start, mUnorderedListSpans);
            containsParagraph |= SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start, mQuoteSpans) && !SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start,start +1, mQuoteSpans);
            containsParagraph |= SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start, mCodeSpans) && !SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start,start +1, mCodeSpans);
            containsParagraph |= SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start, headerSpans) && !SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start,start +1, headerSpans);

            // Outside any block, a break typed right after another break closes the bold, italic
            // and strikethrough spans that end there, and deletes the extra break. This needs
            // start greater than 1 and at least one character after start.
            if (!containsParagraph && start+1 < mEditedText.length())
            {
                // If Span contains more than once \n - then it's not a line screen, but the end of paragraph.
                if(start>1 && start < s.length() && s.charAt(start) == '\n' && s.charAt(start-1) == '\n')
                {
                    mIsTextEdited = true;
                    removeSimpleSpansOnSecondLineBreakClick(start, true);
                    mIsTextEdited = false;
                }
            }
            else
            {
                // Inside a block the guard is raised, because both paths below change the text.
                mIsTextEdited = true;

                // line break on an empty item: finish the paragraph span
                if (s.charAt(start-1) == ZERO_SPACE_CHAR.charAt(0))
                {
                    // The character before start is a placeholder, so the item is empty. Simple
                    // spans are closed without deleting anything, then the first block kind found
                    // over start - 1..start is cut back. List spans are cut from start - 1 to the
                    // end that getCurrentSpanEnd reports. The ordered case then renumbers the
                    // remaining markers.
                    removeSimpleSpansOnSecondLineBreakClick(start, false);
                    if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start - 1, start, mUnorderedListSpans))
                    {
                        // getCurrentSpanEnd returns the span's end when only whitespace follows
                        // start, otherwise start + 2, and 0 when no cached span strictly contains
                        // start.
                        int listTextEndPosition = getCurrentSpanEnd(start, mUnorderedListSpans);
                        mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, listTextEndPosition, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
                        mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, start, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                    }
                    else if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start - 1, start, mOrderedListSpans))
                    {
                        int listTextEndPosition = getCurrentSpanEnd(start, mOrderedListSpans);
                        mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, listTextEndPosition, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
                        mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, start, createNewNumericSpanRichText(getIndexText(start - 1)), mNumericListSpan, new NumericSpanRichText[]{});
                        updateNumericList();
                    }
                    else if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start - 1, start, mQuoteSpans))
                    {
                        mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, start, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
                    }
                    else if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start - 1, start, mCodeSpans))
                    {
                        mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, start, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
                    }
                    else if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start - 1, start, headerSpans))
                    {
                        // The header cut runs to start + 1, one character further than the other
                        // block kinds.
                        headerSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start - 1, start+1, new HeaderSpan(), headerSpans, new HeaderSpan[]{});
                    }

                    // The two characters before start are deleted, or only one when start is 1.
                    // For example, with "x", a break, a placeholder and a new break at 3,
                    // positions 1..3 are removed, leaving "x" and the typed break.
                    if (start > 1)
                    {
                        mEditedText.replace(start - 2, start, "");
                    } else
                    {
                        mEditedText.replace(start - 1, start, "");
                    }
                } else if (start + 1 <= mEditedText.length())
                {
                    mEditedText.insert(start + 1, ZERO_SPACE_CHAR);
                    // The bullet and numeric checks run separately. Each one applies only when the
                    // break lies inside that marker span and the character before it is not a
                    // placeholder. The matching marker is then cut at start and onSpanAdded runs.
                    if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start, mBulletListSpans) && s.charAt(start-1) != ZERO_SPACE_CHAR.charAt(0))
                    {
                        mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, start, start, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                        onSpanAdded.run();
                    }
                    if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, start, start, mNumericListSpan) && s.charAt(start-1) != ZERO_SPACE_CHAR.charAt(0))
                    {
                        // The template number is computed for a position past the text end. No
                        // ordered span contains such a position, so getIndexText gives 1, and
                        // updateNumericList then renumbers every marker.
                        mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, start, start, createNewNumericSpanRichText(getIndexText(mEditedText.length() + 1)), mNumericListSpan, new NumericSpanRichText[]{});
                        onSpanAdded.run();
                        updateNumericList();
                    }

                }
                mIsTextEdited = false;
            }
        }

        // Every change that gets past the early returns ends here, whether or not it touched block
        // spans.
        removeParagraphSpanMergeConflicts(start, count);
    }

    /**
     * Inline toggles first widen the selection to whole mention spans, so a mention is formatted
     * as a unit. They then toggle their span type over the widened range.
     */
    @Override
    public void onBoldPressed()
    {
        expandMentionSelection();
        mBoldSpans = toggleSpans(new BoldSpan(), mBoldSpans, new BoldSpan[]{});
    }

    /**
     * Same flow as bold, using the italic cache.
     */
    @Override
    public void onItalicPressed()
    {
        expandMentionSelection();
        mItalicSpans = toggleSpans(new ItalicSpan(), mItalicSpans, new ItalicSpan[]{});
    }

    /**
     * Same flow as bold, using the platform StrikethroughSpan instead of a custom class.
     */
    @Override
    public void onStrikeThroughPressed()
    {
        expandMentionSelection();
        mStrikeThroughSpans = toggleSpans(new StrikethroughSpan(), mStrikeThroughSpans, new StrikethroughSpan[]{});
    }

    /**
     * Computes the 1-based number of the item starting at startSelection. For each ordered span
     * containing the position, it counts numeric markers that lie inside that span and end at or
     * before the position, then adds one. For example, an ordered span 0..20 with markers 0..5 and
     * 6..11 gives 3 at 12 and 1 at 0. Markers are read fresh from the text rather than from
     * mNumericListSpan, and a position outside every ordered span gives 1.
     */
    private int getIndexText(int startSelection)
    {
        int result = 1;
        for (OliSpan span : mOrderedListSpans)
        {
            for (NumericSpanRichText spanRichText : mEditedText.getSpans(0,mEditedText.length(), NumericSpanRichText.class))
            {
                if(startSelection >= mEditedText.getSpanStart(span) && startSelection < mEditedText.getSpanEnd(span) &&
                        mEditedText.getSpanEnd(spanRichText) <= startSelection &&
                        mEditedText.getSpanStart(spanRichText) >= mEditedText.getSpanStart(span) &&
                        mEditedText.getSpanEnd(spanRichText) < mEditedText.getSpanEnd(span))
                {
                    result += 1;
                }
            }
        }
        return result;
    }

    /**
     * Recalculates the index numbers of all numbered list items.
     */
    private void updateNumericList()
    {
        // Each marker receives the number computed for its own start, so one pass corrects the
        // numbers after items are added or removed. Each call rescans all ordered spans and
        // markers for every marker.
        for (NumericSpanRichText spanRichText : mEditedText.getSpans(0,mEditedText.length(), NumericSpanRichText.class))
        {
            int startSpanText = mEditedText.getSpanStart(spanRichText);
            int index = getIndexText(startSpanText);
            spanRichText.updateIndexText(index);
        }
    }

    /**
     * Toggles a bulleted list over whole paragraphs. The view is asked to expand the selection
     * first, and the stored bounds are read afterwards. If the range is not fully covered by
     * UliSpan, ordered markers, quote, code and header spans are removed and the UliSpan is set.
     * Otherwise the UliSpan is removed.
     */
    @Override
    public void onUnorderedListPressed()
    {
        if (mView == null)
            return;

        mView.expandParagraphSelection();
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, mUnorderedListSpans))
        {
            mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
            mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewNumericSpanRichText(getIndexText(mSelectedTextStart)),mNumericListSpan, new NumericSpanRichText[]{});
            updateNumericList();
            mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});

            mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
            headerSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new HeaderSpan(), headerSpans, new HeaderSpan[]{});
            mUnorderedListSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart , mSelectedTextEnd, new UliSpan(),mUnorderedListSpans, new UliSpan[]{});
        }
        else
            mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});

        // The range is then walked line by line. mSelectedTextEnd jumps to each next line break,
        // and each line from start to break gets a bullet marker if the range is a list and the
        // line has none; otherwise the marker is removed. For example, "one", break, "two", break,
        // "six" over 0..11 is handled as 0..3 and 4..7 in the loop, with 8..11 after it.
        int prevStartSelection = mSelectedTextStart;
        int prevEndSelection = mSelectedTextEnd;
        mSelectedTextEnd = prevStartSelection;

        // indexOf returns -1 when no further break exists, which ends the loop. A break past the
        // original end also ends the loop without being used.
        while (mSelectedTextEnd < prevEndSelection && mSelectedTextEnd != -1)
        {
            mSelectedTextEnd = mEditedText.toString().indexOf('\n', mSelectedTextEnd + 1);
            if (mSelectedTextEnd >= prevStartSelection &&
                    mSelectedTextEnd <= prevEndSelection)
            {
                if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, mBulletListSpans) &&
                        SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, prevEndSelection, mUnorderedListSpans))
                {
                    mBulletListSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart , mSelectedTextEnd, createNewBulletSpan(),mBulletListSpans, new BulletSpan[]{});
                }
                else
                {
                    mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
                }
                // Reporting each line's selection refreshes all caches, so the next line's
                // coverage checks see the marker just changed. The stored start then moves past
                // the break.
                onSelectionChanged(mEditedText, mSelectedTextStart, mSelectedTextEnd);
                mSelectedTextStart = mSelectedTextEnd + 1; // skip the line break
                onSpanAdded.run();
            }

        }
        // The last line is handled after the loop: the part after the final break, or the whole
        // range if it had no break. mSelectedTextStart is left at that line's start.
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, prevEndSelection, mBulletListSpans) &&
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, prevEndSelection, mUnorderedListSpans))
        {
            mBulletListSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart , prevEndSelection, createNewBulletSpan(),mBulletListSpans, new BulletSpan[]{});
        }
        else
        {
            mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, prevEndSelection , createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
        }
        onSelectionChanged(mEditedText, mSelectedTextStart, prevEndSelection);
        onSpanAdded.run();
    }

    /**
     * Works like the bulleted list action, but for numbered lists. It strips bullet, quote, code
     * and header spans before setting OliSpan, and its line walk adds or removes
     * NumericSpanRichText markers instead of bullets. Every removal path calls updateNumericList
     * so the remaining items are renumbered.
     */
    @Override
    public void onOrderedListPressed()
    {
        if (mView == null)
            return;

        mView.expandParagraphSelection();
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, mOrderedListSpans))
        {
            mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
            mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
            mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
            mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
            headerSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new HeaderSpan(), headerSpans, new HeaderSpan[]{});
            mOrderedListSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new OliSpan(), mOrderedListSpans, new OliSpan[]{});
        }
        else
            mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new OliSpan(), mOrderedListSpans, new OliSpan[]{});

        int prevStartSelection = mSelectedTextStart;
        int prevEndSelection = mSelectedTextEnd;
        mSelectedTextEnd = prevStartSelection;

        // The loop mirrors the bulleted one: -1 or a break beyond the original end stops it, and
        // each handled line moves the start past its break.
        while (mSelectedTextEnd < prevEndSelection && mSelectedTextEnd != -1)
        {
            mSelectedTextEnd = mEditedText.toString().indexOf('\n', mSelectedTextEnd + 1);
            if (mSelectedTextEnd >= prevStartSelection &&
                    mSelectedTextEnd <= prevEndSelection)
            {
                if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, mNumericListSpan) &&
                        SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, prevEndSelection, mOrderedListSpans))
                {
                    // Each new marker's number is computed before it is set, from markers earlier
                    // in the same list. Lines processed top to bottom therefore get 1, 2, 3 and so
                    // on.
                    mNumericListSpan = spanEditor.setNewSpan(mEditedText, mSelectedTextStart , mSelectedTextEnd, createNewNumericSpanRichText(getIndexText(mSelectedTextStart)),mNumericListSpan, new NumericSpanRichText[]{});
                }
                else
                {
                    mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd ,createNewNumericSpanRichText(getIndexText(mSelectedTextStart)) ,mNumericListSpan, new NumericSpanRichText[]{});
                    updateNumericList();
                }
                onSelectionChanged(mEditedText, mSelectedTextStart, mSelectedTextEnd);

                mSelectedTextStart = mSelectedTextEnd + 1; // skip the line break
                onSpanAdded.run();
            }

        }
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, prevEndSelection, mNumericListSpan) &&
                SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, prevEndSelection, mOrderedListSpans))
        {
            mNumericListSpan = spanEditor.setNewSpan(mEditedText, mSelectedTextStart , prevEndSelection, createNewNumericSpanRichText(getIndexText(mSelectedTextStart)),mNumericListSpan, new NumericSpanRichText[]{});

        }
        else
        {
            mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart,  prevEndSelection ,createNewNumericSpanRichText(getIndexText(mSelectedTextStart)) ,mNumericListSpan, new NumericSpanRichText[]{});
            updateNumericList();
        }
        onSelectionChanged(mEditedText, mSelectedTextStart, prevEndSelection);
        onSpanAdded.run();
    }

    /**
     * A quote is one span over the expanded paragraphs, with no per-line markers. When the range
     * is not fully quoted, both list kinds with their markers, code and header are removed first,
     * so the paragraphs carry only the quote among these block kinds.
     */
    @Override
    public void onQuotePressed()
    {
        if (mView == null)
            return;

        mView.expandParagraphSelection();
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, mQuoteSpans))
        {
            mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
            mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewNumericSpanRichText(getIndexText(mSelectedTextStart)), mNumericListSpan, new NumericSpanRichText[]{});
            mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
            mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
            mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
            headerSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new HeaderSpan(), headerSpans, new HeaderSpan[]{});
            mQuoteSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
        }
        else
            mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});

        // Reporting the selection again refreshes the caches and sends the view the new span
        // state.
        onSelectionChanged(mEditedText, mSelectedTextStart, mSelectedTextEnd);
        onSpanAdded.run();
    }

    /**
     * Same shape as onQuotePressed with CodeSpan as the block kind. Here quote spans are among
     * those removed before setting.
     */
    @Override
    public void onCodePressed()
    {
        if (mView == null)
            return;

        mView.expandParagraphSelection();
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, mCodeSpans))
        {
            mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new OliSpan(), mOrderedListSpans, new OliSpan[]{});
            mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewNumericSpanRichText(getIndexText(mSelectedTextStart)), mNumericListSpan, new NumericSpanRichText[]{});
            mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new UliSpan(), mUnorderedListSpans,new UliSpan[]{});
            mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
            mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
            headerSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new HeaderSpan(), headerSpans, new HeaderSpan[]{});
            mCodeSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new CodeSpan(), mCodeSpans, new CodeSpan[]{});
        }
        else
            mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new CodeSpan(), mCodeSpans, new CodeSpan[]{});
        onSelectionChanged(mEditedText, mSelectedTextStart, mSelectedTextEnd);
        onSpanAdded.run();
    }

    /**
     * Unlike the other block actions, list, marker, quote and code spans are removed whether or
     * not the header is being added. The header is then toggled through toggleSpans. No
     * onSelectionChanged follows, so the caches are only what the SpanEditor calls returned.
     */
    @Override
    public void onHeaderPressed()
    {
        if (mView == null)
            return;

        mView.expandParagraphSelection();
        mUnorderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new UliSpan(), mUnorderedListSpans, new UliSpan[]{});
        mBulletListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , createNewBulletSpan(), mBulletListSpans, new BulletSpan[]{});
        mOrderedListSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , new OliSpan(), mOrderedListSpans, new OliSpan[]{});
        mNumericListSpan = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, createNewNumericSpanRichText(getIndexText(mSelectedTextStart)), mNumericListSpan, new NumericSpanRichText[]{});
        mQuoteSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new QuoteSpan(), mQuoteSpans, new QuoteSpan[]{});
        mCodeSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new CodeSpan(), mCodeSpans, new CodeSpan[]{});
        headerSpans = toggleSpans(new HeaderSpan(), headerSpans, new HeaderSpan[]{});
        onSpanAdded.run();
    }

    /**
     * type 1 to 4 selects red, green, blue or yellow, and 0 clears all four. For a color, the
     * other three are removed from the selection and the chosen one is toggled, so pressing the
     * same color twice removes it. Any other type changes nothing and only refreshes the view
     * state.
     */
    @Override
    public void onColorPressed(int type)
    {
        switch (type)
        {
            case 1: {
                greenSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new GreenBackgroundSpan(), greenSpans, new GreenBackgroundSpan[]{});
                blueSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new BlueBackgroundSpan(), blueSpans, new BlueBackgroundSpan[]{});
                yellowSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new YellowBackgroundSpan(), yellowSpans, new YellowBackgroundSpan[]{});
                redSpans = toggleSpans(new RedBackgroundSpan(), redSpans, new RedBackgroundSpan[]{});
                break;
            }
            case 2:{
                redSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new RedBackgroundSpan(), redSpans, new RedBackgroundSpan[]{});
                blueSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new BlueBackgroundSpan(), blueSpans, new BlueBackgroundSpan[]{});
                yellowSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new YellowBackgroundSpan(), yellowSpans, new YellowBackgroundSpan[]{});
                greenSpans = toggleSpans(new GreenBackgroundSpan(), greenSpans, new GreenBackgroundSpan[]{});

                break;
            }
            case 3:{
                redSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new RedBackgroundSpan(), redSpans, new RedBackgroundSpan[]{});
                greenSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new GreenBackgroundSpan(), greenSpans, new GreenBackgroundSpan[]{});
                yellowSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new YellowBackgroundSpan(), yellowSpans, new YellowBackgroundSpan[]{});
                blueSpans = toggleSpans(new BlueBackgroundSpan(), blueSpans, new BlueBackgroundSpan[]{});
                break;
            }
            case 4:{
                redSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new RedBackgroundSpan(), redSpans, new RedBackgroundSpan[]{});
                greenSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new GreenBackgroundSpan(), greenSpans, new GreenBackgroundSpan[]{});
                blueSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new BlueBackgroundSpan(), blueSpans, new BlueBackgroundSpan[]{});
                yellowSpans = toggleSpans(new YellowBackgroundSpan(), yellowSpans, new YellowBackgroundSpan[]{});
                break;
            }
            case 0:{// reset
                redSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new RedBackgroundSpan(), redSpans, new RedBackgroundSpan[]{});
                greenSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new GreenBackgroundSpan(), greenSpans, new GreenBackgroundSpan[]{});
                blueSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new BlueBackgroundSpan(), blueSpans, new BlueBackgroundSpan[]{});
                yellowSpans  = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, new YellowBackgroundSpan(), yellowSpans, new YellowBackgroundSpan[]{});
                break;
            }
        }

        // The span list is read through spanEditor, which is bound to the text from the last
        // non-empty onSelectionChanged call.
        mView.updateUiState(spanEditor.getSpansOfSelection(mSelectedTextStart, mSelectedTextEnd));
    }

    /**
     * Sets the span over the selection, or removes it if the selection is already completely spanned.
     * @return updated array of spans
     */
    private <T>T[] toggleSpans(T startSpan, T[] spans, final T[] emptySpans)
    {
        // Coverage is judged over the whole stored selection, so a partly formatted range is
        // completed rather than cleared. For example, with bold on 2..4 and a selection of 0..6,
        // the first press passes 0..6 to setNewSpan, and a second press takes the removal path.
        // onSpanAdded runs either way.
        if (!SpanEditor.isSelectedTextCompletelySpanned(mEditedText, mSelectedTextStart, mSelectedTextEnd, spans))
        {
            T[] newSpans = spanEditor.setNewSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd, startSpan, spans, emptySpans);
            onSpanAdded.run();
            return newSpans;
        }
        else
        {
            T[] newSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, mSelectedTextStart, mSelectedTextEnd , startSpan, spans, emptySpans);
            onSpanAdded.run();
            return newSpans;
        }
    }

    @Override
    public void onLinkPressed()
    {
        if (mView == null)
            return;

        // getSpans returns URL spans overlapping the stored selection. Only the first one's URL is
        // shown when several are found.
        URLSpan[] linkSpans = mEditedText.getSpans(mSelectedTextStart,mSelectedTextEnd , URLSpan.class);
        if(linkSpans.length == 0)
        {
            mView.showLinkDialog(null);
        }
        else
        {
            // Both bounds passed are mSelectedTextEnd, so the expansion starts from the selection
            // end. The widened range replaces the selection, so a later addLink covers the whole
            // existing link.
            Pair<Integer, Integer> expandedRange = spanEditor.getExpandedSpanStartAndEndFromText(mEditedText, mSelectedTextEnd, mSelectedTextEnd, URLSpan.class);
            mSelectedTextStart = expandedRange.first;
            mSelectedTextEnd = expandedRange.second;
            mView.showLinkDialog(linkSpans[0].getURL());
        }
    }

    @Override
    public void addLink(String link)
    {
        // Any URL span overlapping the selection is removed first, so a null link from the dialog
        // only deletes links.
        URLSpan[] linkSpans = mEditedText.getSpans(mSelectedTextStart,mSelectedTextEnd , URLSpan.class);
        if(linkSpans.length != 0)
        {
            spanEditor.removeAllSpans(mEditedText, linkSpans);
        }
        if (link == null)
            return;

        if (!link.startsWith("http://") && !link.startsWith("https://"))
            link = "https://" + link;

        // SPAN_INCLUSIVE_INCLUSIVE lets text typed at either edge of the link become part of it.
        mEditedText.setSpan(new URLSpan(link), mSelectedTextStart, mSelectedTextEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Disables rich text editing and removes all formatting
     */
    public void setRichTextEnabled(boolean isEnabled)
    {
        // The flag is stored before the view check. Disabling without a view keeps the spans and
        // only stops onSelectionChanged from refreshing caches. With a view, disabling strips
        // every cached span and hands the text back to the view. Enabling changes only the flag.
        mIsEnabled = isEnabled;

        if (mView == null)
            return;

        if (!isEnabled)
        {
            clearSpans();

            mView.setEditableText(mEditedText);
        }
    }

    /**
     * Expands the selection to whole mentions, so that formatting does not split a mention.
     */
    private void expandMentionSelection()
    {
        // Both bounds are replaced by the range returned for MentionSpan around the current
        // selection.
        Pair<Integer, Integer> newSelectedTextBoundaries = spanEditor.getExpandedSpanStartAndEndFromText(mEditedText, mSelectedTextStart, mSelectedTextEnd, MentionSpan.class);
        mSelectedTextStart = newSelectedTextBoundaries.first;
        mSelectedTextEnd = newSelectedTextBoundaries.second;
    }

    /**
     * Finishes bold, italic and strikethrough spans that end at the line break.
     * @param currentPosition - current cursor position
     * @param shouldDeleteSymbols - whether the extra line break should be removed
     */
    private void removeSimpleSpansOnSecondLineBreakClick(int currentPosition, boolean shouldDeleteSymbols)
    {
        // All three styles are judged before any deletion, so each decision sees the same text. If
        // at least one must close and deletion is requested, the break at currentPosition is
        // removed once. Each closing style is then cut over currentPosition - 1..currentPosition.
        boolean shouldBoldSpanBeClosed = shouldFinishSimpleSpan(currentPosition, mBoldSpans);
        boolean shouldItalicSpanBeClosed = shouldFinishSimpleSpan(currentPosition, mItalicSpans);
        boolean shouldStrikeThroughSpanBeClosed = shouldFinishSimpleSpan(currentPosition, mStrikeThroughSpans);
        if(shouldDeleteSymbols && (shouldBoldSpanBeClosed || shouldItalicSpanBeClosed || shouldStrikeThroughSpanBeClosed))
        {
            mEditedText.replace(currentPosition, currentPosition+1, "");
        }
        if (shouldBoldSpanBeClosed)
        {
            mBoldSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, currentPosition-1, currentPosition, new BoldSpan(),mBoldSpans ,new BoldSpan[]{});
        }
        if (shouldItalicSpanBeClosed)
        {
            mItalicSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, currentPosition-1, currentPosition, new ItalicSpan(),mItalicSpans ,new ItalicSpan[]{});
        }
        if (shouldStrikeThroughSpanBeClosed)
        {
            mStrikeThroughSpans = spanEditor.removeSelectedPartOfSpan(mEditedText, currentPosition-1, currentPosition, new StrikethroughSpan(),mStrikeThroughSpans ,new StrikethroughSpan[]{});
        }
    }

    /**
     * Method, for checking, should simple spans be reset to allow creation of new Spans.
     * @param currentPosition - current cursor position
     * @param arrayForCheck - List of the Spans, which should be checked
     * @return true - if new Span creation is allowed
     * false - otherwise
     */
    private <T>boolean shouldFinishSimpleSpan(int currentPosition, T[] arrayForCheck)
    {
        boolean shouldBeSpanClosed = false;
        // True when the character before currentPosition carries the style. The exception is when
        // the style also resumes at currentPosition + 1, a check skipped when that position is the
        // text end. For example, bold over "ab" with the break at 2 and plain text at 3 returns
        // true.
        if (SpanEditor.isSelectedTextCompletelySpanned(mEditedText, currentPosition - 1, currentPosition, arrayForCheck))
        {
            shouldBeSpanClosed = true;
            if (currentPosition + 1 != mEditedText.length() && (SpanEditor.isSelectedTextCompletelySpanned(
                    mEditedText, currentPosition + 1, currentPosition + 1, arrayForCheck)))
            {
                shouldBeSpanClosed = false;
            }
        }
        return shouldBeSpanClosed;
    }

    private int getCurrentSpanEnd(int position, Object[] currentSpans)
    {
        // Takes the first span in currentSpans that strictly contains position (start less than
        // position less than end). If only whitespace remains from position to that span's end, it
        // returns the span's end. Otherwise it returns position + 2; for example, a span 0..20
        // with text after position 10 gives 12. It returns 0 when no span qualifies.
        for (Object currentSpan : currentSpans)
        {
            if (position > mEditedText.getSpanStart(currentSpan) && position < mEditedText.getSpanEnd(currentSpan))
            {
                if(mEditedText.subSequence(position, mEditedText.getSpanEnd(currentSpan)).toString().isBlank())
                {
                    return mEditedText.getSpanEnd(currentSpan);
                }
                return position + 2;
            }
        }
        return 0;
    }

    private void clearSpans()
    {
        // Detaches every cached span of all fourteen types from the text. URL spans and mentions
        // are not cached, so they stay.
        spanEditor.removeAllSpans(mEditedText, greenSpans);
        spanEditor.removeAllSpans(mEditedText, redSpans);
        spanEditor.removeAllSpans(mEditedText, blueSpans);
        spanEditor.removeAllSpans(mEditedText, yellowSpans);
        spanEditor.removeAllSpans(mEditedText, headerSpans);
        spanEditor.removeAllSpans(mEditedText, mBoldSpans);
        spanEditor.removeAllSpans(mEditedText, mItalicSpans);
        spanEditor.removeAllSpans(mEditedText, mStrikeThroughSpans);
        spanEditor.removeAllSpans(mEditedText, mBulletListSpans);
        spanEditor.removeAllSpans(mEditedText, mNumericListSpan);
        spanEditor.removeAllSpans(mEditedText, mUnorderedListSpans);
        spanEditor.removeAllSpans(mEditedText, mOrderedListSpans);
        spanEditor.removeAllSpans(mEditedText, mQuoteSpans);
        spanEditor.removeAllSpans(mEditedText, mCodeSpans);

        // The caches are reset only after removal, because removeAllSpans still needs the old
        // arrays. Later toggles then start from empty arrays.
        redSpans = new RedBackgroundSpan[0];
        greenSpans = new GreenBackgroundSpan[0];
        blueSpans = new BlueBackgroundSpan[0];
        yellowSpans = new YellowBackgroundSpan[0];
        headerSpans = new HeaderSpan[]{};
        mBoldSpans = new BoldSpan[]{};
        mItalicSpans = new ItalicSpan[]{};
        mStrikeThroughSpans = new StrikethroughSpan[]{};
        mBulletListSpans = new BulletSpan[]{};
        mNumericListSpan = new NumericSpanRichText[]{};
        mUnorderedListSpans = new UliSpan[]{};
        mOrderedListSpans = new OliSpan[]{};
        mQuoteSpans = new QuoteSpan[]{};
        mCodeSpans = new CodeSpan[]{};

    }
}
