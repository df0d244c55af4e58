/*
 * Builds a labelled checkbox row for use inside a Column: a full-width row of fixed height holding
 * a Material3 Checkbox shifted sideways, followed by caller-supplied content. The string overload
 * turns its text into a weighted Text and hands it to the content overload. Checked state lives in
 * the caller's MutableState, which the row writes before passing each change to the optional
 * callback.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.pellania.view_compose.compose.checkBoxColors

@Composable
fun ColumnScope.CheckBox(
    checked: MutableState<Boolean>,
    height: Dp = 42.dp,
    offsetX: Dp = (-12).dp,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    text: @Composable RowScope.() -> Unit) {

    val colors = checkBoxColors
    val modifier = Modifier
        .fillMaxWidth()
        .height(height)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // absoluteOffset ignores layout direction, so the default -12dp moves the checkbox left
        // even in right-to-left layouts.
        val offset = Modifier.absoluteOffset(offsetX, 0.dp)
        // The lambda is rebuilt when either key changes; the state is written first, so the
        // callback runs after checked.value already holds the new value.
        val onChange: (Boolean) -> Unit = remember(checked, onCheckedChange) {
            { value: Boolean ->
                checked.value = value
                onCheckedChange?.invoke(value)
            }
        }

        Checkbox(
            modifier = offset,
            checked = checked.value,
            onCheckedChange = onChange,
            colors = colors
        )

        // The content runs in the same RowScope after the checkbox, so it can use weight to take
        // the remaining width.
        text()
    }
}

@Composable
fun ColumnScope.CheckBox(
    checked: MutableState<Boolean>,
    height: Dp = 42.dp,
    offsetX: Dp = (-12).dp,
    text: String,
    onCheckedChange: ((Boolean) -> Unit)? = null) {

    // A null callback becomes a no-op lambda, so the inner overload always receives a non-null
    // one.
    val onChange: (Boolean) -> Unit = remember(onCheckedChange) {
        { value: Boolean -> onCheckedChange?.invoke(value) }
    }

    CheckBox(
        checked = checked,
        height = height,
        offsetX = offsetX,
        onCheckedChange = onChange,
        text = {

            Text(
                text = text,
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp
                ),
                modifier = Modifier.weight(weight = 1f)
            )
        }
    )
}
