/*
 * Guards file reads, writes and deletes with read and write locks keyed by path string, and leaves
 * the actual reading and writing to a caller-supplied adapter. A read takes the target's read lock
 * and checks that the file exists. A write goes first to a sibling ".temp" file under that file's
 * lock. The temp file is then renamed onto the target under the target's write lock, so the
 * target's lock is held only for the swap.
 */
package net.pellania.androidclient.newdesign.account

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.security.GeneralSecurityException
import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.common.LockManager
import net.pellania.common.dagger.AppScope

@AppScope
class FileHelper @Inject constructor() {

    companion object {
        private const val TAG = "FileHelper"
    }

    private val lockManager = LockManager<String>()

    interface JsonFileAdapter<T> {
        @Throws(IOException::class, GeneralSecurityException::class)
        fun read(data: T, file: File)

        @Throws(IOException::class, GeneralSecurityException::class)
        fun write(data: T, file: File)
    }

    @Throws(IOException::class)
    fun <T : Any> readData(data: T, adapter: JsonFileAdapter<T>, target: File)
    {
        lockManager.readLock(target.path) {
            // A missing path or a directory fails here before the adapter is called.
            if (!target.isFile) throw FileNotFoundException(target.path + ", file not found, readData failed")
            adapter.read(data, target)
        }
    }

    @Throws(IOException::class)
    fun <T : Any> writeData(data: T, adapter: JsonFileAdapter<T>, target: File) {
        // For example, "cache/acc.json" is written first as "cache/acc.json.temp".
        val tempFile = File(target.path + ".temp")
        lockManager.writeLock(tempFile.path) {
            val parentFolder: File? = tempFile.parentFile
            // Creates missing folders so the adapter can create the temp file. A false result from
            // mkdirs is ignored.
            parentFolder?.mkdirs()
            adapter.write(data, tempFile)

            // The temp lock is taken before the target lock and stays held while the target lock
            // is held.
            lockManager.writeLock(target.path) {
                // If the rename fails, the target is unchanged and the temp file is left on disk.
                if (!tempFile.renameTo(target)) {
                    throw IOException("Error while renaming temp file: ${data::class.java.simpleName}to disk[$target]")
                }
                //иногда мы не удаляем временный файл в renameTo
                if (tempFile.exists()) {
                    _L.w(TAG,"writeData, tempFile not removed: %s to disk[%s]", data::class.java.simpleName, target)
                    //решил ручками удалять временный файл, если он не был удален при переименовании
                    val isDeleted = tempFile.delete()
                    if (!isDeleted) _L.w(TAG,"writeData, tempFile deleted fail: %s to disk[%s]", data::class.java.simpleName, target)
                }
            }
        }
    }

    fun deleteData(target: File) {
        lockManager.writeLock(target.path) {
            try {
                // The boolean result is ignored, so a missing file passes silently.
                target.delete()
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
