package net.pellania.androidclient.service

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import net.pellania.common.dagger.AppScope

/**
 * Keeps the legacy "www" cookie that the old login API sets, one value per server base URL, for
 * the life of the process.
 */
@AppScope
class ServerCookieStore @Inject constructor() {

    private val www = ConcurrentHashMap<String, String>()

    fun getWWW(baseUrl: String): String? = www[baseUrl]

    fun setWWW(baseUrl: String, value: String) {
        www[baseUrl] = value
    }
}
