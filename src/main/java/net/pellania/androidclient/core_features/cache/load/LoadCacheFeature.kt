/*
 * Store contract for cache loading: State keeps a Float progress and a nullable error, where null
 * means no error; Message covers clicks, sync outcomes and fake progress ticks.
 */
package net.pellania.androidclient.core_features.cache.load

import net.pellania.whitetea.core.Store

interface LoadCacheFeature : Store<LoadCacheFeature.State, LoadCacheFeature.Message, Unit> {
    data class State(
        val loadingProgress: Float,
        val error: LoadCacheScreenModel.Error? = null
    )

    sealed interface Message {
        data object BackClick : Message
        data object RetryClick : Message
        data object SyncSuccessful : Message
        data object SyncFailed : Message
        data class FakeLoadProgress(val percent: Float) : Message
    }
}
