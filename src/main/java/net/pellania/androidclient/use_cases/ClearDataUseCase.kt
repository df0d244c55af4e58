package net.pellania.androidclient.use_cases

import java.io.IOException

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.Injector
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp

import org.apache.commons.io.FileUtils

private const val TAG = "ClearDataUseCase"

class ClearDataUseCase @Inject constructor(
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val injector: Injector
) {
    /**
     * Same steps as the full clear but deletes only the per-user data directory.
     */
    fun clearData(userId: Int) {
        val dataDir = dirManagerTemp.getDataDir(userId)
        try {
            FileUtils.deleteDirectory(dataDir)
        } catch (e: IOException) {
            _L.w(TAG, e, "clearData: failed to clean cache, path: %s", dataDir)
        }

        injector.userComponents.getOrCreate(userId).dataBase().clearAllTables()

        ac.clearLastSuccessfulSync(userId)
    }
}
