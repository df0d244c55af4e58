/*
 * Switches between two composable branches on a Boolean, fading from one to the other.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

@Composable
fun ZenvirenCrossFade(
    condition: Boolean,
    ifTrue: @Composable () -> Unit,
    ifNot: @Composable () -> Unit
) {
    // The branch is chosen from it, the state held for that slot, so an outgoing branch keeps
    // showing while it fades over 100 ms.
    Crossfade(targetState = condition, animationSpec = tween(100), label = "common_cross_fade") {
        when (it) {
            true -> ifTrue()
            else -> ifNot()
        }
    }
}
