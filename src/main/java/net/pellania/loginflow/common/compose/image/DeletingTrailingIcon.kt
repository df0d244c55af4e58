package net.pellania.loginflow.common.compose.image

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import net.pellania.resources.R
import net.pellania.view_compose.utils.intervalCLick

@Composable
fun DeletingTrailingIcon(
    onClick: () -> Unit
) {
    // The click goes through intervalCLick, as in ZenvirenTextButton. The content description gives
    // screen readers a label for this icon.
    androidx.compose.material3.Icon(
        painter = painterResource(R.drawable.ic_close),
        contentDescription = stringResource(R.string.clear),
        modifier = Modifier.clickable(onClick = intervalCLick(onClick)))
}
