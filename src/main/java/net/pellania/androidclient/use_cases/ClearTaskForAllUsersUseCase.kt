/*
 * Removes one user's task storage in two independent steps: it deletes the tasks folder under the
 * user's data directory, then deletes the task-info file in that same directory. Each failure is
 * only logged, so the second step runs even if the first fails.
 */
package net.pellania.androidclient.use_cases

import java.io.IOException

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Task
import net.pellania.androidclient.data.TaskInfo
import net.pellania.androidclient.newdesign.account.DirManagerTemp

import org.apache.commons.io.FileUtils

private const val TAG = "ClearTaskForAllUsersUseCase"

class ClearTaskForAllUsersUseCase @Inject constructor(
    private val dirManagerTemp: DirManagerTemp
){
    fun clearData(userId: Int) {
        val dataDir = dirManagerTemp.getDataDir(userId)

        //чистим файлы:
        val tasksFolder = Task.getTasksFolder(dataDir)
        try {
            FileUtils.deleteDirectory(tasksFolder)
        } catch (e: IOException) {
            _L.w(TAG, e, "clearData: failed to clean task folder, path: %s", tasksFolder)
        }

        //Чистим taskInfo:
        val taskInfosFile = TaskInfo.getTaskInfosFile(dataDir)
        try {
            // File.delete returns false when the file is absent or cannot be removed; require
            // turns that into IllegalArgumentException, which is caught and logged at debug level,
            // so a missing file is not treated as an error.
            require(taskInfosFile.delete()) { "$taskInfosFile does not exist" }
        } catch (e: IllegalArgumentException) {
            _L.d(TAG, "clearData: failed to clean taskInfoFile, path: %s", taskInfosFile)
        }
    }
}
