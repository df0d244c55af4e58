/*
 * Formats a phone number for display while it is typed, choosing the region from the country the
 * provider matches to the clean number held in shared state. Each filter call runs the platform
 * formatter over the text with a leading plus, writes the result into formattedPhone, and pins the
 * cursor to the end.
 */
package net.pellania.loginflow.common.compose.text

import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.SpannableStringBuilder
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import net.pellania.common.phone_code.CountryCodeProvider
import net.pellania.common.phone_code.toRegionCode

class PhoneNumberTransformation(
    private val countryCodeProvider: CountryCodeProvider,
    private val cleanPhone: MutableState<String>,
    private val formattedPhone: MutableState<String>
) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val countryCode = cleanPhone.value.let {
            countryCodeProvider.getCountryFromPhone(it)
        }

        // An empty nameCode means no country matched, so the "RU" region is used.
        val regionCode = if (countryCode.nameCode.isNotEmpty()) {
            countryCode.nameCode.toRegionCode()
        } else {
            "RU"
        }

        val formatter = PhoneNumberFormattingTextWatcher(regionCode)
        // The plus is added only for formatting, and drop(1) below removes that first character
        // again.
        val editable = SpannableStringBuilder("+$text")
        formatter.afterTextChanged(editable)

        // The formatted text is kept whole, so every digit of the clean number stays visible.
        val realText = editable.toString().drop(1)
        formattedPhone.value = realText

        // Cursor is always kept at the end of the text
        val customOffsetMapping = object : OffsetMapping {
            // Both directions return lengths and ignore offset, so any offset maps to the end:
            // with formattedPhone "7 912", offset 2 maps to 5.
            override fun originalToTransformed(offset: Int): Int {
                return formattedPhone.value.length
            }

            override fun transformedToOriginal(offset: Int): Int {
                return cleanPhone.value.length
            }
        }

        return TransformedText(
            AnnotatedString(formattedPhone.value),
            customOffsetMapping
        )
    }
}
