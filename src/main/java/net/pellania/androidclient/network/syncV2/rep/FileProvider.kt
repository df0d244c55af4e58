/*
 * Contract for the app's data directory and its temporary logo and avatar files.
 */
package net.pellania.androidclient.network.syncV2.rep

import java.io.File

interface FileProvider {
    val dataDir: File
    val logoTemp: File
    val avatarTemp: File
}
