/*
 * Shows a single-line outlined search field whose text lives in a caller-owned MutableState, so
 * the caller can read the current query and set it from outside. Each edit writes the new text
 * into that state and then passes it to onSearchChanged. Padding comes from parameters, while the
 * shape and colors come from shared theme values.
 */
package net.pellania.loginflow.common.compose.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.compose.localTextFieldTheme

/**
 * placeHolder has no default but comes after the two padding defaults, so positional calls must
 * either pass both paddings or name placeHolder.
 */
@Composable
fun SearchTextField(
    query: MutableState<String>,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    placeHolder: String,
    onSearchChanged: (String) -> Unit,
) {
    // The state is set before onSearchChanged runs, so the callback sees query.value already equal
    // to its argument. The search icon has a null contentDescription, so accessibility services
    // treat it as decorative.
    OutlinedTextField(
        value = query.value,
        onValueChange = {
            query.value = it
            onSearchChanged(it)
        },
        modifier = Modifier
            .padding(top = topPadding, bottom = bottomPadding)
            .fillMaxWidth(),
        enabled = true,
        readOnly = false,
        textStyle = TextStyle(fontSize = 18.sp),
        placeholder = { Text(placeHolder) },
        leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        singleLine = true,
        shape = commonRoundedCorners,
        colors = localTextFieldTheme.current
    )
}
