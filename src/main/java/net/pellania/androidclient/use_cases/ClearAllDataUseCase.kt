/*
 * Wipes one account's local state: deletes its root data directory, then empties every table of
 * that account's database, then clears its last successful sync mark. A failed directory delete is
 * only logged, so the database and sync steps still run and the account's stored data ends up
 * empty.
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

private const val TAG = "ClearAllDataUseCase"

class ClearAllDataUseCase @Inject constructor(
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val injector: InjectorImpl
) {
    fun clearData(accountKey: AccountKey) {
        val rootDataDir = dirManagerTemp.getRootDataDir(accountKey)
        try {
            // Deletes recursively; an IOException is caught below and logged as a warning, leaving
            // any undeleted files in place.
            FileUtils.deleteDirectory(rootDataDir)
        } catch (e: IOException) {
            _L.w(TAG, e, "clearData: failed to clean cache, path: %s", rootDataDir)
        }

        injector.userComponents.getOrCreate(accountKey).dataBase().clearAllTables()

        ac.clearLastSuccessfulSync(accountKey)
    }
}
