/*
 * Keeps one base URL per user id in a concurrent map; update overwrites, and get returns null when
 * no URL is set.
 */
package net.pellania.androidclient.newdesign.account

import java.util.concurrent.ConcurrentHashMap

class BaseUrlInMemoryStore {
    private val baseUrlMap = ConcurrentHashMap<Int, String>()

    fun update(userId: Int, baseUrl: String) {
        baseUrlMap[userId] = baseUrl
    }

    fun get(userId: Int) = baseUrlMap[userId]
}
