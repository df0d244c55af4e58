/*
 * Holds what the cache-loading screen shows: progress and an optional error text.
 */
package net.pellania.androidclient.core_features.cache.load

import net.pellania.common.TextProvider

data class LoadCacheScreenModel(
    val loadingProgress: Float,
    val error: Error?
) {

    data class Error(val text: TextProvider)

}
