/*
 * Wraps a Store as a kept instance, cancelling it as a Cancelable on destroy.
 */
package net.pellania.whitetea.instance_keeper

import net.pellania.common.Cancelable
import net.pellania.whitetea.core.Store

internal class StoreInstance<T : Store<*, *, *>>(val store: T) : InstanceKeeper.Instance {

    override fun onDestroy() {
        (this.store as Cancelable).cancel()
    }
}
