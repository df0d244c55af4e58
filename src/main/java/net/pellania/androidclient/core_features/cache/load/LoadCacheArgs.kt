/*
 * Parcelable carrier of the base URL, user id, cookie and flags, so they survive Android
 * parcelling.
 */
package net.pellania.androidclient.core_features.cache.load

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoadCacheArgs(
    val baseUrl: String,
    val userId: Int,
    val personCookie: String,
    val featureFlags: List<Int>,
    val profileFlags: Long
) : Parcelable
