/*
 * Wraps Fresco for the app. initialize() sets up the global pipeline with the injected OkHttp
 * client, and the other methods use that pipeline afterwards. clearCaches does nothing before
 * initialization. getBitmap reads only the main disk cache and prefetch fills it, so a bitmap
 * comes back only for images already on disk.
 */
package net.pellania.androidclient.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.binaryresource.BinaryResource
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.CacheKey
import com.facebook.cache.disk.FileCache
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import java.io.File
import javax.inject.Inject
import net.pellania.common.dagger.AppScope
import net.pellania.common.dagger.OldClient
import okhttp3.OkHttpClient

@AppScope
class PublicImageCache @Inject constructor(private val appContext: Context, @OldClient private val client: OkHttpClient) {
    fun initialize() {
        //--- Initialize Fresco ---
        Fresco.initialize(appContext, OkHttpImagePipelineConfigFactory
                .newBuilder(appContext, client)
                .build()
        )
    }

    val isInitialized: Boolean
        get() = Fresco.hasBeenInitialized()

    @Synchronized
    fun clearCaches() {
        if (!isInitialized) {
            return
        }

        Fresco.getImagePipeline().clearCaches()
    }

    /**
     * Returns null when no request can be built from the URI, when the image isn't in the disk
     * cache or when no resource is found; decoding runs on the calling thread.
     */
    fun getBitmap(imageUri: String?): Bitmap? {
        val cacheKey: String? = imageUri
        val imageRequest: ImageRequest? = ImageRequest.fromUri(cacheKey)

        if (imageRequest == null)
            return null

        val encodedCacheKey: CacheKey =
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, appContext)
        val fileCache: FileCache = ImagePipelineFactory.getInstance().mainFileCache
        val isInCache = fileCache.hasKey(encodedCacheKey)

        if (!isInCache)
            return null

        //file resource
        val resource: BinaryResource? = fileCache.getResource(encodedCacheKey)

        if (resource == null)
            return null

        val localFile: File = (resource as FileBinaryResource).file

        val path: String = localFile.path

        return BitmapFactory.decodeFile(path)
    }

    fun prefetch(uri: Uri?) {
        // Fetches the image into the disk cache without decoding it, which is what getBitmap later
        // reads.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), appContext)
    }
}
