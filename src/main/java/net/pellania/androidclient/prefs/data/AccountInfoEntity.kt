/*
 * Holds one account's saved state as a data class that Gson turns to and from JSON. Each property
 * is bound by @SerializedName to a fixed JSON key, so renaming a Kotlin property leaves the stored
 * key unchanged.
 */
package net.pellania.androidclient.prefs.data

import com.google.gson.annotations.SerializedName

import net.pellania.androidclient.service.ServiceDeskReply
import net.pellania.androidclient.service.SessionNotification
import net.pellania.common.core.account.AccountKey

/**
 * Every property is nullable, so a JSON object that lacks a key still parses and yields null for
 * that property; readers must handle null for each field.
 */
data class AccountInfoEntity(
    @SerializedName("accountKey") val accountKey: AccountKey?,
    @SerializedName("lastSuccessfulSync") val lastSuccessfulSync: Long?,
    @SerializedName("sdReply") val sdReply: ServiceDeskReply?,
    @SerializedName("sessionNotifications") val sessionNotifications: ArrayList<SessionNotification>?,
    @SerializedName("personCookie") val personCookie: String?,
    @SerializedName("personCookieName") val personCookieName: String?,
    @SerializedName("region") val region: Int?,
    @SerializedName("cacheStamp") val cacheStamp: String?,
    @SerializedName("serviceDeskKey") val serviceDeskKey: String?,
    @SerializedName("cachePatchCheckedTimestamp") val cachePatchCheckedTimestamp: Long?,
    @SerializedName("resetCacheVersion") val resetCacheVersion: Long?,
    @SerializedName("isAuthorized") val isAuthorized: Boolean?
)
