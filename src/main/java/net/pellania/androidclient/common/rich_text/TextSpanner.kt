/*
 * Turns a small HTML-like markup into an Android SpannableStringBuilder by first building the
 * plain text, then walking the markup a second time to map each tag onto a span over plain-text
 * offsets. markupToSpans drives the walk. processTag records each opening tag as a pending span,
 * built by createSpan and parseArguments, and closes it when its closing tag is seen. Pending
 * spans live in tagsWithSpans, and cleanCounter holds the current plain-text offset; both are
 * reset at the start of each call. Helpers convert between markup, plain text and mention ids.
 */
package net.pellania.androidclient.common.rich_text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.rich_text.span.BackgroundSpan
import net.pellania.androidclient.common.rich_text.span.BlueBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.common.rich_text.span.CodeSpan
import net.pellania.androidclient.common.rich_text.span.GreenBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.HeaderSpan
import net.pellania.androidclient.common.rich_text.span.ItalicSpan
import net.pellania.androidclient.common.rich_text.span.NumericSpanRichText
import net.pellania.androidclient.common.rich_text.span.OliSpan
import net.pellania.androidclient.common.rich_text.span.QuoteSpan
import net.pellania.androidclient.common.rich_text.span.RedBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.UliSpan
import net.pellania.androidclient.common.rich_text.span.YellowBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan
import net.pellania.androidclient.knowledge_base.present.content.spans.BulletSpan
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

open class TextSpanner {

    private var personClickListener: PersonClickListener? = null

    private data class SpanDto(
            val span: Any,
            val spanTag: String,
            val spanRange: IntRange
    )

    /**
     * Pending and finished spans in the order their opening tags appear; an entry whose range ends
     * at 0 is still open.
     */
    private val tagsWithSpans = mutableListOf<SpanDto>()
    /**
     * Offset in the plain text that matches the markup position the walk has reached; it must
     * advance exactly as createPlainText shrinks the markup, or spans shift.
     */
    private var cleanCounter = 0
    private val tags = setOf("div", "mark", "i", "b", "s", "code", "q", "li", "ul", "ol", "span", "a", "em")
    private val mnemonics = setOf("&amp;", "&#39;", "&quot;", "&lt;", "&gt;", "&nbsp;")
    private val mentionRegex = "data-personid=\"([0-9]+)\"".toRegex()

