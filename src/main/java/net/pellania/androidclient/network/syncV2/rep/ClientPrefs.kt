/*
 * App-scoped holder of the fixed API sign and format version that requests default to.
 */
package net.pellania.androidclient.network.syncV2.rep

import javax.inject.Inject
import net.pellania.common.dagger.AppScope

@AppScope
open class ClientPrefs @Inject constructor() {
    open val apiSign: String = "/s+yFKalFFxEQA=="
    open val formatVersion: Int = 91145
}
