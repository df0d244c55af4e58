/*
 * Toggles a password-visibility flag from a trailing icon. The caller owns the MutableState, so
 * anything else that reads it sees each change. Crossfade keys on its value and fades over 100 ms
 * between a hide icon while the password is visible and a show icon while it is hidden. Each
 * icon's click writes the opposite value, which recomposes and swaps the icon.
 */
package net.pellania.loginflow.common.compose.image

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import net.pellania.resources.R

@Composable
fun ShowPasswordTrailingIcon(
    passwordVisible: MutableState<Boolean>
) {

    Crossfade(
        targetState = passwordVisible.value,
        animationSpec = tween(durationMillis = 100),
        label = "password_trailing_icon",
    ) { isVisible ->
        if (isVisible) {
            // Unlike DeletingTrailingIcon, these clicks write the state directly rather than
            // through intervalCLick.
            androidx.compose.material3.Icon(
                painter = painterResource(R.drawable.ic_hide),
                contentDescription = stringResource(R.string.hide),
                modifier = Modifier.clickable(onClick = {
                    passwordVisible.value = false
                })
            )
        } else {
            androidx.compose.material3.Icon(
                painter = painterResource(R.drawable.ic_show_outlined),
                contentDescription = stringResource(R.string.show),
                modifier = Modifier.clickable(onClick = {
                    passwordVisible.value = true
                })
            )
        }
    }
}
