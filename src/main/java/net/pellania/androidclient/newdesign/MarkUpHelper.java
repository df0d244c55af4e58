/*
 * Converts stored HTML-like markup into SpannableStrings for display or editing, and converts an
 * Editable with mention and rich-text spans back into markup. On the way in, the quote block is
 * stripped and every tag is passed in document order through a stateful function that renames the
 * tags it knows to custom names. That function also fills two queues, one with person ids and one
 * with ordered-list start numbers. Html.fromHtml then builds the spans with a RichTextTagHandler
 * that receives those queues. On the way out, the text is HTML-encoded first, then mention and
 * rich-text spans are turned into tags, and newlines become LINEBREAK.
 */
package net.pellania.androidclient.newdesign;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellania.androidclient.R;
import net.pellania.common.NonNullFunction;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.html_tag_handling.CodeDisplaySpan;
import net.pellania.androidclient.common.rich_text.html_tag_handling.OliDisplaySpan;
import net.pellania.androidclient.common.rich_text.html_tag_handling.QuoteDisplaySpan;
import net.pellania.androidclient.common.rich_text.html_tag_handling.RichTextTagHandler;
import net.pellania.androidclient.common.rich_text.html_tag_handling.UliDisplaySpan;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.BoldSpan;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.CodeSpanEditable;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.ItalicSpan;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.OliSpanEditable;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.QuoteSpanEditable;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.RichTextSpanHelper;
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.UliSpanEditable;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan;
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener;
import net.pellania.androidclient.utils.ResourceUtils;

public class MarkUpHelper
{
    private static final String TAG = "MarkUpHelper";
    /**
     * Used only in the plain-text and Editable to markup directions, where each "\n" becomes this
     * tag.
     */
    public static final String LINEBREAK = "<br>";
    /**
     * Passed as lineLimit to mean the text is never cut.
     */
    private static final int UNLIMITED_AMOUNT_OF_LINES = -1;

    //general
    private static final String IGNORE_CASE_REGEX = "(?i)";
    /**
     * The group allows an empty id; data-personid="" still matches, and parseIntegerOrNull turns
     * the empty string into a null queue entry.
     */
    private static final String SPAN_MENTION_REGEX = "data-personid=\"(\\d*)\"";
    private static final String OL_NUMBER_REGEX = "start=\"(\\d*)\"";
    /**
     * Matches from a '<' to the next '>' with no awareness of nesting or quoting, so a lone '<'
     * with no later '>' is left as text.
     */
    private static final String HTML_TAG_REGEX = "<[^>]*>";
    /**
     * Anchored at the start; matches a closing tag opener with optional spaces, e.g. "</ul" or "<
     * / ul".
     */
    private static final String EXTRA_SPACES_CLOSING_TAG_REGEX = "^< */ *";
    /**
     * Anchored at the start; matches either an opening or a closing tag opener, so one test
     * catches both "<ol" and "</ol".
     */
    private static final String TAG_NAME_START_REGEX = "^< */? *";

    public static SpannableString getSpannableFromMarkUpForComment(String markUpText, PersonClickListener listener)
    {
        return markUpTextToSpannable(markUpText, listener, UNLIMITED_AMOUNT_OF_LINES);
    }

    /**
     * The line limit is read from an integer resource, so quotes are cut after that many lines
     * while comments are not.
     */
    public static SpannableString getSpannableFromMarkUpForQuote(String markUpText, PersonClickListener listener)
    {
        return markUpTextToSpannable(markUpText, listener, ResourceUtils.getInteger(R.integer.nd_max_lines_of_quote));
    }

    /**
     * Newlines become spaces, e.g. "a\nb" gives "a b".
     */
    public static String markUpTextToPlainTextSingleline(String markUpText)
    {
        String plainText = markUpTextToPlainText(markUpText);
        return plainTextToSingleline(plainText);
    }

    /**
     * Returns the quote's plain text followed by the reply's. markUpTextToSpannable strips
     * QUOTE_PATTERN, so the quote does not show up a second time in the reply part.
     */
    public static String markUpTextToPlainTextOd(String markUpText)
    {
        if (markUpText == null)
        {
            _L.w(TAG, "markUpTextToPlainTextOd, argument is null, returning empty string");
            return "";
        }

        String quoteString = Quote.toPlainText(markUpText);
        String replyString = markUpTextToPlainText(markUpText);
        return quoteString + replyString;
    }

