/*
 * CoilImage shows a translucent bitmap held in Compose state. The bitmap starts blank at the
 * requested pixel size and is replaced when Coil delivers the loaded image. The request fills
 * those pixel dimensions, removes a top fraction of the image with CropTransformation, and then
 * lets the caller's builder adjust it. The target's onSuccess writes the result through update,
 * and that state change recomposes Image.
 */
package net.pellania.view_compose.figma_preview

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.target.Target
import kotlinx.coroutines.Job

private const val ALPHA = 0.35f

@Composable
fun CoilImage(
    model: Any,
    modifier: Modifier = Modifier,
    builder: ImageRequest.Builder.() -> Unit = {},
    width: Dp = 300.dp,
    height: Dp = 300.dp,
    cropTopPercent: Double = 0.0,
) {
    // Dp values become whole pixels at the current density, for example 300.dp at density 2.0
    // gives 600.
    val widthINT = with(LocalDensity.current) { width.toPx().toInt() }
    val heightINT = with(LocalDensity.current) { height.toPx().toInt() }

    // remember keeps this state across recompositions, so the initial size comes only from the
    // first composition; the effect below resets it when the size keys change.
    val image: MutableState<ImageBitmap> = remember {
        mutableStateOf(ImageBitmap(widthINT, heightINT))
    }

    val target = object : Target{
        override fun onSuccess(result: Drawable) {
            // No width or height is passed, so the bitmap takes the drawable's intrinsic size.
            image.update(result)
        }
    }

    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(model)
        .size(widthINT, heightINT)
        .scale(Scale.FILL)
        .transformations(CropTransformation(cropTopPercent))
        .target(target)
    // The caller's builder runs after the defaults, so it can replace data, size, scale,
    // transformations or target.
    builder(request)

    Image(
        bitmap = image.value,
        contentDescription = "test",
        modifier = modifier,
        alpha = ALPHA
    )

    // Resets the image to a blank bitmap and starts the request; cancels it when leaving the
    // composition
    DisposableEffect(model, widthINT, heightINT, cropTopPercent){
        // This body runs when the function enters the composition or when a key changes.
        image.value = ImageBitmap(widthINT, heightINT)
        // The request is built here, so it includes the builder's changes.
        val disposable = Coil.imageLoader(context).enqueue(request.build())
        onDispose {
            disposable.dispose()
        }
    }
}

fun MutableState<ImageBitmap>.update(
    drawable: Drawable,
    width: Int? = null,
    height: Int? = null
): Job? {
    // A null width or height falls back to the drawable's intrinsic dimension.
    value = drawable
        .toBitmap(
            width ?: drawable.intrinsicWidth,
            height ?: drawable.intrinsicHeight
        ).asImageBitmap()
    return null
}
