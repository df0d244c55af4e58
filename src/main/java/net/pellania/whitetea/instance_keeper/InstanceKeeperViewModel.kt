package net.pellania.whitetea.instance_keeper

import androidx.lifecycle.ViewModel

/**
 * [ViewModel] holding an [InstanceKeeperDispatcher] that is destroyed when the view model is cleared
 */
class InstanceKeeperViewModel : ViewModel() {
    val instanceKeeperDispatcher: InstanceKeeperDispatcher =
        InstanceKeeperDispatcher()

    /**
     * Clearing the view model is what ends every instance kept through this dispatcher.
     */
    override fun onCleared() {
        instanceKeeperDispatcher.destroy()
    }
}
