/*
 * Binds one phone-number form field, which is shown either as read-only text with a call icon or
 * as an editor with a country picker and an optional extension input. The stored value is a single
 * string split at its first comma into the number and the extension, and the private helpers
 * rebuild the text that is shown, edited or dialled from those two parts. In edit mode, a text
 * watcher keeps the country label and the leading "+" in step with what the user types.
 * setExtensionEnabled moves the phone input's right anchor so the layout makes room for the
 * extension input when it is shown.
 */
package net.pellania.androidclient.ui.view.viewholder

import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.pellania.androidclient.R
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeModel
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeProvider
import net.pellania.androidclient.databinding.ItemNdFormFieldPhoneNumberBinding
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase
import net.pellania.androidclient.ui.view.form.FormTextInputLayout
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.Utils

class ViewHolderFormFieldPhoneNumber(binding: ItemNdFormFieldPhoneNumberBinding) : ViewHolderFormFieldBase<FormFieldEntryBase>(binding.root) {
    private val TAG = ViewHolderFormFieldPhoneNumber::class.java.simpleName

    /**
     * View that is just phone icon on header contacts card in phone number field
     */
    private val mPhoneIv: ImageView =
        itemView.findViewById(R.id.nd_form_field_phone_icon)

    /**
     * EditText with current country for selection when editing
     */
    private val mCountryEt: EditText =
        itemView.findViewById(R.id.nd_form_field_phone_country_edit)

    /**
     * View over mCountryEt to open the drop drown menu when user clicks on it
     */
    private val mCountryDropDownView: View =
        itemView.findViewById(R.id.nd_form_field_phone_country_drop_down_view)

    /**
     * Country lookups read from a provider built on the application context rather than the view's
     * context.
     */
    private val mCountryCodeProvider =
        CountryCodeProvider(itemView.context.applicationContext)

    /**
     * Main phone field on contact card
     */
    private val mPhoneEt: FormTextInputLayout =
        itemView.findViewById(R.id.ff_text_input_ftil)

    /**
     * Button to add an extension number for the phone number
     */
    private val mExtensionButton: TextView =
        itemView.findViewById(R.id.nd_form_field_phone_extension_button)

    /**
     * TextView with an extension number
     */
    private val mExtensionTv: TextView =
        itemView.findViewById(R.id.nd_form_field_phone_extension_text)

    /**
     * EditText with an extension number
     */
    private val mExtensionEt: EditText =
        itemView.findViewById(R.id.nd_form_field_phone_extension_edit)

    /**
     * EditText with phone number
     */
    private val mPhoneNumberEditText: EditText =
        mPhoneEt.findViewById(R.id.nd_text_input_layout_et)

    /**
     * Sets the base class's title view to this layout's own title view.
     */
    init {
        /**
         * TextView with phone field title
         */
        mTitleTv = itemView.findViewById(R.id.nd_form_field_phone_title)
    }

