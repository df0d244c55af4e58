/*
 * Shows the typed digits in color1, followed by color2 placeholder zeros up to six characters.
 * filter returns that styled string with an offset mapping that ignores the offset it is given:
 * original positions map to the current length of formattedCode, and transformed positions map to
 * the length of cleanCode.
 */
package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle

class AccessCodeTransformation(
    private val cleanCode: String,
    private val formattedCode: MutableState<String>,
    /** цвет кода полученного от пользователя*/
    private val color1: Color,
    /** цвет кода, отображающего количество недостающих до 6 кода цифр */
    private val color2: Color
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {

        val offsetMapping = object : OffsetMapping {
            // Reads the state each time it is called, so it follows later changes to
            // formattedCode.
            override fun originalToTransformed(offset: Int): Int {
                return formattedCode.value.length
            }

            override fun transformedToOriginal(offset: Int): Int {
                return cleanCode.length
            }
        }
        val annotatedString = buildAnnotatedString {
            inner@withStyle(SpanStyle(color = color1)) {
                append(text)
            }
            inner@withStyle(SpanStyle(color = color2)) {
                // Text of length 2 gets four zeros. At six or more characters the count is zero or
                // negative, and nothing is appended.
                repeat(6 - text.length) {
                    append("0")
                }
            }
        }
        return TransformedText(annotatedString, offsetMapping)
    }
}
