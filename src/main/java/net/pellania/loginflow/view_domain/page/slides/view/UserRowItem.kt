/*
 * Draws the row at an index with UserRow, using a fixed height and padding and no animation
 * inputs.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class UserRowItem(
    private val items : List<UserIcon>,
    private val itemHeight : Dp,
    private val itemPadding : Dp
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index : Int) {
        // An index past the end of items throws, so the list's item count must match items.
        val item = items[index]
        UserRow(
            height = itemHeight,
            icon = item,
            verticalPadding = itemPadding
        )
    }
}
