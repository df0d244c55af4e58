/*
 * Adapts an EditText to the mention input contract. It forwards cursor moves to the presenter
 * together with the current text, and writes chosen names back into the field, marking each with a
 * MentionSpan that holds the person's id. The presenter then asks whether a position falls inside
 * such a span.
 */
package net.pellania.androidclient.newdesign.user_mention.input

import android.text.Spannable
import android.widget.EditText
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.mention.MentionSpan
import net.pellania.androidclient.newdesign.user_mention.UserMentionContract

class UserMentionInputView(private val mPresenter: UserMentionContract.InputPresenter,
                           private val mInputEditText: EditText) : UserMentionContract.InputView {

    override fun replaceTextWithMention(textToInsert: String, replacementStart: Int, replacementEnd: Int, personToMention: Person) {
        val editable = mInputEditText.text
        // Guards against a range that no longer fits the edited text or is reversed.
        if (editable == null || replacementStart > editable.length || replacementEnd > editable.length || replacementStart > replacementEnd) {
            return
        }
        editable.replace(replacementStart, replacementEnd, textToInsert)
        // The span covers the inserted name without its trailing space, and exclusive-exclusive
        // spans do not grow when text is typed at their edges. Inserting "Ann Lee " at 4 gives a
        // span from 4 to 11.
        editable.setSpan(
                MentionSpan(personToMention.id),
                replacementStart,
                replacementStart + textToInsert.length - " ".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onCursorMoved(cursorPosition: Int) {
        if (mInputEditText.text == null) {
            return
        }
        mPresenter.onCursorMoved(mInputEditText.text.toString(), cursorPosition)
    }

    /**
     * Looks at the spans that reach into 0..charPosition. The position counts as inside a mention
     * if any of them ends at or after it, so the index right after a mention counts too.
     */
    override fun isPartOfMention(charPosition: Int): Boolean {
        val editable = mInputEditText.text
        if (mInputEditText.text != null) {
            val spans = editable.getSpans(0, charPosition, MentionSpan::class.java)
            for (span in spans) {
                val spanEndPos = editable.getSpanEnd(span)
                if (spanEndPos >= charPosition) {
                    return true
                }
            }
        }
        return false
    }
}
