/*
 * Paints the covered text's background with the blue_span color, read through ResourceUtils when
 * constructed.
 */
package net.pellania.androidclient.common.rich_text.span

import android.text.style.BackgroundColorSpan

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class BlueBackgroundSpan : BackgroundColorSpan(ResourceUtils.getColor(R.color.blue_span))
