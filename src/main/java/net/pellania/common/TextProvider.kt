package net.pellania.common

import android.content.Context
import androidx.annotation.StringRes
import java.util.Date as JavaDate

/**
 * A text to show that is resolved only where a Context is at hand: a plain string, a string
 * resource, a formatted string resource, two texts joined, or a date printed in a resource format.
 */
sealed class TextProvider {

    data class Simple(val text: String) : TextProvider()

    data class Res(@StringRes val res: Int) : TextProvider()

    class Format(@StringRes val id: Int, vararg val params: Any) : TextProvider() {
        val res: Int get() = id

        override fun equals(other: Any?): Boolean =
            other is Format && other.id == id && other.params.contentEquals(params)

        override fun hashCode(): Int = 31 * id + params.contentHashCode()

        override fun toString(): String = "Format(id=$id, params=${params.contentToString()})"
    }

    data class Combine(val leftText: TextProvider, val rightText: TextProvider) : TextProvider()

    /** [format] is a string resource holding a date pattern. */
    data class Date(val timestamp: Long, @StringRes val format: Int) : TextProvider()

    companion object {
        operator fun invoke(text: String): TextProvider = Simple(text)

        @Suppress("FunctionName")
        fun Str(text: String): TextProvider = Simple(text)

        @Suppress("FunctionName")
        fun Value(text: String): TextProvider = Simple(text)
    }
}

fun text(textProvider: TextProvider, context: Context): String = when (textProvider) {
    is TextProvider.Simple -> textProvider.text
    is TextProvider.Res -> context.getString(textProvider.res)
    is TextProvider.Format -> context.getString(textProvider.res, *textProvider.params)
    is TextProvider.Combine -> text(textProvider.leftText, context) + text(textProvider.rightText, context)
    is TextProvider.Date -> TimeUtils.printDate(JavaDate(textProvider.timestamp), context.getString(textProvider.format))
}

@JvmName("textOf")
fun TextProvider.text(context: Context): String = text(this, context)

fun textRes(@StringRes res: Int): TextProvider = TextProvider.Res(res)

fun textRes(text: String): TextProvider = TextProvider.Simple(text)

@JvmName("stringTextRes")
fun String.textRes(): TextProvider = TextProvider.Simple(this)

operator fun TextProvider.plus(other: String): TextProvider = TextProvider.Combine(this, TextProvider.Simple(other))
