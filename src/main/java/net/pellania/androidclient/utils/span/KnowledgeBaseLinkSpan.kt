/*
 * Produces the two spans that draw a knowledge-base URL as a clickable rounded chip. Both are
 * meant to cover the same text range: a background span and the link span. The constructor is
 * private, so createSpans is the only way to get one.
 */
package net.pellania.androidclient.utils.span

import android.content.Context

import net.pellania.androidclient.ui.view.OnLinkClickedListener
import net.pellania.common.ResourceUtilsNd
import net.pellania.resources.R

class KnowledgeBaseLinkSpan private constructor(url: String, linkClickedListener: OnLinkClickedListener) : CommentTextLinkSpan(url, linkClickedListener) {
    companion object {
        @JvmStatic
        fun createSpans(
            context: Context,
            url: String,
            linkClickedListener: OnLinkClickedListener
        ): Array<Any> {
            // One pixel delta sets every spacing. For example, if the dimension resolves to 6 px,
            // the padding is 12 px per side, the margin is 6 px per side, and 12 is passed as the
            // fourth constructor argument.
            val paddingsDelta =
                ResourceUtilsNd.dimensionPixelSize(R.dimen.dp_2, context)
                    .toFloat()
            return arrayOf(
                RoundBackgroundSpan(
                    ResourceUtilsNd.getColor(R.color.bg_1, context),
                    ResourceUtilsNd.getColor(R.color.primary, context),
                    ResourceUtilsNd.getColor(R.color.primary, context),
                    (paddingsDelta * 2).toInt()
                ).also {
                    it.leftPadding = paddingsDelta * 2
                    it.rightPadding = paddingsDelta * 2
                    it.leftMargin = paddingsDelta
                    it.rightMargin = paddingsDelta
                },
                KnowledgeBaseLinkSpan(url, linkClickedListener)
            )
        }
    }
}
