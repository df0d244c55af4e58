package net.pellania.common

/**
 * Implemented by screens that may handle the back press themselves.
 */
interface BackPressable {
    /**
     * @return [Boolean] -> true if event is consumed by any usecase,
     * false if not and it should be handled by system
     */
    fun onBackPressed(): Boolean
}
