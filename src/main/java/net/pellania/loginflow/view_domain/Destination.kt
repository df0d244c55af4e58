/*
 * Names the next navigation target: a list of screens, a setAsRoot flag and an optional next URL.
 */
package net.pellania.loginflow.view_domain

import com.github.terrakok.cicerone.Screen

data class Destination(
    val screens: List<Screen>,
    val setAsRoot: Boolean,
    val nextUrl: String?
) {
    /**
     * Shorthand that wraps a single screen in a list.
     */
    constructor(screen: Screen, setAsRoot: Boolean, nextUrl: String?) : this(
        screens = listOf(screen),
        setAsRoot = setAsRoot,
        nextUrl = nextUrl
    )

    /**
     * Prints screen keys rather than the Screen objects.
     */
    override fun toString(): String {
        return "Destination(screens=${screens.map { it.screenKey }}, setAsRoot=$setAsRoot, nextUrl=$nextUrl)"
    }
}
