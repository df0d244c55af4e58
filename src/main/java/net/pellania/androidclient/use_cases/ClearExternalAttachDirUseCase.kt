/*
 * Deletes the temporary folder at DirManagerTemp.tempFolderPath with its contents, logging the
 * start and the success at debug level. An IOException from the delete is logged as an error and
 * swallowed, so callers never see it.
 */
package net.pellania.androidclient.use_cases

import java.io.File
import java.io.IOException

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.account.DirManagerTemp

import org.apache.commons.io.FileUtils

private const val TAG = "ClearExternalAttachDirUseCase"

class ClearExternalAttachDirUseCase @Inject constructor(private val dirManagerTemp: DirManagerTemp){

    fun clear(){
        _L.d(TAG, "clearExternalAttachDir, start clear...")
        try {
            // Only IOException is caught; any other exception thrown in this block reaches the
            // caller.
            val targetFolder = File(dirManagerTemp.tempFolderPath)
            FileUtils.deleteDirectory(targetFolder)
            _L.d(TAG, "clearExternalAttachDir, clear successful.")
        } catch (e: IOException) {
            _L.e(TAG, "LoadingPresenterImpl, error on delete temp external attach dir")

            //ignore..
        }
    }
}
