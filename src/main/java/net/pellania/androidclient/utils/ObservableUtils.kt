package net.pellania.androidclient.utils

/**
 * Holds shared timing constants for Rx helpers.
 */
object ObservableUtils {
    /**
     * Default debounce time in milliseconds used by debounceSubscribe()
     */
    const val DEBOUNCE_TIME_REGULAR: Long = 100
}
