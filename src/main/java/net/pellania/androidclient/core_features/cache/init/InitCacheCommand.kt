/*
 * Emits InitDone once the cache controller is usable. A controller that is already initialized is
 * reported at once; otherwise CacheController.init runs with the task-list calculator factory
 * first. This class forwards the strategy, tag and run of a Command.single to it. An init failure
 * is logged and rethrown, so no InitDone is emitted for it.
 */
package net.pellania.androidclient.core_features.cache.init

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

import net.pellania.androidclient.common._L
import net.pellania.androidclient.service.CacheController
import net.pellania.whitetea.core.Command

internal class InitCacheCommand : Command<Dependencies, InitCacheFeature.Message> {
    private val delegate = Command.single<Dependencies, InitCacheFeature.Message.InitDone> {
        if (it.cc.isInitialized) InitCacheFeature.Message.InitDone
        else {
            try { CacheController.init(it.cc, null, it.tlcFactory); InitCacheFeature.Message.InitDone }
            catch (e: Exception) { _L.e("InitCacheFeature", "Cache is not initialized", e); throw e }
        }
    }

    override val singleStrategy: Boolean get() = delegate.singleStrategy
    override val tag get() = delegate.tag
    override val run: suspend CoroutineScope.(Dependencies) -> Flow<InitCacheFeature.Message> get() = delegate.run
}
