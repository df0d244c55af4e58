package net.pellania.androidclient.common.rich_text

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import androidx.core.util.Pair
import net.pellania.androidclient.common.rich_text.rich_text_span_handling.RichTextSpanHelper
import net.pellania.androidclient.common.rich_text.span.BlueBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.common.rich_text.span.CodeSpan
import net.pellania.androidclient.common.rich_text.span.GreenBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.HeaderSpan
import net.pellania.androidclient.common.rich_text.span.ItalicSpan
import net.pellania.androidclient.common.rich_text.span.OliSpan
import net.pellania.androidclient.common.rich_text.span.QuoteSpan
import net.pellania.androidclient.common.rich_text.span.UliSpan
import net.pellania.androidclient.common.rich_text.span.YellowBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan

/**
 * Edits the rich text spans of an editable (the editor's toolbar works through it) and writes the
 * text with its spans as the server's markup, the inverse of [TextSpanner.markupToSpans]:
 * b, i, s, code, q, div (header), a, mark (colour), mention span, ul/ol with one li a line, and
 * "<br>" for every other line break.
 *
 * The span-array methods take the array of the kind's spans now in the text and an empty array of
 * the same kind, and return the kind's spans after the change.
 */
class SpanEditor(private val editable: Editable) {

    fun getEditable(): Editable = editable

