/*
 * Collects the shared Compose styling used across the UI: corner shapes, keyboard options and IME
 * actions, text field and checkbox colour sets, a light and a dark Material 3 colour scheme, and
 * two ColorPalette values. The colour helpers are composable and read MaterialTheme.colorScheme
 * each time they are called, so what they return depends on which scheme the surrounding
 * MaterialTheme supplies. isLight lets callers tell the schemes apart by background brightness.
 * The keyboard values are plain objects that can be reused across fields.
 */
package net.pellania.view_compose.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.zenviren.resources.colorBlackBase
import com.zenviren.resources.colorBlueGray300
import com.zenviren.resources.colorBlueGray800
import com.zenviren.resources.colorBlueGray850
import com.zenviren.resources.colorBlueGray900
import com.zenviren.resources.colorGray050
import com.zenviren.resources.colorGray150
import com.zenviren.resources.colorGray200
import com.zenviren.resources.colorGray300
import com.zenviren.resources.colorGray350
import com.zenviren.resources.colorGray450
import com.zenviren.resources.colorGray500
import com.zenviren.resources.colorGray600
import com.zenviren.resources.colorGray700
import com.zenviren.resources.colorGray850
import com.zenviren.resources.colorGray950
import com.zenviren.resources.colorGrayBase
import com.zenviren.resources.colorGreen500
import com.zenviren.resources.colorGreenBase
import com.zenviren.resources.colorPrimary100
import com.zenviren.resources.colorPrimary600
import com.zenviren.resources.colorPrimary800
import com.zenviren.resources.colorPrimaryBase
import com.zenviren.resources.colorRed100
import com.zenviren.resources.colorRed300
import com.zenviren.resources.colorRed350
import com.zenviren.resources.colorRed500
import com.zenviren.resources.colorRed600
import com.zenviren.resources.colorRed800
import com.zenviren.resources.colorRed900
import com.zenviren.resources.colorWhite07
import com.zenviren.resources.colorWhiteBase
import com.zenviren.resources.colorYellow150
import com.zenviren.resources.colorYellow200
import com.zenviren.resources.colorYellow500
import com.zenviren.resources.colorYellow800
import com.zenviren.resources.colorYellowBase

val commonRoundedCorners = RoundedCornerShape(4.dp)
val softerRoundedCorners = RoundedCornerShape(8.dp)
/**
 * Percent corners are measured against the shape's smaller side, so a sheet 400dp wide and 800dp
 * tall gets 8dp top corners; the bottom corners stay square.
 */
val bottomSheetRoundedCorners = RoundedCornerShape(topStartPercent = 2, topEndPercent = 2)

/**
 * Sentence capitalization shifts the first letter of each sentence; the keyboard type stays at the
 * default text keyboard.
 */
val keyBoardName = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
val keyBoardEmail = KeyboardOptions(keyboardType = KeyboardType.Email)

/**
 * Without this rename the function and the keyBoardName getter would both compile to the JVM
 * method getKeyBoardName in the same file class and clash; Java callers use keyBoardNameOf().
 */
@JvmName("keyBoardNameOf")
fun getKeyBoardName(): KeyboardOptions = keyBoardName

/**
 * With a null callback the empty KeyboardActions leaves the IME defaults in place. Otherwise Done,
 * Go, Next, Search and Send all call onDone, and onPrevious stays unset. state.value is read when
 * the key is pressed, not when the actions are built, so the callback gets the latest text.
 */
fun splitKeyboardAction(state: MutableState<String>, onDone : ( ( String ) -> Unit )? ) = if(onDone == null) KeyboardActions() else KeyboardActions(
    onDone = { onDone(state.value) },
    onGo = { onDone(state.value) },
    onNext = { onDone(state.value) },
    onSearch = { onDone(state.value) },
    onSend = { onDone(state.value) },
)

/**
 * Must be called inside composition under a MaterialTheme. The unfocused indicator uses the same
 * surface colour as the container, so the underline only shows once the field is focused, in
 * secondary. Colours not passed here keep the TextFieldDefaults values for the current scheme.
 */
