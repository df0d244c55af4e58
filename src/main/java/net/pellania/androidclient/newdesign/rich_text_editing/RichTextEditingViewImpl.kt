/*
 * Binds a row of formatting check boxes and an EditText to a rich-text presenter, acting as the
 * view side of that contract. Edits flow out through a TextWatcher, which sends each change, plus
 * the characters it replaced, to the presenter. Button clicks also become presenter calls. State
 * flows back in through updateUiState, which checks each box whose span type is in the given list
 * and tints the color button by the first background color it finds. The editing panel starts
 * hidden, and showEditingUi and hideEditingUi swap it with the optional standard panel.
 */
package net.pellania.androidclient.newdesign.rich_text_editing

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import net.pellania.androidclient.common.rich_text.SpanEditor
import net.pellania.androidclient.common.rich_text.span.BlueBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.common.rich_text.span.CodeSpan
import net.pellania.androidclient.common.rich_text.span.GreenBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.HeaderSpan
import net.pellania.androidclient.common.rich_text.span.ItalicSpan
import net.pellania.androidclient.common.rich_text.span.OliSpan
import net.pellania.androidclient.common.rich_text.span.QuoteSpan
import net.pellania.androidclient.common.rich_text.span.RedBackgroundSpan
import net.pellania.androidclient.common.rich_text.span.UliSpan
import net.pellania.androidclient.common.rich_text.span.YellowBackgroundSpan
import net.pellania.androidclient.databinding.DialogPickColorBinding
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

/**
 * mStandardUi may be null; in that case only the editing panel's visibility is ever changed.
 */
