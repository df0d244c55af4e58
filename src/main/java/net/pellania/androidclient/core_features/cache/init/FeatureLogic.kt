/*
 * Handles InitDone by adding an idle command that calls appInteractor.update(null) with the shared
 * Dependencies. InitDone is the only message, so the when needs no other branch.
 */
package net.pellania.androidclient.core_features.cache.init

import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

internal class FeatureLogic : Logic<InitCacheFeature.State, InitCacheFeature.Message, Unit, Dependencies>() {
    override fun Result.update(message: InitCacheFeature.Message) {
        when (message) {
            InitCacheFeature.Message.InitDone -> this + Command.idle { it.appInteractor.update(null) }
        }
    }
}
