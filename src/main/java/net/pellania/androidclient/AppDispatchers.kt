/*
 * Gathers the standard kotlinx coroutine dispatchers into one app-scoped object, so classes get
 * them by injection instead of reading Dispatchers directly.
 */
package net.pellania.androidclient

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

import net.pellania.common.dagger.AppScope

@AppScope
class AppDispatchers @Inject constructor() {
    val main: MainCoroutineDispatcher = Dispatchers.Main
    val default: CoroutineDispatcher = Dispatchers.Default
    val io: CoroutineDispatcher = Dispatchers.IO
    /**
     * Unconfined runs a coroutine in the caller's thread until its first suspension.
     */
    val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
}