    /**
     * Encodes first and then converts newlines, so the inserted "<br>" is never escaped, e.g.
     * "a<b\nc" gives "a&lt;b<br>c". A null input gives null here, while the other converters
     * return "".
     */
    public static String plainTextToMarkUpText(String plainText)
    {
        if (plainText == null) return null;

        String encodedString = TextUtils.htmlEncode(plainText);
        return encodedString.replaceAll("\n", LINEBREAK);
    }
    private static String plainTextToSingleline(String plainText)
    {
        if (plainText == null) return null;
        return plainText.replaceAll("\n", " ");
    }

    /**
     * Creates plain text by converting the mark up to a spannable and taking its text.
     */
    public static String markUpTextToPlainText(String markUpText)
    {
        if (markUpText == null)
        {
            _L.w(TAG, "markUpTextToPlainText, argument is null, returning empty string");
            return "";
        }
        // No click listener is needed because only the text of the spannable is used.
        SpannableString spannable = markUpTextToSpannable(markUpText, null, UNLIMITED_AMOUNT_OF_LINES);
        return spannable.toString();
    }

    public static SpannableString markUpTextToSpannable(String html)
    {
        return markUpTextToSpannable(html, null, UNLIMITED_AMOUNT_OF_LINES);
    }

    /**
     * Converts mark up to a spannable and replaces its bold, italic, strike, list, code and quote spans
     * with editable ones, so the user can continue entering these spans in an Editable.
     */
    public static SpannableString markUpTextToSpannableForEditable(String html)
    {
        SpannableString spannable = markUpTextToSpannable(html);

        //first, re-set Bold, Italic and Strike spans as inclusive ones
        resetSimpleSpansForDraft(spannable, spannable.getSpans(0, spannable.length(), BoldSpan.class));
        resetSimpleSpansForDraft(spannable, spannable.getSpans(0, spannable.length(), ItalicSpan.class));
        resetSimpleSpansForDraft(spannable, spannable.getSpans(0, spannable.length(), StrikethroughSpan.class));

        //lists
        UliDisplaySpan[] uliSpans = spannable.getSpans(0, spannable.length(), UliDisplaySpan.class);
        UliSpanEditable[] ulis = new UliSpanEditable[uliSpans.length];
        for (int i = 0; i < ulis.length; i++) ulis[i] = new UliSpanEditable();
        resetParagraphSpansForDraft(spannable, uliSpans, ulis, new UliSpanEditable[]{});

        OliDisplaySpan[] oliSpans = spannable.getSpans(0, spannable.length(), OliDisplaySpan.class);
        OliSpanEditable[] olis = new OliSpanEditable[oliSpans.length];
        for (int i = 0; i < olis.length; i++) olis[i] = new OliSpanEditable();
        resetParagraphSpansForDraft(spannable, oliSpans, olis, new OliSpanEditable[]{});

        CodeDisplaySpan[] codeSpans = spannable.getSpans(0, spannable.length(), CodeDisplaySpan.class);
        CodeSpanEditable[] codeEditables = new CodeSpanEditable[codeSpans.length];
        for (int i = 0; i < codeEditables.length; i++) codeEditables[i] = new CodeSpanEditable();
        resetParagraphSpansForDraft(spannable, codeSpans, codeEditables, new CodeSpanEditable[]{});

        QuoteDisplaySpan[] quoteSpans = spannable.getSpans(0, spannable.length(), QuoteDisplaySpan.class);
        QuoteSpanEditable[] quoteEditables = new QuoteSpanEditable[quoteSpans.length];
        for (int i = 0; i < quoteEditables.length; i++) quoteEditables[i] = new QuoteSpanEditable();
        resetParagraphSpansForDraft(spannable, quoteSpans, quoteEditables, new QuoteSpanEditable[]{});

        return spannable;
    }

