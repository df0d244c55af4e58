package net.pellania.androidclient.data

/**
 * Plain holder; every field may be null when not supplied.
 */
data class GeoMessage(
    var ip: String? = null,
    var country: String? = null,
    var city: String? = null,
)
