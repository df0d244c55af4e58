/*
 * Wipes an account's on-disk data directory and database tables when its stored reset-cache
 * version is below the built-in constant, then clears the cache stamp and last sync and records
 * that constant.
 */
package net.pellania.androidclient.use_cases

import java.io.IOException
import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.db.ZenvirenDatabase
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.common.core.account.AccountKey
import org.apache.commons.io.FileUtils

class ClearCacheUseCase @Inject constructor(
    private val accountKey: AccountKey,
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val database: ZenvirenDatabase
){
    fun clearData(){
        if(!cacheResetRequested())
            return
        val dataDir = dirManagerTemp.getRootDataDir(accountKey)
        try {
            FileUtils.deleteDirectory(dataDir)
            // Recreates the directories just deleted; a failed delete skips this and is only
            // logged, while the database, stamp and version are still updated.
            dirManagerTemp.makeDirs()
        } catch (e: IOException) {
            _L.w(TAG, e,"clearData: failed to clean cache, path: %s", dataDir)
        }
        database.clearAllTables()
        ac.clearCacheStampAndLastSync(accountKey)
        // Stores the same constant that cacheResetRequested compares against, so later calls see
        // equal values and return early.
        ac.setResetCacheVersion(accountKey, 402340017L)
    }

    fun cacheResetRequested(): Boolean{
        val currentCacheResetVersion = 402340017L
        return currentCacheResetVersion > ac.getResetCacheVersion(
            accountKey)
    }

    companion object{
        private const val TAG = "ClearAllDataUseCase"
    }
}
