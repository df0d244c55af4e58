package net.pellania.androidclient.network.syncV2.rep

import java.io.File

/**
 * Locations for cached data and temporary logo and avatar files.
 */
interface FileProvider {
    fun getDataDir(): File
    fun getLogoTemp(): File
    fun getAvatarTemp(): File
}
