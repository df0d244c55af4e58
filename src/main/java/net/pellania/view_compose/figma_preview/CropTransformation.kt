package net.pellania.view_compose.figma_preview

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.roundToInt

// Cuts off the top part of the bitmap, given as a fraction of its height
class CropTransformation(private val cropTopPercent: Double = 0.0, ) : Transformation{

    override fun key(): String = "CropTransformation(cropTopPercent=$cropTopPercent)"

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        // A height of 1000 and a fraction of 0.25 skip the top 250 rows and keep 750. Values
        // outside 0..1 give an invalid region for createBitmap.
        val cropTop = (input.height * cropTopPercent).roundToInt()
        return Bitmap.createBitmap(input,
            0,
            cropTop,
            input.width,
            input.height - cropTop
        )
    }
}
