package net.pellania.androidclient.newdesign.edit_tasks

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher for callers that only care about the text after a change: each change hands the
 * editable to [onTextChanged].
 */
class SmallTextWatcher(private val onTextChanged: OnTextChanged) : TextWatcher {

    fun interface OnTextChanged {
        fun afterTextChanged(s: Editable)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        onTextChanged.afterTextChanged(s)
    }
}
