package net.pellania.view_compose.insets

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Pads the content away from the system bars and, while it is open, the soft keyboard, so a
 * full-screen layout keeps its bottom bar above the keyboard.
 */
@Composable
fun Modifier.keyboardPadding(): Modifier =
    this.windowInsetsPadding(WindowInsets.safeDrawing.union(WindowInsets.ime))