    @JvmOverloads
    fun markupToSpans(text: String?, personClickListener: PersonClickListener? = null): SpannableStringBuilder {
        if (text.isNullOrEmpty()) return SpannableStringBuilder("")

        // Both closing forms become "<br></li>" (and likewise for q), so every list item and quote
        // ends with a newline that falls inside its own span; an existing "<br></li>" is matched
        // as a whole and not doubled.
        val textString = text
                .replace("<br></li>|</li>".toRegex(), "<br></li>")
                .replace("<quote.*?/quote>".toRegex(), "")
                .replace("<br></q>|</q>".toRegex(), "<br></q>")

        val spannedText = SpannableStringBuilder(createPlainText(textString))
        // Stored before the walk because createSpan reads it when building mention spans.
        this.personClickListener = personClickListener

        tagsWithSpans.clear()
        cleanCounter = 0

        var i = 0
        // Known entities count as one plain-text char and are skipped whole, while an unknown '&'
        // counts as one char and the text after it is walked normally, matching createPlainText,
        // which leaves such text as it is.
        while (i < textString.length) {
            if (textString[i] == '&') {
                cleanCounter++
                val nextColonIndex = textString.indexOf(';', i)
                if (nextColonIndex != -1) {
                    if (textString.substring(i, nextColonIndex + 1) in mnemonics) {
                        i = nextColonIndex + 1
                        continue
                    }
                }
                i++
            } else if (textString[i] == '<') {
                i = processTag(textString, i)
            } else {
                cleanCounter++
                i++
            }
        }

        // The range is inclusive up to the length because setSpan takes an exclusive end, so an
        // end equal to the length is allowed.
        val spannedRange = 0..spannedText.length
        for (tagWithSpan in tagsWithSpans) {
            // Tags that are never closed keep end 0, so they fall into one of the two logged cases
            // below and are never applied.
            if (tagWithSpan.spanRange.endInclusive < tagWithSpan.spanRange.start) {
                _L.e(TAG, "Cannot put ${tagWithSpan.span} to ${tagWithSpan.spanRange.start}..${tagWithSpan.spanRange.endInclusive} — end of span is less than start")
            } else if (tagWithSpan.spanRange.endInclusive == tagWithSpan.spanRange.start) {
                _L.e(TAG, "Cannot put ${tagWithSpan.span} to ${tagWithSpan.spanRange.start}..${tagWithSpan.spanRange.endInclusive} — end of span equals start")
            } else if (spannedRange.start <= tagWithSpan.spanRange.start && tagWithSpan.spanRange.start <= spannedRange.endInclusive &&
                    spannedRange.start <= tagWithSpan.spanRange.endInclusive && tagWithSpan.spanRange.endInclusive <= spannedRange.endInclusive) {
                // endInclusive is passed as setSpan's exclusive end. For example, "a<b>bc</b>"
                // gives plain "abc": the b span is recorded as 1..3 and covers "bc".
                spannedText.setSpan(tagWithSpan.span, tagWithSpan.spanRange.start, tagWithSpan.spanRange.endInclusive, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            } else {
                _L.e(TAG, "Cannot put ${tagWithSpan.span} to ${tagWithSpan.spanRange.start}..${tagWithSpan.spanRange.endInclusive} — out of range: $spannedRange")
            }
        }

        return spannedText
    }

    companion object {
        private const val TAG = "TextSpanner"
        /**
         * Used by plainTextToMarkUpText to encode newlines.
         */
        const val lineBreak = "<br>"
        val nonBreakingSpace = '\u00A0'
        private const val between = ".*?"

    }

    /**
     * "&amp;" is decoded last, so "&amp;lt;" ends up as "&lt;". Tags are stripped after "<br>"
     * becomes "\n", and "&lt;"/"&gt;" are decoded after stripping so they are not taken for tags.
     */
    fun createPlainText(source: String?): String {
        if (source == null) return ""

        return source
                .replace("<quote.*?/quote>".toRegex(), "")
                .replace("&#39;".toRegex(), "'")
                .replace("&quot;".toRegex(), "\"")
                .replace("<br>".toRegex(), "\n")
                .replace("<.*?>".toRegex(), "")
                .replace("&lt;".toRegex(), "<")
                .replace("&gt;".toRegex(), ">")
                .replace("&nbsp;".toRegex(), nonBreakingSpace.toString())
                .replace("&amp;".toRegex(), "&")
    }

    /**
     * @return index of char up to which tag was parsed
     */
    private fun processTag(text: String, from: Int): Int {
        // When no '>' follows, the tag is taken to run to the end of the text.
        val closingSignIndex = text.indexOf('>', startIndex = from)
        var endingIndex = closingSignIndex + 1
        if (endingIndex == 0)
            endingIndex = text.length

        val tag = parseTag(text, from)

        val isClosingTag = text.length > from + 1 && text[from + 1] == '/'

        // For "br" the index of '>' is returned, so the main loop counts that '>' as one ordinary
        // char, matching the single "\n" that createPlainText puts in place of "<br>". Tags not in
        // the set are skipped and add nothing to the offset, as createPlainText strips them.
        if (tag == "br") return endingIndex - 1 else if (tag in tags) {
            if (isClosingTag) {
                // Searches from the end, so a closing tag pairs with the latest still-open entry
                // that has the same tag name, which keeps nested tags of one kind in order.
                val linkedListIterator = tagsWithSpans.listIterator(tagsWithSpans.size)
                var index = -1
                while (linkedListIterator.hasPrevious()) {
                    if (linkedListIterator.previous().let { it.spanTag == tag && it.spanRange.endInclusive == 0 }) {
                        // After previous(), nextIndex() is the index of the element just returned.
                        index = linkedListIterator.nextIndex()
                        break
                    }
                }

                if (index >= 0 && index < tagsWithSpans.size) {
                    tagsWithSpans[index].let {
                        val span = it.span
                        if (span is BackgroundSpan) {
                            // Background spans are also told their end offset directly.
                            span.setEndOfSpan(cleanCounter)
                        }
                        tagsWithSpans[index] = SpanDto(span, it.spanTag, it.spanRange.start..cleanCounter)
                    }
                } else {
                    _L.w(TAG, "Trying to add closing tag without opening one($tag)")
                }
            } else {
                // The range's end is set to 0 as a placeholder until the matching closing tag
                // fills it in.
                tagsWithSpans.add(
                        SpanDto(
                                createSpan(tag, text, from, endingIndex),
                                tag,
                                cleanCounter..0
                        )
                )
            }
        }
        return endingIndex
    }

    /**
     * Takes the first run of letters at or after fromIndex, so "</b>" yields "b".
     */
    private fun parseTag(string: String, fromIndex: Int): String =
            "[A-Za-z]+".toRegex().find(string, fromIndex)?.value ?: ""

    /**
     * Only the text of the current tag is searched. For example, <span data-personid="42"> yields
     * ("data-personid", "42"). Names need at least two letters, and one hyphen is allowed.
     */
    private fun parseArguments(string: String, fromIndex: Int, until: Int): List<Pair<String, String>> =
            "([A-Za-z]+-?[A-Za-z]+) ?=\"(.*?)\"".toRegex()
                    .findAll(string.subSequence(fromIndex, until))
                    .map {
                        Pair(
                                it.groups[1]!!.value.trim(),
                                it.groups[2]!!.value.trim()
                        )
                    }.toList()

    /**
     * listTag and indexText survive across calls and tags. A "li" takes its style from the most
     * recently opened list tag, and numbering restarts only when an "ol" opens.
     */
    private var listTag = ""
    private var indexText = 1

    private fun createSpan(tag: String, string: String, fromIndex: Int, until: Int): Any {
        return when (tag) {
            "i" -> ItalicSpan()
            "s" -> StrikethroughSpan()
            "b" -> BoldSpan()
            "code" -> CodeSpan()
            "q" -> QuoteSpan()
            "div" -> HeaderSpan()
            "a" -> {
                val link = parseArguments(string, fromIndex, until).find { it.first == "href" }
                URLSpan(link?.second ?: "")
            }
            "li" -> {
                if (listTag == "ul") {
                    // A "li" under "ul" gets a bullet; in any other case, including before any
                    // list tag has been seen, it gets the next number.
                    BulletSpan(ResourceUtils.dimension(R.dimen.dp_8),
                            ResourceUtils.dimension(R.dimen.dp_2),
                            ResourceUtils.getColor(R.color.text_primary))
                } else {
                    NumericSpanRichText(ResourceUtils.dimension(R.dimen.dp_8), indexText++)
                }
            }
            "ol" -> {
                indexText = 1
                listTag = "ol"
                OliSpan()
            }
            "ul" -> {
                listTag = "ul"
                UliSpan()
            }
            "mark" -> {
                val args = parseArguments(string, fromIndex, until)
                // A missing data-color or an unrecognised one falls back to red.
                when (args.find { it.first == "data-color" }?.second ?: "red") {
                    "yellow" -> YellowBackgroundSpan()
                    "red" -> RedBackgroundSpan()
                    "blue" -> BlueBackgroundSpan()
                    "green" -> GreenBackgroundSpan()
                    else -> RedBackgroundSpan()
                }
            }
            "em" -> YellowBackgroundSpan()
            "span" -> {
                val args = parseArguments(string, fromIndex, until)
                // A missing or non-numeric person id becomes -1.
                val personId = args.find { it.first == "data-personid" }?.second?.toIntOrNull() ?: -1
                MentionSpan(personId, personClickListener)
            }
            else -> StrikethroughSpan()
        }
    }

    /**
     * Same conversion as createPlainText, with each newline turned into a space.
     */
    fun markUpTextToPlainTextSingleLine(s: String?): String = createPlainText(s).replace("\n", " ")

    /**
     * HTML-encodes the text, then turns newlines into "<br>"; a null input gives null.
     */
    fun plainTextToMarkUpText(s: String?) = s?.let { TextUtils.htmlEncode(it).replace("\n", lineBreak) }

    fun extractMentionIds(text: String?): Set<Int> {
        text ?: return emptySet()
        val mentionIds = mutableSetOf<Int>()
        return try {
            // Ids are kept in a set, so repeated mentions of one person appear once.
            mentionRegex.findAll(text)
                    .forEach {
                        if (it.groups.size >= 2) {
                            it.groups[1]?.value?.let { value -> mentionIds.add(value.toInt()) }
                        }
                    }
            mentionIds
        } catch (e: NumberFormatException) {
            _L.w(TAG, "Got error while extracting mention ids")
            emptySet()
        }
    }
}
