/*
 * Small spacer helpers for Column and Row. Fill takes a weighted share of the free space along the
 * main axis, and ColumnSpacer and RowSpacer add a fixed gap.
 */
package net.pellania.view_compose.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun ColumnScope.Fill(weight: Float = 1f) {
    Spacer(Modifier.weight(weight))
}

@Composable
fun RowScope.Fill(weight: Float) {
    Spacer(Modifier.weight(weight))
}

@Composable
fun ColumnScope.ColumnSpacer(space: Dp) {
    Spacer(Modifier.height(space))
}

@Composable
fun RowScope.RowSpacer(width: Dp) {
    Spacer(Modifier.width(width))
}
