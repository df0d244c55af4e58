/*
 * Renders covered text in italic through the platform StyleSpan.
 */
package net.pellania.androidclient.common.rich_text.span

import android.graphics.Typeface
import android.text.style.StyleSpan

class ItalicSpan : StyleSpan(Typeface.ITALIC)
