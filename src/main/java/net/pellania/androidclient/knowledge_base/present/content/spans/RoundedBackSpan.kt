/*
 * Plain data for ContentTextView's rounded backgrounds. A border is drawn only when both
 * outlineColor and borderWidth are set.
 */
package net.pellania.androidclient.knowledge_base.present.content.spans

import androidx.annotation.ColorInt

class RoundedBackSpan(@ColorInt val color: Int,
                      val radius: Float,
                      val horizontalPadding: Int,
                      val verticalPadding: Int,
                      @ColorInt val outlineColor: Int? = null,
                      val borderWidth: Int? = null)
