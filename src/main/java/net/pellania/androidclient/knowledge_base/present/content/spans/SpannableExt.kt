package net.pellania.androidclient.knowledge_base.present.content.spans

import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 * Joins two spannables into a new one that keeps the spans of both; neither operand is changed.
 */
operator fun Spannable.plus(other: Spannable): Spannable =
    SpannableStringBuilder(this).append(other)
