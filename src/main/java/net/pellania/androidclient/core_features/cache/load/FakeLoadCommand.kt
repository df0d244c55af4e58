/*
 * Fakes cache-loading progress with a flow run on IO that emits FakeLoadProgress values rising by
 * 0.1 every 500 ms up to a cap. The end-bound variant calls appInteractor.update(null) on reaching
 * the cap, and the companion factories pick the start and the cap.
 */
package net.pellania.androidclient.core_features.cache.load

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import net.pellania.whitetea.core.Command

internal class FakeLoadCommand private constructor(
    private val currentPercent: Float,
    private val maxPercent: Float,
    private val emitEnd: Boolean
) : Command<Dependencies, LoadCacheFeature.Message> by Command.onIO.singleTagStrategy().flow({ _, deps ->
    // progress is shared by every collection of the returned flow
    var percent = currentPercent
    flow {
        // Nothing is emitted at or above the cap, so stop() yields an empty flow.
        if(percent >= maxPercent) return@flow
        delay(500)

        do {
            percent += 0.1f
            // Clamping makes the last value exactly the cap, e.g. startToEnd(0.95f) emits 1.0
            // rather than 1.05.
            if(percent > maxPercent) percent = maxPercent
            emit(LoadCacheFeature.Message.FakeLoadProgress(percent))
            if(emitEnd && percent >= maxPercent) deps.appInteractor.update(null)
            if(percent >= maxPercent) break
            delay(500)
        } while (true)
    }
}) {
    companion object {
        fun startToMiddle() = FakeLoadCommand(0f, 0.5f, false)
        fun stop() = FakeLoadCommand(0f, 0f, false)
        fun startToEnd(startProgress: Float) = FakeLoadCommand(startProgress, 1f, true)
    }
}
