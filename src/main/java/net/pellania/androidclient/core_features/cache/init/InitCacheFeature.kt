/*
 * Declares the store contract for cache initialization: the state holds only an account key, and
 * InitDone is its only message.
 */
package net.pellania.androidclient.core_features.cache.init

import net.pellania.common.core.account.AccountKey
import net.pellania.whitetea.core.Store

interface InitCacheFeature  : Store<InitCacheFeature.State, InitCacheFeature.Message, Unit> {
    data class State(val accountKey: AccountKey)
    sealed interface Message { data object InitDone : Message }
}