class RichTextEditingViewImpl(
    private val mPresenter: RichTextEditingContract.Presenter,
    private val mStandardUi: View?,
    private val mRichTextEditingUi: View,
    editingCloseView: View,
    private val mColorControlView: CheckBox,
    private val mHeaderControlView: CheckBox,
    private val mBoldControlView: CheckBox,
    private val mItalicControlView: CheckBox,
    private val mStrikeThroughControlView: CheckBox,
    private val mUnorderedListControlView: CheckBox,
    private val mOrderedListControlView: CheckBox,
    private val mQuoteControlView: CheckBox,
    private val mCodeControlView: CheckBox,
    private val linkCheckBox: CheckBox,
    private val mRichTextEditView: EditText) : RichTextEditingContract.View {

    init {
        // Stays hidden until the presenter calls showEditingUi.
        mRichTextEditingUi.visibility = View.GONE
        mRichTextEditView.addTextChangedListener(object : TextWatcher {
            // Holds the text an edit is about to replace, so it is still available after the
            // buffer has changed.
            private var changedSymbols: CharSequence? = null
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Android calls beforeTextChanged before onTextChanged for each edit, so the value
                // passed here is the one captured for this same edit.
                mPresenter.onTextChanged(s, start, before, count, changedSymbols)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Copies the count characters from start that the edit will replace. For example,
                // replacing "abc" at index 4 with "x" gives start 4 and count 3, so the three old
                // characters are stored. A pure insertion has count 0 and stores an empty
                // sequence.
                changedSymbols = s.subSequence(start, start + count)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        editingCloseView.setOnClickListener {
            // Moves the cursor to the end of the text and drops any selection; a null text falls
            // back to position 0.
            mRichTextEditView.setSelection(mRichTextEditView.text?.length ?: 0)
        }

        // Each control gets a selector drawable, so its icon follows the checked state set in
        // updateUiState.
        mColorControlView.setButtonDrawable(R.drawable.selector_format_color)
        mHeaderControlView.setButtonDrawable(R.drawable.selector_format_header)
        mBoldControlView.setButtonDrawable(R.drawable.selector_format_bold)
        mItalicControlView.setButtonDrawable(R.drawable.selector_format_italic)
        mStrikeThroughControlView.setButtonDrawable(R.drawable.selector_format_strikethrough)
        mUnorderedListControlView.setButtonDrawable(R.drawable.selector_format_unordered_list)
        mOrderedListControlView.setButtonDrawable(R.drawable.selector_format_ordered_list)
        mQuoteControlView.setButtonDrawable(R.drawable.selector_format_quote)
        mCodeControlView.setButtonDrawable(R.drawable.selector_format_code)
        linkCheckBox.setButtonDrawable(R.drawable.selector_format_link)

        // The color button opens a picker instead of calling the presenter directly; the chosen
        // code reaches the presenter from the dialog.
        mColorControlView.setOnClickListener { view -> showPickColorDialog(view.context) }
        mHeaderControlView.setOnClickListener { mPresenter.onHeaderPressed() }
        mBoldControlView.setOnClickListener { mPresenter.onBoldPressed() }
        mBoldControlView.setOnClickListener { mPresenter.onBoldPressed() }
        mItalicControlView.setOnClickListener { mPresenter.onItalicPressed() }
        mStrikeThroughControlView.setOnClickListener { mPresenter.onStrikeThroughPressed() }
        mUnorderedListControlView.setOnClickListener { mPresenter.onUnorderedListPressed() }
        mOrderedListControlView.setOnClickListener { mPresenter.onOrderedListPressed() }
        mQuoteControlView.setOnClickListener { mPresenter.onQuotePressed() }
        mCodeControlView.setOnClickListener {mPresenter.onCodePressed()}
        linkCheckBox.setOnClickListener { mPresenter.onLinkPressed()}
    }

    override fun showEditingUi() {
        // When the standard panel is null, only the editing panel is shown.
        if (mStandardUi != null) {
            mStandardUi.visibility = View.GONE
        }
        mRichTextEditingUi.visibility = View.VISIBLE
    }

    override fun hideEditingUi() {
        mRichTextEditingUi.visibility = View.GONE
        if (mStandardUi != null) {
            mStandardUi.visibility = View.VISIBLE
        }
    }

    override fun setEditableText(editedText: Editable) {
    }

    /**
     * Sets every toggle afresh, so a box is unchecked whenever no span of its type is in the list.
     * The list may hold any objects, and entries of other types are ignored.
     */
    override fun updateUiState(spans: List<*>) {
        // Matches any BackgroundColorSpan, including instances of its subclasses.
        mColorControlView.isChecked = spans.isActive<BackgroundColorSpan>()
        mHeaderControlView.isChecked = spans.isActive<HeaderSpan>()
        mBoldControlView.isChecked = spans.isActive<BoldSpan>()
        mItalicControlView.isChecked = spans.isActive<ItalicSpan>()
        mStrikeThroughControlView.isChecked = spans.isActive<StrikethroughSpan>()
        mUnorderedListControlView.isChecked = spans.isActive<UliSpan>()
        mOrderedListControlView.isChecked = spans.isActive<OliSpan>()
        mQuoteControlView.isChecked = spans.isActive<QuoteSpan>()
        mCodeControlView.isChecked = spans.isActive<CodeSpan>()
        linkCheckBox.isChecked = spans.isActive<URLSpan>()

        // Tests the colors in a fixed order, so a list holding both a red and a blue span gives
        // the blue tint. With none of the four colors, the button falls back to the default icon
        // color.
        val tintStateList: ColorStateList =
            if (spans.isActive<BlueBackgroundSpan>()) {
                ColorStateList.valueOf(ResourceUtils.getColor(R.color.blue_span))
            } else if (spans.isActive<RedBackgroundSpan>()) {
                ColorStateList.valueOf(ResourceUtils.getColor(R.color.red_span))
            } else if (spans.isActive<GreenBackgroundSpan>()) {
                ColorStateList.valueOf(ResourceUtils.getColor(R.color.green_span))
            } else if (spans.isActive<YellowBackgroundSpan>()) {
                ColorStateList.valueOf(ResourceUtils.getColor(R.color.yellow_span))
            } else {
                ColorStateList.valueOf(ResourceUtils.getColor(R.color.icons_task))
            }
        mColorControlView.buttonTintList = tintStateList
    }

    /**
     * Reified so the is-check can test the real type argument at run time. It returns true as soon
     * as one element is a T or a subtype, and false for an empty list.
     */
    private inline fun <reified T> List<*>.isActive(): Boolean = any { it is T }

    override fun showLinkDialog(existingUrl: String?) {

    }

    /**
     * Returns early when the field has no text. Otherwise it asks SpanEditor for a range built
     * from the plain string and the current selection, then selects it with first as the start and
     * second as the end.
     */
    override fun expandParagraphSelection() {
        if (mRichTextEditView.text == null) {
            return
        }
        val rangeToSelect = SpanEditor.getExpandedParagraphSelection(
            mRichTextEditView.text.toString(),
            mRichTextEditView.selectionStart,
            mRichTextEditView.selectionEnd
        )
        mRichTextEditView.setSelection(rangeToSelect.first, rangeToSelect.second)
    }

    /**
     * Builds a new dialog on each press. Every choice sends its code and then dismisses the
     * dialog, so one tap gives one presenter call.
     */
    private fun showPickColorDialog(context: Context) {
        val dialog = AlertDialog.Builder(context).create()
        val dialogPickColorBinding: DialogPickColorBinding =
            DialogPickColorBinding.inflate(LayoutInflater.from(context))
        dialog.setView(dialogPickColorBinding.root)

        // Color codes: 1 red, 2 green, 3 blue, 4 yellow, 0 removes the color
        dialogPickColorBinding.vRed.setOnClickListener {
            mPresenter.onColorPressed(1)
            dialog.dismiss()
        }
        dialogPickColorBinding.vGreen.setOnClickListener {
            mPresenter.onColorPressed(2)
            dialog.dismiss()
        }
        dialogPickColorBinding.vBlue.setOnClickListener {
            mPresenter.onColorPressed(3)
            dialog.dismiss()
        }
        dialogPickColorBinding.vYellow.setOnClickListener {
            mPresenter.onColorPressed(4)
            dialog.dismiss()
        }
        dialogPickColorBinding.ivDeleteColor.setOnClickListener {
            mPresenter.onColorPressed(0)
            dialog.dismiss()
        }
        dialog.show()
    }

}
