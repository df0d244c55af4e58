/*
 * Implements MentionInputView on an EditText. An inserted mention is marked with a MentionSpan
 * holding the person's id, and a position counts as inside a mention by looking up those spans.
 */
package net.pellania.androidclient.newdesign.user_mention

import android.text.Spanned
import android.widget.EditText
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan
import net.pellania.androidclient.data.Person

class UserMentionInputView(private val mInputEditText: EditText) : MentionInputView {

    override fun replaceTextWithMention(
        textToInsert: String,
        replacementStart: Int,
        replacementEnd: Int,
        personToMention: Person
    ) {

        val editable = mInputEditText.text ?: return
        // The start must be before the last character, so an empty field or a start at the very
        // end inserts nothing.
        if (replacementStart < 0 || replacementStart >= editable.length || replacementEnd < 0 ||
            replacementEnd > editable.length || replacementStart > replacementEnd) {
            return
        }

        editable.replace(replacementStart, replacementEnd, textToInsert)
        // Excludes the last inserted character, the trailing space the presenter adds: inserting
        // "Ann Smith " at 4 spans 4 to 13.
        val end = replacementStart + textToInsert.length - 1
        if (replacementStart >= 0 && replacementStart < editable.length && end >= 0 && end <= editable.length && replacementStart <= end) {
            // Exclusive on both sides, so text typed right at either edge does not join the span.
            editable.setSpan(MentionSpan(personToMention.id), replacementStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun isPartOfMention(charPosition: Int): Boolean {
        val editable = mInputEditText.text ?: return false
        // A position counts if a span starting before it ends at or after it. With a span of 4 to
        // 13, positions 13 and earlier are inside; 14 is not.
        return editable.getSpans(0, charPosition, MentionSpan::class.java).any { span ->
            val spanEnd = editable.getSpanEnd(span)
            spanEnd >= charPosition
        }
    }
}
