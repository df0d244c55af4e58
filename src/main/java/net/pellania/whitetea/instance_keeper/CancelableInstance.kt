/*
 * Wraps a Cancelable as a kept instance, cancelling it on destroy.
 */
package net.pellania.whitetea.instance_keeper

import net.pellania.common.Cancelable

internal class CancelableInstance<T : Cancelable>(val instance: T) : InstanceKeeper.Instance {

    override fun onDestroy() {
        this.instance.cancel()
    }
}
