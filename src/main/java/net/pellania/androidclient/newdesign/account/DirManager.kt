/*
 * Reads, writes and deletes one account's BaseData objects as JSON files under two directories,
 * dataDir and importantDataDir, which are created on construction. Each object picks its own file
 * through getFile(dir), and FileHelper does the file work through a private adapter that calls the
 * object's own writeJson and readJson with the account key and a CacheController. Writes are
 * skipped when data is null, when AccountController says the account is not authorized, or after
 * close(). Removals stop only after close(), and reads ignore both checks. Reads return false
 * instead of throwing on IOException and log every cause except a missing file.
 */
package net.pellania.androidclient.newdesign.account

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicBoolean

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.network.syncV2.rep.FileProvider
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * avatarTemp, logoTemp and dataDir are exposed through FileProvider, and only dataDir and
 * importantDataDir are used by the methods here.
 */
class DirManager(private val accountKey : AccountKey,
                 override val dataDir: File,
                 val importantDataDir: File,
                 override val avatarTemp: File,
                 override val logoTemp: File,
                 private val accountController: AccountController,
                 private val fileHelper: FileHelper) : FileProvider {

    companion object {
        private const val TAG = "DirManager"
        private const val TEMP_EXT = ".temp"
        private const val LOCK_EXT = ".lock"
    }

    /**
     * close() sets this once and nothing here resets it; AtomicBoolean makes a close on one thread
     * visible to writers on other threads.
     */
    private val isClosed = AtomicBoolean(false)

    /**
     * mkdirs returns false both when a directory already exists and when it cannot be made, and
     * that result is ignored.
     */
    init {
        dataDir.mkdirs()
        importantDataDir.mkdirs()
    }

    @Throws(IOException::class)
    fun writeImportantData(data: BaseData?, cc: CacheController) {
        if (data == null) return

        // An unauthorized account makes the write return silently, so callers get no error and the
        // file is left unchanged.
        if (!accountController.isAuthorized(accountKey)) {
            return
        }

        if (isClosed.get()) {
            return
        }

        // A new adapter is built for each call so that it carries this call's CacheController
        // together with the fixed account key.
        val adapter = BaseDataJsonFileAdapter(accountKey, cc)
        val file = data.getFile(importantDataDir)
        fileHelper.writeData(data, adapter, file)
    }

    @Throws(IOException::class)
    fun writeData(data: BaseData?, cc: CacheController) {
        if (data == null) return

        if (!accountController.isAuthorized(accountKey)) {
            return
        }

        if (isClosed.get()) {
            return
        }

        val adapter = BaseDataJsonFileAdapter(accountKey, cc)
        val file = data.getFile(dataDir)
        fileHelper.writeData(data, adapter, file)
    }

    /**
     * Unlike the writes, removal does not check authorization, so files can still be deleted for
     * an unauthorized account until close() is called.
     */
    fun removeData(data: BaseData) {
        if (isClosed.get()) {
            return
        }

        val file = data.getFile(dataDir)
        fileHelper.deleteData(file)
    }

    fun removeData(target: File) {
        if (isClosed.get()) {
            return
        }

        fileHelper.deleteData(target)
    }

    /**
     * Returns true only when FileHelper.readData completes; a missing file gives false without a
     * log, and other IOExceptions are logged at info level.
     */
    fun readData(data: BaseData?, cc: CacheController): Boolean {
        if (data == null) return false

        val adapter = BaseDataJsonFileAdapter(accountKey, cc)
        val file = data.getFile(dataDir)
        try {
            fileHelper.readData(data, adapter, file)
        } catch (ex: IOException) {
            if (ex !is FileNotFoundException) {
                _L.i(TAG, "readData 1 failed ${ex.message}")
            }
            return false
        }

        return true
    }

    fun clearTempFiles() {
        clearTempFiles(dataDir)
        clearTempFiles(importantDataDir)
    }

    /**
     * Tries every entry returned by listFiles, subdirectories included, each with a fresh instance
     * from the class's no-arg constructor. Entries that fail are skipped, so three files with one
     * missing yield two items, and a null listing yields an empty list.
     */
    fun <T : BaseData> readFiles(dir: File, c: Class<T>, cc: CacheController): ArrayList<T> {
        val files: Array<File>? = dir.listFiles()
        val result = ArrayList<T>()

        val adapter = BaseDataJsonFileAdapter(accountKey, cc)
        if (files != null) {
            for (f in files) {
                try {
                    // If instantiation fails, only that entry is logged and skipped, and the loop
                    // continues with the next file.
                    val data = c.newInstance()
                    try {
                        fileHelper.readData(data, adapter, f)
                    } catch (ex: IOException) {
                        if (ex !is FileNotFoundException) {
                            _L.i(TAG, "readData 3 failed ${ex.message}")
                        }
                        continue
                    }
                    result.add(data)
                } catch (e: InstantiationException) {
                    _L.e(TAG, e, "readFiles")
                } catch (e: IllegalAccessException) {
                    _L.e(TAG, e, "readFiles")
                }
            }
        }
        return result
    }

    /**
     * Reads from a given file instead of the one data.getFile would choose; the errors are handled
     * as in the other readData.
     */
    fun readData(data: BaseData, source: File, cc: CacheController): Boolean {
        val adapter = BaseDataJsonFileAdapter(accountKey, cc)
        try {
            fileHelper.readData(data, adapter, source)
            return true
        } catch (ex: IOException) {
            if (ex !is FileNotFoundException) {
                _L.i(TAG, "readData 2 failed ${ex.message}")
            }
            return false
        }
    }

    /**
     * Only writes and removals check this flag, so reads keep working after close.
     */
    fun close() {
        isClosed.set(true)
    }

    /**
     * Descends into subdirectories but never deletes a directory itself. The exists check skips
     * entries that vanished after the listing was taken.
     */
    private fun clearTempFiles(dir: File) {
        val files = dir.listFiles() ?: return

        for (f in files) {
            if (!f.exists()) continue

            if (f.isDirectory) {
                clearTempFiles(f)
            }
            else if (f.isFile) {
                val name = f.name
                if (name.endsWith(LOCK_EXT) || name.endsWith(TEMP_EXT)) {
                    f.delete()
                }
            }
        }
    }

    /**
     * Bridges FileHelper's generic JSON interface to BaseData: writing needs only the cache, while
     * reading also needs the account key.
     */
    private class BaseDataJsonFileAdapter(private val accountKey: AccountKey,
                                          private val cc: CacheController) : FileHelper.JsonFileAdapter<BaseData> {

        @Throws(IOException::class, GeneralSecurityException::class)
        override fun write(data: BaseData, file: File) {
            data.writeJson(file, cc)
        }

        @Throws(IOException::class, GeneralSecurityException::class)
        override fun read(data: BaseData, file: File) {
            data.readJson(file, accountKey, cc)
        }
    }
}