    /**
     * Converts markUp text in some aliases to the {@link RichTextTagHandler.HtmlTagCustom} and then using {@link RichTextTagHandler}
     * converts it to SpannableString {@link SpannableString}.
     *
     * @param lineLimit  the amount of lines after that text will be cut, NOT the prefered amount. Sets by RichTextTagHandler api.
     *                   -1, means unlimited
     */
    private static SpannableString markUpTextToSpannable(String html, PersonClickListener listener, int lineLimit)
    {
        // A null input gives an empty spannable rather than failing in the regex calls below.
        if (html == null) return new SpannableString("");
        //remove quote
        html = html.replaceAll(Quote.QUOTE_PATTERN.pattern(), "");
        // Entries are added in the order the tags appear, and only for tags that carry the
        // attribute; a span tag without data-personid adds nothing.
        final Queue<Integer> personIds = new LinkedList<>();
        final Queue<Integer> orderedListStartsQueue = new LinkedList<>();
        //replace tags with custom ones, collecting person ids and ordered list starts
        html = replaceHtmlTagsWithCustomTags(html, new NonNullFunction<String, String>()
        {
            // currentList holds one value, not a stack, so that "li" tags become uli or oli
            // depending on the last list tag seen; any closing ul or ol sets it back to NO_LIST.
            private static final int NO_LIST = 0;
            private static final int UL_LIST = 1;
            private static final int OL_LIST = 2;

            private int currentList = NO_LIST;
            @Override
            public String apply(String tagString)
            {
                // Branches are tested in order; each matches a whole tag name only, not letters
                // inside a longer tag name such as "body" or inside an attribute such as a link.
                if (findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.span.name() + "\\b", tagString))
                {
                    // The pattern is recompiled for every span tag. It also matches the closing
                    // "</span>", which has no attribute and so adds no id.
                    Pattern p = Pattern.compile(SPAN_MENTION_REGEX);
                    Matcher matcher = p.matcher(tagString);

                    if (matcher.find())
                    {
                        String idStr = matcher.group(1);

                        Integer id = idStr != null && TextUtils.isDigitsOnly(idStr) ? parseIntegerOrNull(idStr) : null;
                        personIds.add(id);
                    }
                    // Renames only the first "span", which is the tag name itself, e.g. "<SPAN
                    // data-personid=\"5\">" becomes "<personspan data-personid=\"5\">".
                    return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.span.name(), RichTextTagHandler.HtmlTagCustom.personspan.name());
                }
                if (findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.ul.name() + "\\b", tagString))
                {
                    // The closing "</ul>" also reaches this branch, because TAG_NAME_START_REGEX
                    // allows the slash; the closing test then decides the new state.
                    currentList = findCaseInsensitivePattern(EXTRA_SPACES_CLOSING_TAG_REGEX + HtmlTag.ul, tagString) ? NO_LIST : UL_LIST;
                    return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.ul.name(), RichTextTagHandler.HtmlTagCustom.ulist.name());
                }

