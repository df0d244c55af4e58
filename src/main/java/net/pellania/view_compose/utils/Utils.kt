/*
 * Small helpers for fragments and composables. They pass one Parcelable argument through a
 * fragment's Bundle under a single key, read the system animator scale, turn TextProvider values
 * into strings, throttle repeated clicks and remember a float Animatable. setArgs must run before
 * getArgs or the args delegate is read, because getArgs calls requireArguments.
 */
package net.pellania.view_compose.utils

import android.os.Parcelable
import android.provider.Settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import java.util.Date
import kotlin.properties.ReadOnlyProperty

import net.pellania.common.TextProvider
import net.pellania.common.TimeUtils

/**
 * Replaces any existing arguments Bundle with one that holds only args. It returns the receiver,
 * so the call can be chained right after construction.
 */
fun <T : Fragment> T.setArgs(args: Parcelable): T {
    arguments = bundleOf(ARGS_KEY to args)
    return this
}

/**
 * Unchecked cast: reading a type other than the one stored fails with ClassCastException only
 * where the value is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Parcelable> Fragment.getArgs(): T = requireArguments().getParcelable<Parcelable>(ARGS_KEY) as T

private const val ARGS_KEY = "ARGS_KEY"

/**
 * Delegate form of getArgs: `val args: MyArgs by args()` reads the arguments set by setArgs.
 */
fun <T : Parcelable> args(): ReadOnlyProperty<Fragment, T> = ReadOnlyProperty { fragment, _ -> fragment.getArgs() }

@Composable
fun animationsEnabled(): Boolean {
    // The global animator duration scale defaults to 1 when it is unset. A value of 0 means the
    // user has switched animations off.
    val scale = Settings.Global.getFloat(
        LocalContext.current.contentResolver,
        Settings.Global.ANIMATOR_DURATION_SCALE, 1f
    )
    return (scale != 0f)
}

/**
 * Combine recurses into both halves, so nested combinations join left to right. Date formats the
 * timestamp with a format string read from resources.
 */
@Composable
fun text(textProvider: TextProvider): String = when (textProvider) {
    is TextProvider.Simple -> textProvider.text
    is TextProvider.Res -> stringResource(textProvider.res)
    is TextProvider.Format -> stringResource(textProvider.res, *textProvider.params)
    is TextProvider.Combine -> text(textProvider.leftText) + text(textProvider.rightText)
    is TextProvider.Date -> TimeUtils.printDate(Date(textProvider.timestamp), stringResource(textProvider.format))
}

@Composable
@JvmName("textOf")
fun TextProvider.text(): String = text(this)

// Drops clicks that come sooner than CLICK_TIME_INTERVAL ms after the last accepted one
@Composable
fun intervalCLick(onClick: () -> Unit): () -> Unit {
    // The last accepted click time starts at 0, so the first click always passes.
    val state = remember { mutableLongStateOf(0) }
    // Keyed on onClick, while state is remembered separately, so the throttle survives a new
    // lambda. Example: clicks at 1000 and 1150 ms drop the second (150 < 200), and one at 1200
    // passes.
    return remember(onClick) {
        {
            val curT = System.currentTimeMillis()
            if ((curT - state.longValue) >= CLICK_TIME_INTERVAL) {
                state.longValue = curT
                onClick()
            }
        }
    }
}

private const val CLICK_TIME_INTERVAL = 200

/** The receiver form of intervalCLick. */
@Composable
@JvmName("intervalCLickOf")
fun (() -> Unit).intervalCLick(): () -> Unit = intervalCLick(this)

/**
 * The Animatable is created once with the first value. Values passed on later recompositions are
 * ignored.
 */
@Composable
fun rememberFloatAnimatable(
    value: Float
): Animatable<Float, AnimationVector1D> = remember { Animatable(value, Float.VectorConverter, label = "animation") }
