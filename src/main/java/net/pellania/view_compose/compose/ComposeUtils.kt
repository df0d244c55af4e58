/*
 * Compose helpers for drawing into an offscreen layer, converting pixels to dp, and running a
 * Store's init or feeding its states, its effects or any Flow into callbacks from effects. Screen
 * checks compare Configuration.screenHeightDp against fixed dp limits, which getCurrentDeviceType
 * combines.
 */
package net.pellania.view_compose.compose

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import net.pellania.common.ResourceUtilsNd
import net.pellania.whitetea.core.Store

fun DrawScope.drawWithLayer(block: DrawScope.() -> Unit) {
  with(drawContext.canvas.nativeCanvas) {
    // Null bounds and paint make the layer cover the whole canvas, and restoreToCount composites
    // it back while also popping any saves the block left open.
    val checkPoint = saveLayer(null, null)
    block()
    restoreToCount(checkPoint)
  }
}

@Composable
fun Float.pxToDp() = with(LocalDensity.current) { this@pxToDp / density }.dp

@Composable
fun Int.pxToDp() = with(LocalDensity.current) { this@pxToDp / density }.dp

@Composable
fun <S : Any, M : Any, E : Any> Store<S, M, E>.InitFeature() {
  // The key depends only on the store's class name, so init runs on entering composition, not on
  // each recomposition.
  LaunchedEffect(key1 = "Init ${this::class.qualifiedName} Feature") {
    init()
  }
}

@Composable
fun <S : Any, M : Any, E : Any> Store<S, M, E>.ListenStates(
  scope: CoroutineScope,
  onNewState: (S) -> Unit
) {
  LaunchedEffect(key1 = "Listen to ${this::class.qualifiedName} States") {
    // Collection lives in the caller's scope, so it lasts as long as that scope rather than the
    // effect.
    scope.launch {
      states().collect {
        onNewState(it)
      }
    }
  }
}

@Composable
fun <T> Flow<T>.Subscribe(onEffect: (T) -> Unit) {
  val coroutineScope = rememberCoroutineScope()
  LaunchedEffect(key1 = "Listen Effects") {
    coroutineScope.launch {
      collect {
        onEffect(it)
      }
    }
  }
}

@Composable
fun <S : Any, M : Any, E : Any> Store<S, M, E>.ListenEffects(
  scope: CoroutineScope,
  onNewEffect: (E) -> Unit
) {
  LaunchedEffect(key1 = "Listen to ${this::class.qualifiedName} Effects") {
    scope.launch {
      effects().collect {
        onNewEffect(it)
      }
    }
  }
}

fun <R> R.conditional(condition: Boolean, block: R.() -> R): R = if (condition) {
  this.block()
} else {
  this
}

@Composable
fun isTabletPhone() = getScreenHeight() > 900

@Composable
fun isSmallPhone() = getScreenHeight() < 600

@Composable
fun isSmallestPhone() = getScreenHeight() < 450

@Composable
private fun getScreenHeight() = LocalConfiguration.current.screenHeightDp

@Composable
fun isTablet() = with(ResourceUtilsNd) { LocalContext.current.isTablet() }

@Composable
fun isPortrait() = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

@Composable
fun getCurrentDeviceType() = when {
  // Order matters because anything below 450 is also below 600: 500 dp gives SMALL_PHONE, 700 dp
  // USUAL_PHONE and 1000 dp TABLET.
  isSmallestPhone() -> DeviceType.SMALLEST_PHONE
  isSmallPhone() -> DeviceType.SMALL_PHONE
  isTabletPhone() -> DeviceType.TABLET
  else -> DeviceType.USUAL_PHONE
}
