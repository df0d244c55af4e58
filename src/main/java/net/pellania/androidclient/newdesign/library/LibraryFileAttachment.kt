/*
 * Adapts an attachment to a versioned library file. The version is added to the UID, the preview
 * URL and the local paths, so each version is kept under its own directory. For references, the
 * remote URL is the stored url as is. Otherwise it is the file preview service base followed by
 * the url.
 */
package net.pellania.androidclient.newdesign.library

import android.net.Uri
import net.pellania.androidclient.data.Attachment
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.helpers.ImageHelper
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.filePreviewServiceUrl
import java.io.File

class LibraryFileAttachment : Attachment() {

    /**
     * Stays 0 until a caller sets it, as LibraryHelper does for history versions.
     */
    var version: Int = 0

    override fun getPreviewId(): Int {
        return id
    }

    override fun getUID(): String {
        return super.getUID() + "/" + version
    }

    override fun getPreviewUrl(accountKey: AccountKey): Uri {
        return ImageHelper.getPreviewUrlForLibrary(id, version, accountKey)
    }

    override fun getRemoteUrl(accountKey: AccountKey): String {
        if (isReference) {
            return url
        }
        return accountKey.filePreviewServiceUrl() + url
    }

    override fun getRemotePdfPreviewUrl(accountKey: AccountKey): String {
        return getRemoteUrl(accountKey) + "/download.pdf"
    }

    override fun getLocalFile(accountKey: AccountKey): File {
        // Example: id 7, version 2 and name a.pdf give libraryDir/7/2/a.pdf.
        return File(DownloadHelper.userLibraryDir(accountKey).path + File.separator + id + File.separator + version + File.separator + name)
    }

    override fun getLocalPdfPreviewFile(accountKey: AccountKey): File {
        return File(DownloadHelper.userLibraryDir(accountKey).path + File.separator + id + File.separator + version + File.separator + "preview.pdf")
    }
}