    override fun bind(entry: FormFieldEntryBase) {
        super.bind(entry)

        _L.d(TAG, "bind, entry: %s", mEntry)

        mPhoneEt
            .config
            .setValidationType(
                FormTextInputLayout.getValidationTypeFromFormFieldType(mEntry.formField.typeId)
            )
            .setFractionalPartSize(
                FormFieldHelper.getFractionalPartSize(mEntry.formField)
            )
            .setPrefix(null)
            .setMaxLength(mEntry.formField.maxLength)
            .setMaxAvailableLength(net.pellania.resources.R.integer.max_text_length_1000)
            .setTextProvider(
                object : FormTextInputLayout.TextProvider {
                    // In edit mode this shows only the number, with a "+" added unless it is
                    // empty, so "7123" is shown as "+7123". In view mode it shows the full number,
                    // extension included.
                    override fun getShownText(): Editable {
                        return if (mEntry.adapter.isEditingForm()) {

                            val phoneNumberWithoutExtension = getPhoneNumberWithoutExtension(true)

                            if (phoneNumberWithoutExtension.isEmpty())
                                SpannableStringBuilder()
                            else
                                SpannableStringBuilder()
                                    .append("+")
                                    .append(phoneNumberWithoutExtension)


                        } else {
                            getFullPhoneNumber(true)
                        }
                    }

                    // Gives the editor the stored number with no "+", no formatting and no
                    // extension.
                    override fun getEditableText(): SpannableStringBuilder {
                        return SpannableStringBuilder(getPhoneNumberWithoutExtension(false))
                    }
                }
            )
            .setEmptyInputDecorationEnabled(false)
            .setDescription(
                if (mEntry.adapter.isEditableFieldOnCurrentStep(mEntry.formField) && mEntry.formField.tooltip.isNotEmpty()) {
                    mEntry.formField.tooltip
                } else null
            )
            .showAsEditable(mEntry.adapter.isEditingForm())
            .setInputClickListener(this)
            .setValidityChangedListener(
                mEntry.adapter.getFormFieldValidityChangedListener(
                    mEntry.formField.id,
                    -1
                )
            )
            .setEditingStateListener {
                // A hidden extension input means no extension is set yet, so entering edit mode
                // offers the button to add one.
                if (it && mExtensionEt.visibility == View.GONE)
                    mExtensionButton.visibility = View.VISIBLE
                else
                    mExtensionButton.visibility = View.GONE
            }
            .setAdditionalTextWatcher(
                object : TextWatcher {

                    override fun afterTextChanged(s: Editable?) {

                        // The country label and "+" rewriting apply only while the form is being
                        // edited.
                        if (!mEntry.adapter.isEditingForm())
                            return

                        s?.let {
                            formatFlagAndPhoneForEditing(s.toString())
                        } ?: run {
                            mCountryEt.setText("")
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
            )
            .apply()

        // In view mode, the call icon appears only when there is text to dial, and the country and
        // extension controls are hidden.
        if (!mEntry.adapter.isEditingForm()) {

            // Show phone icon for call

            if (mPhoneEt.inputText.isNotEmpty()) {
                mPhoneIv.visibility = View.VISIBLE
                mPhoneIv.setOnClickListener(this)
            } else {
                mPhoneIv.visibility = View.GONE
            }

            setExtensionEnabled(false)
            mCountryEt.visibility = View.GONE
            mCountryDropDownView.visibility = View.GONE

        } else {
            // mode is edit, not show info and clickable state

            mCountryDropDownView.setOnClickListener(this)
            mCountryEt.setOnClickListener(this)

            mExtensionTv.text = ResourceUtils.string(net.pellania.resources.R.string.phone_extension)

            mPhoneIv.visibility = View.GONE
            // The extension input is filled from the part of the stored value after the comma, and
            // it stays visible only when that part is non-empty.
            mExtensionEt.setText(getPhoneExtension())

            setExtensionEnabled(mExtensionEt.text.isNotEmpty())

            // When the extension input gains focus, the adapter is told the extension is being
            // edited. When it loses focus while empty, it collapses back.
            mExtensionEt.setOnFocusChangeListener { _, hasFocus ->

                if (hasFocus)
                    onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_PHONE_EXTENSION_EDIT_SELECTED)
                else
                    setExtensionEnabled(mExtensionEt.text.isNotEmpty())
            }

            mExtensionButton.setOnClickListener(this)

            // Runs the same formatting the watcher uses so the country label matches the current
            // text as soon as the field is bound.
            formatFlagAndPhoneForEditing(mPhoneNumberEditText.text.toString())
        }
        // The add-extension button starts hidden whatever the mode is. It appears later through
        // the editing-state listener or a click on the field.
        mExtensionButton.visibility = View.GONE
    }

    /**
     * Hides the keyboard for whichever of the two inputs still has focus when the row leaves the
     * window.
     */
    override fun onDetachedFromWindow() {

        if (mPhoneEt.hasFocus()) {
            ViewUtils.hideKeyboard(mPhoneEt)
        } else if (mExtensionEt.hasFocus()) {
            ViewUtils.hideKeyboard(mExtensionEt)
        }
    }

    override fun onClick(v: View?) {
        val vId = v?.id
        val phoneIconId = mPhoneIv.id
        val flagId = mCountryEt.id
        val flagDropDownId = mCountryDropDownView.id
        val extensionButtonId = mExtensionButton.id
        when {
            // Dials the unformatted number, so "123" with extension "45" is passed as "+123,45".
            vId != null && vId == phoneIconId -> IntentHelper.sendPhoneCallIntent(
                itemView.context,
                getFullPhoneNumber(false).toString()
            )
            vId != null && vId == flagId -> onFieldContentClicked(
                EditFormActionType.EDIT_FORM_ACTION_PHONE_COUNTRY_CODE_SELECTED
            )
            vId != null && vId == flagDropDownId -> onFieldContentClicked(
                EditFormActionType.EDIT_FORM_ACTION_PHONE_COUNTRY_CODE_SELECTED
            )
            vId != null && vId == extensionButtonId -> {
                setExtensionEnabled(true)
                mExtensionEt.requestFocus()
            }
            // Any other click while the extension input has focus counts as selecting the phone
            // field. The add button comes back if no extension was typed.
            mExtensionEt.hasFocus() -> {
                onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_PHONE_SELECTED)

                if (mExtensionEt.text.isEmpty())
                    mExtensionButton.visibility = View.VISIBLE
            }
            else -> super.onClick(v)
        }
    }

    /**
     * When formatted, " (ext)" is appended and coloured from the "(" onward. For "123" and "45"
     * the text is "123 (45)", and the span starts at index 8-2-2=4, the "(". When not formatted,
     * ",ext" is appended. A "+" is then prepended to any non-empty result, and the span shifts
     * with it.
     */
    private fun getFullPhoneNumber(formatted: Boolean): Editable {
        val phone = SpannableStringBuilder()
        phone.append(getPhoneNumberWithoutExtension(formatted))
        val extension = getPhoneExtension()
        if (extension.isNotEmpty()) {
            if (formatted) {
                phone.append(" ($extension)")
                phone.setSpan(
                    ForegroundColorSpan(
                        ResourceUtils.getColor(
                            net.pellania.resources.R.color.text_h0
                        )
                    ), (phone.length - extension.length - 2), phone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else
                phone.append(",$extension")
        }

        return if (phone.isEmpty())
            phone
        else
            phone.insert(0, "+")
    }

    private fun getPhoneNumberWithoutExtension(formatted: Boolean): String {
        // Takes the text before the first comma. A null value gives "".
        var phoneNumber: String =
            mEntry.contentAsString?.split(",")?.get(0) ?: ""

        if (formatted) {
            // Only numbers whose first digit is 1 or 7 go through the shared formatter. All other
            // numbers are returned unchanged.
            if (phoneNumber.startsWith("1") or phoneNumber.startsWith("7"))
                phoneNumber = Utils.getFormattedPhoneNum(phoneNumber, 1)
        }

        return phoneNumber
    }

    private fun getPhoneExtension(): String {
        // Returns the text between the first and second comma, or "" when there is no comma or no
        // stored value.
        return mEntry.contentAsString?.split(",")?.let {
            if (it.size > 1) it[1] else ""
        } ?: ""
    }

    /**
     * Removes every "+" and then writes back exactly one leading "+". Typing "7" turns into "+7",
     * with the country looked up from "7". The text is set again only when it differs, so the
     * watcher's second call finds "+7" unchanged and stops. The cursor is then moved to the end.
     */
    private fun formatFlagAndPhoneForEditing(s: String) {
        val currentPhone = s.replace("+", "")
        if (currentPhone.isEmpty()) {
            mCountryEt.setText("")
        } else {
            val country: CountryCodeModel = mCountryCodeProvider.getCountryFromPhone(currentPhone)
            mCountryEt.setText(country.nameCode)
            val formattedPhone = "+$currentPhone"
            if (formattedPhone != mPhoneNumberEditText.text.toString()) {
                mPhoneNumberEditText.setText(formattedPhone)
                mPhoneNumberEditText.setSelection(formattedPhone.length)
            }
        }
    }

    /**
     * The phone input's right edge is anchored to the extension input when it is shown, and to the
     * add button otherwise.
     */
    private fun setExtensionEnabled(enable: Boolean) {
        val layoutParams = mPhoneEt.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.rightToLeft =
            if (enable) R.id.nd_form_field_phone_extension_edit else R.id.nd_form_field_phone_extension_button
        mPhoneEt.layoutParams = layoutParams

        mExtensionTv.visibility = if (enable) View.VISIBLE else View.GONE
        mExtensionEt.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
