/*
 * Turns two ImageViews into a spinning loading indicator. Each view gets an oval sweep-gradient
 * drawable and an endlessly repeating linear rotation about its own centre. The first view turns
 * clockwise once every 3 s and the second counter-clockwise once every 5 s.
 */
package net.pellania.androidclient.knowledge_base.present

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

object LoadingUtils {

    fun cookAnimation(iv1: ImageView, iv2: ImageView){
        iv1.setImageDrawable(drawCircle1())
        iv2.setImageDrawable(drawCircle2())

        // A pivot of 0.5/0.5 relative to self is the view's centre. The linear interpolator keeps
        // the speed constant, so there is no slow-down or speed-up where each 3000 ms turn
        // restarts.
        val rotate1 = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 3000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }

        // The negative end angle reverses the direction. With 5000 ms per turn against 3000 ms,
        // the two gradients keep shifting relative to each other.
        val rotate2 = RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 5000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }

        iv1.startAnimation(rotate1)
        iv2.startAnimation(rotate2)
    }

    private fun drawCircle1(): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            gradientType = GradientDrawable.SWEEP_GRADIENT

            // The first and last colors match, so the sweep meets itself without a hard edge where
            // the gradient wraps round.
            colors = intArrayOf(
                ResourceUtils.getColor(R.color.kb_gradient_1),
                ResourceUtils.getColor(R.color.kb_gradient_4),
                ResourceUtils.getColor(R.color.kb_gradient_1),
            )
        }
    }

    @Suppress("DrawableAsImage")
    private fun drawCircle2(): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            gradientType = GradientDrawable.SWEEP_GRADIENT

            // The colors alternate between the two, giving two cycles per circle. The ends match
            // for the same seamless wrap as the first drawable.
            colors = intArrayOf(
                ResourceUtils.getColor(R.color.kb_gradient_2),
                ResourceUtils.getColor(R.color.kb_gradient_3),
                ResourceUtils.getColor(R.color.kb_gradient_2),
                ResourceUtils.getColor(R.color.kb_gradient_3),
                ResourceUtils.getColor(R.color.kb_gradient_2),
            )
        }
    }
}
