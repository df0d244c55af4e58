/*
 * Attaches transition animations to Cicerone screens by wrapping a FragmentScreen in
 * AnimatedFragmentScreen, which only adds four animation resource ids and delegates key, container
 * rule and fragment creation. The helpers unwrap an already animated screen first, so a second
 * animation replaces the first instead of nesting wrappers.
 */
package net.pellania.common.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.pellania.resources.R

/**
 * A fragment screen that carries the transition animations its transaction is set up with
 * (see ZenvirenNavigator); key, container rule and fragment are the wrapped screen's.
 */
class AnimatedFragmentScreen(
    val screen: FragmentScreen,
    val enter: Int,
    val exit: Int,
    val popEnter: Int,
    val popExit: Int
) : FragmentScreen {
    override val screenKey: String get() = screen.screenKey
    override val clearContainer: Boolean get() = screen.clearContainer
    override fun createFragment(factory: FragmentFactory): Fragment = screen.createFragment(factory)
}

/**
 * Unwraps only one level; for example, setFadeAnimation on a slide-animated screen wraps its inner
 * screen, so the fade ids are used.
 */
private fun FragmentScreen.plain(): FragmentScreen = (this as? AnimatedFragmentScreen)?.screen ?: this

fun setFadeAnimation(screen: FragmentScreen): FragmentScreen =
    AnimatedFragmentScreen(screen.plain(), R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)

@JvmName("withFadeAnimation")
fun FragmentScreen.setFadeAnimation(): FragmentScreen = setFadeAnimation(this)

fun setSlideRightAnimation(screen: FragmentScreen): FragmentScreen =
    AnimatedFragmentScreen(screen.plain(), R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

@JvmName("withSlideRightAnimation")
fun FragmentScreen.setSlideRightAnimation(): FragmentScreen = setSlideRightAnimation(this)