                else if (findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.ol.name() + "\\b", tagString))
                {
                    Pattern p = Pattern.compile(OL_NUMBER_REGEX);
                    Matcher matcher = p.matcher(tagString);

                    // A start number is queued only when the tag carries a start attribute, so ol
                    // tags without one add no entry.
                    if (matcher.find())
                    {
                        String idStr = matcher.group(1);

                        Integer id = idStr != null && TextUtils.isDigitsOnly(idStr) ? parseIntegerOrNull(idStr) : null;
                        orderedListStartsQueue.add(id);
                    }
                    currentList = findCaseInsensitivePattern(EXTRA_SPACES_CLOSING_TAG_REGEX + HtmlTag.ol, tagString) ? NO_LIST : OL_LIST;
                    return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.ol.name(), RichTextTagHandler.HtmlTagCustom.olist.name());
                }

                else if(findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.li.name() + "\\b", tagString))
                {
                    if (currentList == UL_LIST) return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.li.name(), RichTextTagHandler.HtmlTagCustom.uli.name());
                    else if (currentList == OL_LIST) return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.li.name(), RichTextTagHandler.HtmlTagCustom.oli.name());
                    else if (currentList == NO_LIST) _L.w(TAG, "\"li\" tag passed in transformation before opening list tag.");
                }

                else if (findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.br.name() + "\\b", tagString)) return tagString;

                else if (findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.b.name() + "\\b", tagString))
                {
                    // For example, "<b>" becomes "<bold>" and "</b>" becomes "</bold>".
                    return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.b.name(), RichTextTagHandler.HtmlTagCustom.bold.name());
                }

                else if(findCaseInsensitivePattern(TAG_NAME_START_REGEX + HtmlTag.i.name() + "\\b", tagString))
                {
                    // For example, "<i>" becomes "<italic>".
                    return tagString.replaceFirst(IGNORE_CASE_REGEX + HtmlTag.i.name(), RichTextTagHandler.HtmlTagCustom.italic.name());
                }

                if (findCaseInsensitivePattern(EXTRA_SPACES_CLOSING_TAG_REGEX + HtmlTag.ul, tagString) ||
                        findCaseInsensitivePattern(EXTRA_SPACES_CLOSING_TAG_REGEX + HtmlTag.ol, tagString))
                {
                    currentList = NO_LIST;
                }
                // Tags with no branch above, such as p, s, code or q, pass through unchanged.
                return tagString;
            }
        });
        //wrap into html and body tags
        html = "<html><body>" + html + "</body></html>";
        // The tag handler gets the listener, both queues and the line limit.
        RichTextTagHandler tagHandler = new RichTextTagHandler(listener, personIds, orderedListStartsQueue, lineLimit);
        // Html.fromHtml hands tags it does not recognise to the TagHandler, which is why the known
        // tags were renamed to custom names above.
        return new SpannableString(Html.fromHtml(html, null, tagHandler));
    }

    /**
     * Constant names double as the lower-case tag names matched above; toString and name() give
     * the same text for these constants.
     */
    private enum HtmlTag
    {
        span, ul, ol, li, br, b, i;
    }

    /**
     * Copies the text between tags unchanged and sends each matched tag through the processor in
     * document order, which the stateful list tracking depends on. For example, "a<b>c</b>"
     * becomes "a" + apply("<b>") + "c" + apply("</b>"). Null or empty input gives "".
     */
    private static String replaceHtmlTagsWithCustomTags(String htmlText, NonNullFunction<String, String> tagProcessor)
    {
        if (TextUtils.isEmpty(htmlText)) return "";

        StringBuilder processedHtml = new StringBuilder();

        Pattern htmlTagPattern = Pattern.compile(HTML_TAG_REGEX);
        Matcher matcher = htmlTagPattern.matcher(htmlText);

        int previousTagEnd = 0;
        // find(int) resets the matcher and searches on from the end of the previous tag.
        while (matcher.find(previousTagEnd))
        {
            processedHtml.append(htmlText.substring(previousTagEnd, matcher.start()));
            String value = matcher.group();
            processedHtml.append(tagProcessor.apply(value));
            previousTagEnd = matcher.end();
        }
        // Appends any text after the last tag, or the whole input when there are no tags.
        processedHtml.append(htmlText.substring(previousTagEnd));

        return processedHtml.toString();
    }

    /**
     * Case-insensitive search anywhere in the input; the regexes passed in start with "^", so in
     * practice they test the beginning of the tag.
     */
    private static boolean findCaseInsensitivePattern(String regex, String input)
    {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * Returns null both for an empty string and for digits beyond the int range, e.g.
     * "99999999999".
     */
    private static Integer parseIntegerOrNull(String digits)
    {
        try
        {
            return Integer.valueOf(digits);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * The Editable is rewritten in place by spannableToMarkUpText, so after this call it holds
     * markup text.
     */
    public static String prepareNewTaskText(String plain, Editable editable)
    {
        return plainTextToMarkUpText(plain) + LINEBREAK + spannableToMarkUpText(editable);
    }

    //convert mentions and rich text spans to mark up
    public static String spannableToMarkUpText(Editable editable)
    {
        //html encoding
        HtmlEncode(editable);

        //spans
        MentionSpan[] mentionSpans = editable.getSpans(0, editable.length(), MentionSpan.class);
        for (MentionSpan span : mentionSpans)
        {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // The mention's visible text was already encoded by HtmlEncode, so it is inserted into
            // the markup as it is.
            String markup = String.format("<span class=\"mention\" data-type=\"user-mention\" data-personid=\"%s\">%s</span>",
                    span.getId(), editable.subSequence(spanStart, spanEnd));
            // The Editable shifts the positions of later spans after each replacement, so the
            // start and end read for the next mention stay correct.
            editable.replace(spanStart, spanEnd, markup);
        }

        //create exclusive spans and delete its editable brothers
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, BoldSpan.class);
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, ItalicSpan.class);
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, StrikethroughSpan.class);
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, UliSpanEditable.class);
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, OliSpanEditable.class);
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, CodeSpanEditable.class);
        RichTextSpanHelper.replaceAllSpansWithSpansWithExclusiveFlag(editable, QuoteSpanEditable.class);

        //remove zero-width spaces
        for (int i = 0; i < editable.length(); i++)
        {
            // After a removal, i is stepped back so the character that moved into position i is
            // checked too; e.g. two zero-width spaces in a row are both removed.
            if (editable.charAt(i) == '\u200B')
            {
                editable.replace(i, i + 1, "");
                i--;
            }
        }

        //convert all spans to markup
        RichTextSpanHelper.convertSimpleSpanToMarkUp(editable, "<b>", "</b>", BoldSpan.class, true);
        RichTextSpanHelper.convertSimpleSpanToMarkUp(editable, "<i>", "</i>", ItalicSpan.class, true);
        RichTextSpanHelper.convertSimpleSpanToMarkUp(editable, "<s>", "</s>", StrikethroughSpan.class, true);
        // List spans use a format with one "%s" for the item text instead of separate open and
        // close tags.
        RichTextSpanHelper.convertListSpanToMarkUp(editable, "<ul><li>%s</li></ul>", UliSpanEditable.class);
        RichTextSpanHelper.convertListSpanToMarkUp(editable, "<ol start=\"1\"><li>%s</li></ol>", OliSpanEditable.class);
        RichTextSpanHelper.convertSimpleSpanToMarkUp(editable, "<code>", "</code>", CodeSpanEditable.class, false);
        RichTextSpanHelper.convertSimpleSpanToMarkUp(editable, "<q>", "</q>", QuoteSpanEditable.class, false);

        //line breaks
        return editable.toString().replaceAll("\n", LINEBREAK);
    }

    /**
     * Encodes the five characters in place on the Editable instead of building a new string, so
     * the spans remain on the same object for the steps that follow. A null source does nothing.
     */
    private static void HtmlEncode(Editable source)
    {
        if (source == null) return;

        char[] patterns = new char[]{'<', '>', '&', '\'', '"'};
        String[] replacements = new String[]{"&lt;", "&gt;", "&amp;", "&#39;", "&quot;"};
        for (int i = 0; i < source.length(); )
        {
            boolean foundPattern = false;
            // The bound 5 matches the length of both parallel arrays.
            for (int j = 0; j < 5; j++)
            {
                if (source.charAt(i) == patterns[j])
                {
                    source.replace(i, i + 1, replacements[j]);
                    // The index skips past the inserted entity so its own '&' is not encoded
                    // again; for example "<" becomes "&lt;" and i advances by 4.
                    i += replacements[j].length();
                    foundPattern = true;
                    break;
                }
            }
            if (!foundPattern) i++;
        }
    }

    /**
     * Each span is removed and set again over the same range with SPAN_INCLUSIVE_INCLUSIVE, so
     * text typed at either edge of the span joins it.
     */
    private static <T> void resetSimpleSpansForDraft(Spannable source, T[] spans)
    {
        for (T span : spans)
        {
            int start = source.getSpanStart(span);
            int end = source.getSpanEnd(span);
            source.removeSpan(span);
            source.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Replaces displaySpans[i] with editableSpans[i] over the same range. The array returned by
     * setNewSpan becomes previousSpans for the next span, starting from the empty noFlags array.
     * editableSpans must be at least as long as displaySpans.
     */
    private static <T> void resetParagraphSpansForDraft(Spannable source, T[] displaySpans, T[] editableSpans, T[] noFlags)
    {
        T[] previousSpans = noFlags;
        for (int i = 0; i < displaySpans.length; i++)
        {
            T span = displaySpans[i];
            int start = source.getSpanStart(span);
            int end = source.getSpanEnd(span);
            source.removeSpan(span);
            previousSpans = RichTextSpanHelper.setNewSpan(source, start, end, editableSpans[i], previousSpans, noFlags);
        }
    }

}
