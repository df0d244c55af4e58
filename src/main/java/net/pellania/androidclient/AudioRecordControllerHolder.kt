/*
 * Keeps one AudioRecordController per listener id for the app's lifetime, created on first request
 * with a Recordings folder under the cache directory. Both methods lock on the
 * AudioRecordController class object, so reads and writes of the map never overlap.
 */
package net.pellania.androidclient

import com.zenviren.audiocontroller.record.AudioRecordController

import java.io.File

import javax.inject.Inject

import net.pellania.common.dagger.AppScope
import net.pellania.common.dagger.CacheDir

@AppScope
class AudioRecordControllerHolder @Inject constructor(@CacheDir private val cacheDir: File) {

    private val mAudioRecorders = mutableMapOf<String, AudioRecordController>()

    /**
     * Repeated calls with the same id return the same controller until releaseAudioRecorder
     * removes it.
     */
    fun getAudioRecorder(listenerId: String): AudioRecordController {
        synchronized(AudioRecordController::class.java) {
            val audioTempDir = File("$cacheDir${File.separator}Recordings")
            var controller = mAudioRecorders[listenerId]
            if (controller == null) {
                controller = AudioRecordController.init(audioTempDir)
                mAudioRecorders[listenerId] = controller
            }
            return controller
        }
    }

    /**
     * Only the map entry is dropped; nothing is called on the removed controller.
     */
    fun releaseAudioRecorder(listenerId: String) {
        synchronized(AudioRecordController::class.java) {
            mAudioRecorders.remove(listenerId)
        }
    }
}
