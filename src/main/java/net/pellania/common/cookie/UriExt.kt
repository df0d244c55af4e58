/*
 * Reduces a host to its public suffix plus one label, using OkHttp's public suffix list, or null.
 */
package net.pellania.common.cookie

import okhttp3.internal.publicsuffix.PublicSuffixDatabase

internal fun String.getTopLevelDomain(): String? {
    return PublicSuffixDatabase.get().getEffectiveTldPlusOne(this)
}