    /** Every span that touches the selection (for a caret, every span around it). */
    fun getSpansOfSelection(start: Int, end: Int): List<Any> {
        val from = start.coerceIn(0, editable.length)
        val to = end.coerceIn(from, editable.length)
        return editable.getSpans(from, to, Any::class.java).filter { span ->
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)
            if (from == to) spanStart <= from && from <= spanEnd else spanStart < to && from < spanEnd
        }
    }

    /** The selection widened to the whole extent of the spans of [spanClass] it touches. */
    fun getExpandedSpanStartAndEndFromText(text: Spanned, start: Int, end: Int, spanClass: Class<*>): Pair<Int, Int> {
        var newStart = start
        var newEnd = end
        for (span in text.getSpans(start, end, spanClass)) {
            newStart = minOf(newStart, text.getSpanStart(span))
            newEnd = maxOf(newEnd, text.getSpanEnd(span))
        }
        return Pair(newStart, newEnd)
    }

    fun <T : Any> removeAllSpans(text: Editable, spans: Array<T>) {
        spans.forEach { text.removeSpan(it) }
    }

    /** Removes every span that lies (even in part) in [range], the range clipped to the text. */
    fun removeAllSpansFromRange(text: Editable, range: IntRange) {
        val from = range.first.coerceIn(0, text.length)
        val to = range.last.coerceIn(from, text.length)
        text.getSpans(from, to, Any::class.java).forEach { text.removeSpan(it) }
    }

    /** Drops the spans of the kind that cover no text any more. */
    fun <T : Any> removeEmptySpans(text: Editable, spans: Array<T>, noSpans: Array<T>): Array<T> {
        spans.forEach { span ->
            val spanStart = text.getSpanStart(span)
            if (spanStart < 0 || spanStart >= text.getSpanEnd(span)) text.removeSpan(span)
        }
        return spansOfKind(text, noSpans)
    }

    /**
     * Puts the kind over start..end: the new span covers the selection joined with every span of
     * the kind that overlaps or touches it, and those spans go.
     */
    fun <T : Any> setNewSpan(text: Editable, start: Int, end: Int, newSpan: T, spans: Array<T>, noSpans: Array<T>): Array<T> =
        RichTextSpanHelper.setNewSpan(text, start, end, newSpan, spans, noSpans)

    /**
     * Takes the kind off start..end: a span of the kind that reaches past the selection keeps its
     * part before it, and its part after it goes to [newSpan] (with no [newSpan], that part goes
     * too).
     */
    fun <T : Any> removeSelectedPartOfSpan(text: Editable, start: Int, end: Int, newSpan: T?, spans: Array<T>, noSpans: Array<T>): Array<T> {
        var tail: T? = newSpan
        spans.forEach { span ->
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            if (spanStart < 0 || spanEnd < start || spanStart > end) return@forEach
            val flags = text.getSpanFlags(span)
            text.removeSpan(span)
            if (spanStart < start) {
                text.setSpan(span, spanStart, start, flags)
            }
            val rest = tail
            if (spanEnd > end && rest != null) {
                text.setSpan(rest, end, spanEnd, flags)
                tail = null
            }
        }
        return spansOfKind(text, noSpans)
    }

    /** The plain text as markup, after the title: the title, a line break, then this text's markup. */
    fun prepareNewTaskText(title: String?): String =
        (TextSpanner().plainTextToMarkUpText(title) ?: "") + TextSpanner.lineBreak + spansToMarkUp()

    /** The text and its spans as the server's markup. */
    fun spansToMarkUp(): String {
        val text = editable.toString()
        val length = text.length
        val opens = Array(length + 1) { mutableListOf<Tag>() }
        val closes = Array(length + 1) { mutableListOf<Tag>() }
        // Line breaks that a list item or a quote ends with; the closing tag stands for them.
        val absorbedBreaks = HashSet<Int>()

        fun add(start: Int, end: Int, open: String, close: String) {
            val s = start.coerceIn(0, length)
            val e = end.coerceIn(s, length)
            if (s == e) return
            val tag = Tag(s, e, open, close)
            opens[s].add(tag)
            closes[e].add(tag)
        }

        for (span in editable.getSpans(0, length, Any::class.java)) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            if (start < 0 || start >= end) continue
            when (span) {
                is MentionSpan -> add(start, end, "<span class=\"mention\" data-type=\"user-mention\" data-personid=\"${span.id}\">", "</span>")
                is BoldSpan -> add(start, end, "<b>", "</b>")
                is ItalicSpan -> add(start, end, "<i>", "</i>")
                is StrikethroughSpan -> add(start, end, "<s>", "</s>")
                is HeaderSpan -> add(start, end, "<div>", "</div>")
                is URLSpan -> add(start, end, "<a href=\"${encode(span.url ?: "")}\">", "</a>")
                is BackgroundColorSpan -> colorName(span)?.let { add(start, end, "<mark data-color=\"$it\">", "</mark>") }
                is CodeSpan -> add(start, blockEnd(text, end, absorbedBreaks), "<code>", "</code>")
                is QuoteSpan -> add(start, blockEnd(text, end, absorbedBreaks), "<q>", "</q>")
                is UliSpan -> addList(text, start, end, "<ul>", "</ul>", absorbedBreaks, ::add)
                is OliSpan -> addList(text, start, end, "<ol start=\"1\">", "</ol>", absorbedBreaks, ::add)
            }
        }

        val sb = StringBuilder()
        for (i in 0..length) {
            // Inner tags close first, outer tags open first.
            closes[i].reversed().sortedByDescending { it.start }.forEach { sb.append(it.close) }
            opens[i].sortedByDescending { it.end }.forEach { sb.append(it.open) }
            if (i == length) break
            val c = text[i]
            when {
                c == ZERO_WIDTH_SPACE -> Unit
                c == '\n' -> if (i !in absorbedBreaks) sb.append(TextSpanner.lineBreak)
                else -> sb.append(encode(c.toString()))
            }
        }
        return sb.toString()
    }

    private class Tag(val start: Int, val end: Int, val open: String, val close: String)

    /** A block ends before the line break that follows it (or that it ends with), which its closing tag stands for. */
    private fun blockEnd(text: String, end: Int, absorbedBreaks: MutableSet<Int>): Int {
        if (end > 0 && text[end - 1] == '\n') {
            absorbedBreaks.add(end - 1)
            return end - 1
        }
        if (end < text.length && text[end] == '\n') {
            absorbedBreaks.add(end)
        }
        return end
    }

    /** A list: one li for each line of the span. */
    private fun addList(
        text: String, start: Int, end: Int, open: String, close: String,
        absorbedBreaks: MutableSet<Int>, add: (Int, Int, String, String) -> Unit
    ) {
        val listEnd = blockEnd(text, end, absorbedBreaks)
        add(start, listEnd, open, close)
        var lineStart = start
        while (lineStart < listEnd) {
            var lineEnd = text.indexOf('\n', lineStart)
            if (lineEnd == -1 || lineEnd > listEnd) lineEnd = listEnd
            if (lineEnd < listEnd) absorbedBreaks.add(lineEnd)
            add(lineStart, lineEnd, "<li>", "</li>")
            lineStart = lineEnd + 1
        }
    }

    private fun colorName(span: BackgroundColorSpan): String? = when (span) {
        is YellowBackgroundSpan -> "yellow"
        is BlueBackgroundSpan -> "blue"
        is GreenBackgroundSpan -> "green"
        is net.pellania.androidclient.common.rich_text.span.RedBackgroundSpan -> "red"
        else -> null
    }

    private fun encode(s: String): String {
        val sb = StringBuilder(s.length)
        for (c in s) {
            when (c) {
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '&' -> sb.append("&amp;")
                '\'' -> sb.append("&#39;")
                '"' -> sb.append("&quot;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> spansOfKind(text: Spanned, noSpans: Array<T>): Array<T> =
        text.getSpans(0, text.length, noSpans.javaClass.componentType) as Array<T>

    companion object {
        private const val ZERO_WIDTH_SPACE = '\u200B'

        /** An editor over a copy of [text], so writing markup leaves the shown text as it is. */
        @JvmStatic
        fun from(text: CharSequence?): SpanEditor = SpanEditor(SpannableStringBuilder(text ?: ""))

        /** Whether every character of start..end (for a caret, its position) lies in one of [spans]. */
        @JvmStatic
        fun isSelectedTextCompletelySpanned(text: Spanned, start: Int, end: Int, spans: Array<out Any>): Boolean {
            if (start == end) {
                return spans.any { span ->
                    val spanStart = text.getSpanStart(span)
                    spanStart >= 0 && spanStart <= start && start <= text.getSpanEnd(span)
                }
            }
            var position = start
            while (position < end) {
                val covering = spans.filter { span ->
                    val spanStart = text.getSpanStart(span)
                    spanStart >= 0 && spanStart <= position && position < text.getSpanEnd(span)
                }
                if (covering.isEmpty()) return false
                position = covering.maxOf { text.getSpanEnd(it) }
            }
            return true
        }

        /** The selection widened to whole paragraphs (lines), clipped to the text. */
        @JvmStatic
        fun getExpandedParagraphSelection(text: String, start: Int, end: Int): Pair<Int, Int> {
            val from = start.coerceIn(0, text.length)
            val to = end.coerceIn(from, text.length)
            val paragraphStart = if (from == 0) 0 else text.lastIndexOf('\n', from - 1) + 1
            val nextBreak = text.indexOf('\n', to)
            val paragraphEnd = if (nextBreak == -1) text.length else nextBreak
            return Pair(paragraphStart, paragraphEnd)
        }
    }
}
