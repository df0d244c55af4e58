/*
 * Holds Parcelable states under arbitrary keys and writes them into a Bundle.
 */
package net.pellania.whitetea.state_keeper

import android.os.Bundle
import android.os.Parcelable

interface StateKeeper {
    fun <State : Parcelable> get(key: Any): State?
    fun <State : Parcelable> prepare(key: Any, state: State)
    fun save(bundle: Bundle)
}
