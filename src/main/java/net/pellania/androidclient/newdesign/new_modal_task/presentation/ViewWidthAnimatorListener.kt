package net.pellania.androidclient.newdesign.new_modal_task.presentation

import android.animation.ValueAnimator

/**
 * Sets width for target [View] via animator. By the way, view height remains the same.
 */
internal class ViewWidthAnimatorListener(
        private val setWidth: ViewWidthSetter
) : ValueAnimator.AnimatorUpdateListener {


    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The cast requires an animator built with int values, for example ValueAnimator.ofInt(0,
        // 300); a float animator fails here.
        val animatedValue = animator.animatedValue as Int
        setWidth.invoke(animatedValue)
    }
}
