package net.pellania.common.navigation

import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.Screen

/**
 * A screen that another component shows by itself (a library that starts its own activity, for
 * one): navigating to it runs [open] with the navigator's activity and changes no back stack.
 */
class ActionScreen(
    override val screenKey: String,
    val open: (FragmentActivity) -> Unit
) : Screen