@Composable
fun zenvirenTextFieldColors(): TextFieldColors = TextFieldDefaults.colors(
    focusedTextColor = MaterialTheme.colorScheme.onBackground,
    unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
    focusedContainerColor = MaterialTheme.colorScheme.surface,
    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
    errorContainerColor = MaterialTheme.colorScheme.onErrorContainer,
    focusedIndicatorColor = MaterialTheme.colorScheme.secondary,
    unfocusedIndicatorColor = MaterialTheme.colorScheme.surface,
    focusedTrailingIconColor = MaterialTheme.colorScheme.outline,
    unfocusedTrailingIconColor = MaterialTheme.colorScheme.outline,
    disabledTrailingIconColor = MaterialTheme.colorScheme.outline,
    errorTrailingIconColor = MaterialTheme.colorScheme.onError,
    focusedLabelColor = MaterialTheme.colorScheme.onBackground,
    unfocusedLabelColor = MaterialTheme.colorScheme.inverseOnSurface,
    disabledLabelColor = MaterialTheme.colorScheme.onBackground,
    errorLabelColor = MaterialTheme.colorScheme.error,
    focusedPlaceholderColor = MaterialTheme.colorScheme.inverseOnSurface,
    unfocusedPlaceholderColor = MaterialTheme.colorScheme.inverseSurface,
    disabledPlaceholderColor = MaterialTheme.colorScheme.onTertiaryContainer,
    cursorColor = MaterialTheme.colorScheme.primary,
    errorCursorColor = MaterialTheme.colorScheme.error
)

/**
 * Only the checked box and the unchecked outline are overridden. Checkmark and disabled colours
 * come from CheckboxDefaults, so they follow the active scheme.
 */
@Composable
fun getCheckBoxColors(): CheckboxColors = CheckboxDefaults.colors(
    checkedColor = MaterialTheme.colorScheme.secondary,
    uncheckedColor = MaterialTheme.colorScheme.outline,
)

/**
 * There is no caching. Each read calls getCheckBoxColors again, so the result follows a theme
 * switch and can only be read during composition.
 */
val checkBoxColors: CheckboxColors
    /**
     * Renamed for the same reason as keyBoardNameOf. The getter would otherwise share the JVM name
     * getCheckBoxColors with the function above.
     */
    @JvmName("checkBoxColorsOf")
    @Composable get() = getCheckBoxColors()

@Suppress("MemberVisibilityCanBePrivate")
val ColorScheme.isLight: Boolean
    /**
     * Relative luminance runs from 0 to 1, so a white background (1.0) gives true and black (0.0)
     * gives false. A background at exactly 0.5 counts as dark.
     */
    @Composable
    get() = this.background.luminance() > 0.5f

/**
 * secondary, tertiary and their on-colours are referenced by zenvirenTextFieldColors and
 * getCheckBoxColors, so changing them also restyles text fields and checkboxes.
 */
val lightScheme = lightColorScheme(
    primary = colorPrimaryBase,
    onPrimary = colorWhiteBase,
    primaryContainer = colorPrimary100,
    onPrimaryContainer = colorPrimary600,

    inversePrimary = colorGray200,

    secondary = colorYellowBase,
    onSecondary = colorBlackBase,
    secondaryContainer = colorYellow200,

    tertiary = colorGreenBase,
    onTertiary = colorBlackBase,

    background = colorWhiteBase,
    onBackground = colorGray950,

    surface = colorGray050,
    onSurface = colorGray850,
    surfaceVariant = colorGray150,
    onSurfaceVariant = colorGray450,
    inverseSurface = colorGray300,
    inverseOnSurface = colorGray450,

    error = colorRed500,
    onError = colorRed300,
    errorContainer = colorRed350,
    onErrorContainer = colorRed100,

    outline = colorGray300,
    outlineVariant = colorGray700,
)


/**
 * Unlike lightScheme, onError is not set here, so it keeps the darkColorScheme default;
 * errorTrailingIconColor in zenvirenTextFieldColors therefore differs in kind between themes.
 */
val darkScheme = darkColorScheme(
    primary = colorPrimaryBase,
    onPrimary = colorWhiteBase,
    primaryContainer = colorPrimary800,
    onPrimaryContainer = colorPrimary100,

    inversePrimary = colorGray600,

    secondary = colorYellow500,
    onSecondary = colorBlackBase,
    secondaryContainer = colorYellow800,

    tertiary = colorGreen500,
    onTertiary = colorWhiteBase,

    background = colorBlueGray900,
    onBackground = colorGray050,

    surface = colorBlueGray850,
    onSurface = colorGray150,
    surfaceVariant = colorBlueGray800,
    onSurfaceVariant = colorGray350,
    inverseSurface = colorGray700,
    inverseOnSurface = colorGrayBase,

    error = colorRed600,
    errorContainer = colorRed800,
    onErrorContainer = colorRed900,

    outline = colorGray700,
    outlineVariant = colorGray500,
)

/**
 * ColorPalette takes its four colours by position, so their order here must match its constructor.
 * This palette uses colorBlueGray300 in both the first and third slots.
 */
val darkColorPalette = ColorPalette(
    colorBlueGray300, colorBlueGray900, colorBlueGray300, colorWhite07
)
/**
 * This uses the same slot order as darkColorPalette, with colorBlackBase filling both the second
 * and third positions.
 */
val lightColorPalette = ColorPalette(
    colorWhiteBase, colorBlackBase, colorBlackBase, colorYellow150
)
