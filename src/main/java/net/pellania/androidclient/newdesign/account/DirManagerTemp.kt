/*
 * Builds the app-wide file layout: logs, the base data folder, per-account data roots, counters
 * and profile folders, temp folders, and two cache image files. Paths are formed by string
 * concatenation from filesDir, cacheDir and external storage. Construction creates the logs, data,
 * temp and sdTemp directories through makeDirs, while the per-account getters only build File
 * paths and create nothing. It also deletes temp entries by name prefix and checks whether a URI
 * points into the temp attachments folder.
 */
package net.pellania.androidclient.newdesign.account

import android.net.Uri

import java.io.File
import java.io.IOException
import java.util.Date

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.pathString
import net.pellania.common.dagger.AppScope
import net.pellania.common.dagger.CacheDir
import net.pellania.common.dagger.ExternalStorageDir
import net.pellania.common.dagger.FilesDir

private const val TAG = "DirManagerTemp"
private const val TEMP_FOLDER = "tempAttachFiles"
private const val FOLDER_NAME_COUNTERS = "/counters"
private const val FOLDER_NAME_PROFILES = "/profiles"

@AppScope
class DirManagerTemp @Inject constructor(@CacheDir private val cacheDir: File,
                                         @FilesDir private val filesDir: File,
                                         @ExternalStorageDir externalStorageDirectory: File) {

    val logsDir = File(filesDir.toString() + "/logs/")
    val sdTemp = File(externalStorageDirectory.toString() + "/tmp/zenviren/")
    val baseDataDir = File(filesDir.toString() + "/data")
    val tempDir = File(filesDir.toString() + "/temp")
    /**
     * isTempFile compares only a folder name with TEMP_FOLDER and not this full path.
     */
    val tempFolderPath: String = filesDir.toString() + File.separator + TEMP_FOLDER
    /**
     * These property initializers run before the init block, so each instance creates its own
     * timestamped PNG under cacheDir at construction. The value is null if creation failed.
     */
    val signatureTemp = createNewCacheFile("Signatures", "signature")
    val croppedPhotoTemp = createNewCacheFile("CroppedPhotos", "cropped_photo")

    init {
        makeDirs()
    }

    /**
     * This is public so the folders can be made again later; mkdirs results are ignored.
     */
    fun makeDirs() {
        logsDir.mkdirs()
        baseDataDir.mkdirs()
        tempDir.mkdirs()
        sdTemp.mkdirs()
    }

    /**
     * Метод определения является ли переданный файл времменым.
     * Проверяет переданную строку на принадлежность файла к папке {@link TEMP_FOLDER}
     * @param uri строка с uri пути файла, для проверки
     * @return признак того что файл является времменым
     */
    fun isTempFile(uri: String?): Boolean {
        if (uri == null) return false
        val pathSegments = Uri.parse(uri).pathSegments ?: return false
        if (pathSegments.size < 2) return false
        return TEMP_FOLDER == pathSegments[pathSegments.size - 2]
    }

    /**
     * These are shared parent folders under baseDataDir; the per-account folders sit beneath them.
     */
    val countersDir: File
        get() = getDir("/counters")

    val profilesDir: File
        get() = getDir("/profiles")

    /**
     * Gives baseDataDir/<accountKey.pathString()>, and getDataDir and getImportantDataDir add the
     * "data" and "important" children to it.
     */
    fun getRootDataDir(accountKey: AccountKey) =
        File(baseDataDir.toString() + File.separator + accountKey.pathString())

    fun getDataDir(accountKey: AccountKey) = File(getRootDataDir(accountKey).toString() + File.separator + "data")

    fun getImportantDataDir(accountKey: AccountKey) = File(getRootDataDir(accountKey).toString() + File.separator + "important")

    /**
     * Only a path is formed and nothing is created; the avatar and logo go directly inside the
     * given directory.
     */
    fun getAvatarTemp(dataDir: File, accountKey: AccountKey) = File("$dataDir" + File.separator + "avatar.jpg")

    fun getLogoTemp(dataDir: File) = File("$dataDir" + "/logo.jpg")

    fun getCountersDir(accountKey: AccountKey) = getDir("$FOLDER_NAME_COUNTERS/${accountKey.pathString()}")

    fun getProfileDir(accountKey: AccountKey) = getDir("$FOLDER_NAME_PROFILES/${accountKey.pathString()}")

    /**
     * Profile folders keyed by a numeric id share the profiles parent, so id 42 maps to
     * baseDataDir/profiles/42.
     */
    fun getOldProfileDir(profileId: Int): File = getDir("$FOLDER_NAME_PROFILES/$profileId")

    /**
     * No separator is inserted here, so every subPath must begin with "/".
     */
    private fun getDir(subPath: String): File {
        return File(baseDataDir.toString() + subPath)
    }

    private fun createNewCacheFile(directoryName: String, baseFileName: String): File? {
        // The millisecond timestamp gives names such as signature<millis>.png, so instances
        // created at different milliseconds get different files.
        val timestamp = (Date()).time

        val parentFile = File(cacheDir.toString() + File.separator + directoryName)
        val file = File(parentFile, "$baseFileName$timestamp.png")
        val dirFile = file.parentFile
        if (dirFile == null) {
            _L.e(TAG, "Error while creating a signature temp file - parentFile is null. &s", parentFile.path)
            return null
        }

        // createNewFile returns false when the file already exists; that result is ignored and the
        // file is still returned.
        try {
            dirFile.mkdirs()
            file.createNewFile()
        } catch (ex: IOException) {
            _L.e(
                TAG,
                ex,
                "Error while creating a temp file - error when creating a new file in a specified folder filePath = %s, parentFilePath = %s",
                file.path,
                dirFile.path
            )
            return null
        } catch (ex: SecurityException) {
            _L.e(
                TAG,
                ex,
                "Error while creating a temp file - security manager did not allow to create specified directory filePath = %s, parentFilePath = %s",
                file.path,
                dirFile.path
            )
            return null
        }
        return file
    }

    /**
     * Deletes only the top-level entries of filesDir starting with "temp-", and entries of sdTemp
     * starting with "temp-" or "pellania"; non-empty directories are not removed by File.delete.
     */
    fun clearTempFiles() {
        var files = filesDir.list()
        if (files != null) {
            for (s in files) {
                if (s.startsWith("temp-")) {
                    _L.d(TAG, "Deleting temp file: $s")
                    File(filesDir, s).delete()
                }
            }
        }

        // list() returns null when sdTemp is missing or not a directory, and the method then stops
        // after the filesDir pass.
        files = sdTemp.list()
        if (files == null) {
            return
        }

        for (s in files) {
            if (s.startsWith("temp-") || s.startsWith("pellania")) {
                _L.d(TAG, "Deleting temp file: $s")
                File(sdTemp, s).delete()
            }
        }
    }

    /**
     * A false return from delete, for example on a non-empty directory, is silent. Only thrown
     * exceptions such as SecurityException are logged, and they are not passed on to the caller.
     */
    fun eraseData(target: File) {
        try {
            if (target.exists()) {
                target.delete()
            }
        } catch (ex: Exception) {
            _L.e(TAG, ex, "Error erasing %s, %s", target, ex)
        }
    }
}
