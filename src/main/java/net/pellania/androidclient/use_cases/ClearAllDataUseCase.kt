package net.pellania.androidclient.use_cases

import java.io.IOException

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.Injector
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp

import org.apache.commons.io.FileUtils

private const val TAG = "ClearAllDataUseCase"

class ClearAllDataUseCase @Inject constructor(
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val injector: Injector
) {
    /**
     * Deletes the root data directory, not just the data directory, then empties the database and
     * last-sync mark.
     */
    fun clearData(userId: Int) {
        val rootDataDir = dirManagerTemp.getRootDataDir(userId)
        try {
            FileUtils.deleteDirectory(rootDataDir)
        } catch (e: IOException) {
            _L.w(TAG, e, "clearData: failed to clean cache, path: %s", rootDataDir)
        }

        injector.userComponents.getOrCreate(userId).dataBase().clearAllTables()

        ac.clearLastSuccessfulSync(userId)
    }
}
