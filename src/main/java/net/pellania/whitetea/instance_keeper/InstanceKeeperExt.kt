package net.pellania.whitetea.instance_keeper

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.pellania.whitetea.core.Store

/**
 * The instance keeper of this owner (a fragment or an activity): it keeps its instances across
 * configuration changes and destroys them when the owner is finally gone.
 */
fun ViewModelStoreOwner.instanceKeeper(): InstanceKeeper =
    ViewModelProvider(this)[InstanceKeeperViewModel::class.java].instanceKeeperDispatcher

/**
 * The store kept under the key, or a new one from create, kept from then on (and cancelled when
 * the keeper is destroyed).
 */
fun <T : Store<*, *, *>> getStore(keeper: InstanceKeeper, key: Any, create: () -> T): T {
    @Suppress("UNCHECKED_CAST")
    val kept = keeper.get(key) as StoreInstance<T>?
    if (kept != null) {
        return kept.store
    }
    val store = create()
    keeper.put(key, StoreInstance(store))
    return store
}

/**
 * The store kept under its type.
 */
inline fun <reified T : Store<*, *, *>> getStore(keeper: InstanceKeeper, noinline create: () -> T): T =
    getStore(keeper, T::class, create)

@JvmName("getStoreByKey")
fun <T : Store<*, *, *>> InstanceKeeper.getStore(key: Any, create: () -> T): T =
    getStore(this, key, create)

@JvmName("getStoreByType")
inline fun <reified T : Store<*, *, *>> InstanceKeeper.getStore(noinline create: () -> T): T =
    getStore(this, T::class, create)
