package net.pellania.androidclient.network.requests.announcements_get

import kotlin.jvm.JvmStatic

import net.pellania.androidclient.service.CacheController

object Announcer {

    @JvmStatic
    fun getAnnouncementsIfNeeded(userId: Int, cc: CacheController) {
        // A new use case is built per call, so no state is kept between calls.
        GetAnnouncementsApiUseCase(userId, cc).getAnnouncementsIfNeeded()
    }
}
