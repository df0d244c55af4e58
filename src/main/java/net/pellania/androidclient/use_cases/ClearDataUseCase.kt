/*
 * Does the same three steps as ClearAllDataUseCase, but deletes the narrower directory from
 * DirManagerTemp.getDataDir rather than the root data directory. It then clears the account's
 * database tables and its last successful sync mark.
 */
package net.pellania.androidclient.use_cases

import java.io.IOException

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.common.core.account.AccountKey

import org.apache.commons.io.FileUtils

private const val TAG = "ClearDataUseCase"

class ClearDataUseCase @Inject constructor(
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val injector: InjectorImpl
) {
    fun clearData(accountKey: AccountKey) {
        val dataDir = dirManagerTemp.getDataDir(accountKey)
        try {
            // An IOException here is only logged, so the tables and sync mark are cleared even if
            // files remain on disk.
            FileUtils.deleteDirectory(dataDir)
        } catch (e: IOException) {
            _L.w(TAG, e, "clearData: failed to clean cache, path: %s", dataDir)
        }

        injector.userComponents.getOrCreate(accountKey).dataBase().clearAllTables()

        ac.clearLastSuccessfulSync(accountKey)
    }
}
