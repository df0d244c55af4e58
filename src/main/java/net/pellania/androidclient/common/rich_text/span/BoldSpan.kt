/*
 * Renders covered text in bold through the platform StyleSpan.
 */
package net.pellania.androidclient.common.rich_text.span

import android.graphics.Typeface
import android.text.style.StyleSpan

class BoldSpan : StyleSpan(Typeface.BOLD)
