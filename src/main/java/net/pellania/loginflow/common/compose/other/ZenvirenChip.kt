/*
 * Shows one text label inside a pill-shaped, primaryContainer-colored background that wraps its
 * content, with colors taken from the Material theme.
 */
package net.pellania.loginflow.common.compose.other

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ZenvirenChip(
    text: String
) {
    // The modifier order sets the layout. The 12.dp vertical padding comes before background, so
    // it is a transparent margin around the pill. The later 4.dp and 16.dp padding sits inside the
    // colored area around the text.
    Box(modifier = Modifier
        .wrapContentSize()
        .padding(vertical = 12.dp)
        .background(
            color = MaterialTheme.colorScheme.primaryContainer,
            shape = RoundedCornerShape(50)
        )
        .padding(vertical = 4.dp, horizontal = 16.dp)
        ,
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = text,
            style = TextStyle(
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 18.sp
            )
        )
    }
}
