/*
 * Maps a knowledge base attachment keyed by uid onto the Attachment base class, deriving preview
 * URIs via ImageHelper and local files under the account's user library directory.
 */
package net.pellania.androidclient.knowledge_base.data

import android.net.Uri

import java.io.File

import net.pellania.androidclient.data.Attachment
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.helpers.ImageHelper
import net.pellania.common.core.account.AccountKey

/**
 * Equality and hashCode come from uid alone; inherited fields such as id and url are not compared.
 */
data class KbAttach(val uid: String) : Attachment() {
    override fun getPreviewId(): Int {
        return id
    }
    override fun getUID(): String {
        return uid
    }

    override fun getThumbnailUrl(accountKey: AccountKey): Uri {
        return ImageHelper.getKbThumbnailUrl(getUID(), accountKey)
    }

    override fun getPreviewUrl(accountKey: AccountKey): Uri {
        return ImageHelper.getKbPreviewUrl(uid, accountKey)
    }

    override fun getRemoteUrl(accountKey: AccountKey): String {
        return url
    }

    /**
     * With url a/b the result is a/b/download.pdf.
     */
    override fun getRemotePdfPreviewUrl(accountKey: AccountKey): String {
        return getRemoteUrl(accountKey) + "/download.pdf"
    }

    /**
     * Gives library/id/name, so this file shares the id folder with preview.pdf.
     */
    override fun getLocalFile(accountKey: AccountKey): File {
        return File(
            DownloadHelper.userLibraryDir(accountKey).path + File.separator + id + File.separator + name
        )
    }

    override fun getLocalPdfPreviewFile(accountKey: AccountKey): File {
        return File(
            DownloadHelper.userLibraryDir(accountKey).path + File.separator + id + File.separator + "preview.pdf"
        )
    }
}
