package net.pellania.view_compose.compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * Reading this local outside ZenvirenAppTheme throws, because the default factory calls error()
 * instead of returning a fallback value.
 */
val LocalTextFieldTheme = compositionLocalOf<TextFieldColors> { error("textFieldTheme was not initialized") }

val LocalIsSmallPhone = compositionLocalOf<Boolean> { error("small phone was not initialized") }
val LocalIsSmallestPhone = compositionLocalOf<Boolean> { error("smallest phone was not initialized") }
val LocalDeviceType = compositionLocalOf<DeviceType> { error("deviceType was not initialized") }
val LocalIsPortrait = compositionLocalOf<Boolean> { error("isPortrait was not initialized") }

val LocalColorPalette = compositionLocalOf<ColorPalette> { error("color palette was not initialized") }

// The same locals under the lower-case names that part of the code reads them by.
@get:JvmName("localTextFieldThemeAlias")
val localTextFieldTheme = LocalTextFieldTheme
@get:JvmName("localDeviceTypeAlias")
val localDeviceType = LocalDeviceType
@get:JvmName("localColorPaletteAlias")
val localColorPalette = LocalColorPalette



@Composable
fun ZenvirenAppTheme(
    darkTheme: Boolean = false,
    content: @Composable() () -> Unit
) {
    // darkTheme selects both colorScheme and colorPalette, so Material colors and ColorPalette
    // always switch together.
    val colorScheme = when {
        darkTheme -> darkScheme
        else -> lightScheme
    }
    val colorPalette = when {
        darkTheme -> darkColorPalette
        else -> lightColorPalette
    }

    MaterialTheme(
        colorScheme = colorScheme
    ) {
        // The provider sits inside MaterialTheme, so zenvirenTextFieldColors() can read the
        // colorScheme chosen above.
        CompositionLocalProvider(
            LocalTextFieldTheme provides zenvirenTextFieldColors(),
            LocalIsSmallPhone provides isSmallPhone(),
            LocalIsSmallestPhone provides isSmallestPhone(),
            LocalDeviceType provides getCurrentDeviceType(),
            LocalIsPortrait provides isPortrait(),
            LocalColorPalette provides colorPalette

        ) {
            // Content composed here can read every local above without hitting its error default.
            content()
        }
    }
}
