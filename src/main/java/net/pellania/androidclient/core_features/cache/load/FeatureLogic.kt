/*
 * Reducer for the cache-loading screen: each message either updates State through state {
 * copy(...) }, adds commands through commands { }, or both. Retry starts the same pair of commands
 * that the factory starts with: the real sync and a fake progress run. The sync command answers
 * with SyncSuccessful or SyncFailed, and FakeLoadProgress messages are the only way
 * loadingProgress changes.
 */
package net.pellania.androidclient.core_features.cache.load

import net.pellania.common.TextProvider
import net.pellania.resources.R
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

internal class FeatureLogic(
    private val navigateCommand: NavigateCommand
) : Logic<LoadCacheFeature.State, LoadCacheFeature.Message, Unit, Dependencies>() {

    override fun Result.update(
        message: LoadCacheFeature.Message
    ) {
        when (message) {
            LoadCacheFeature.Message.BackClick -> {
                this + navigateCommand.navigateBack()
            }
            // Clearing error first hides the error sheet while the sync is attempted again.
            LoadCacheFeature.Message.RetryClick -> {
                state {
                    copy(error = null)
                }
                commands {
                    + LoadCacheCommand()
                    + FakeLoadCommand.startToMiddle()
                }
            }
            // On failure the fake progress stops, loadingProgress keeps its last value and the error
            // sheet offers retry and back.
            LoadCacheFeature.Message.SyncFailed -> {
                state {
                    copy(error = LoadCacheScreenModel.Error(TextProvider.Res(R.string.no_internet_connection)))
                }
                commands {
                    + FakeLoadCommand.stop()
                }
            }
            // Success changes no state here; the progress run gets the current loadingProgress
            // value.
            LoadCacheFeature.Message.SyncSuccessful -> {
                commands {
                    + FakeLoadCommand.startToEnd(state.loadingProgress)
                }
            }
            is LoadCacheFeature.Message.FakeLoadProgress -> {
                state {
                    copy(loadingProgress = message.percent)
                }
            }
        }
    }
}
