/*
 * Wraps another Glide DownsampleStrategy and limits the requested size before delegating to it. If
 * the larger requested side exceeds 4096, both requested sides are multiplied by the FIT_CENTER
 * factor that fits them into a 4096 square, which keeps the aspect ratio. Otherwise the sizes pass
 * through unchanged.
 */
package net.pellania.androidclient.newdesign

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

class ImageStrategy(
    private val downsampleStrategy: DownsampleStrategy
) : DownsampleStrategy() {

    private companion object {
        @Deprecated("Use default MAX_SIZE_MULTIPLIER <= 4096 max GL_SIZE && MAX_SIZE !> 4096")
        const val MAX_IMAGE_SIDE_SIZE = 4096
    }

    override fun getScaleFactor(
        sourceWidth: Int,
        sourceHeight: Int,
        requestedWidth: Int,
        requestedHeight: Int
    ): Float {
        // Example: a request of 8192x2048 has a larger side above 4096. FIT_CENTER(8192, 2048,
        // 4096, 4096) is min(0.5, 2) = 0.5, so the wrapped strategy sees 4096x1024. toInt
        // truncates any fractional result.
        return downsampleStrategy.getScaleFactor(
            sourceWidth,
            sourceHeight,
            (requestedWidth *
                    if (requestedWidth.coerceAtLeast(requestedHeight) > MAX_IMAGE_SIDE_SIZE) //если хоть одна из сторон превышает 4096, то примеримся к 4096
                        FIT_CENTER.getScaleFactor(
                            requestedWidth,
                            requestedHeight,
                            MAX_IMAGE_SIDE_SIZE,
                            MAX_IMAGE_SIDE_SIZE
                        )
                    else 1.0f).toInt(),
            (requestedHeight * if (requestedWidth.coerceAtLeast(requestedHeight) > MAX_IMAGE_SIDE_SIZE) //если хоть одна из сторон превышает 4096, то примеримся к 4096
                FIT_CENTER.getScaleFactor(
                    requestedWidth,
                    requestedHeight,
                    MAX_IMAGE_SIDE_SIZE,
                    MAX_IMAGE_SIDE_SIZE
                )
            else 1.0f).toInt()
        )
    }

    override fun getSampleSizeRounding(
        sourceWidth: Int,
        sourceHeight: Int,
        requestedWidth: Int,
        requestedHeight: Int
    ): SampleSizeRounding {
        // The comparison is strict, so exactly 4096 also gets MEMORY, even though getScaleFactor
        // leaves that size unscaled. MEMORY rounds the sample size toward a smaller decoded image.
        return if (requestedWidth.coerceAtLeast(requestedHeight) < MAX_IMAGE_SIDE_SIZE)
            downsampleStrategy.getSampleSizeRounding(
                sourceWidth,
                sourceHeight,
                requestedWidth,
                requestedHeight
            )
        else
            SampleSizeRounding.MEMORY
    }
}
