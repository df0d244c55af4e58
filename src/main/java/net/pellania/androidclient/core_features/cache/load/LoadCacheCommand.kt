/*
 * Single command that initializes the CacheController from Dependencies, runs syncLoop and maps
 * its result to one of the two sync outcome messages handled by FeatureLogic.
 */
package net.pellania.androidclient.core_features.cache.load

import net.pellania.androidclient.service.CacheController
import net.pellania.common.isSuccess
import net.pellania.whitetea.core.Command

// Initializes the cache controller and runs a full sync, reporting the outcome.
internal class LoadCacheCommand : Command<Dependencies, LoadCacheFeature.Message> by Command.single({ _, dependencies ->

    CacheController.init(dependencies.cc, null, dependencies.tlcFactory)

    val res = dependencies.syncRepository.syncLoop()

    return@single if (res.isSuccess())
        LoadCacheFeature.Message.SyncSuccessful
    else
        LoadCacheFeature.Message.SyncFailed
})
