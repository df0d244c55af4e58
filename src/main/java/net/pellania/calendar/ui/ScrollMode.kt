/*
 * Two-value choice between continuous and paged scrolling.
 */
package net.pellania.calendar.ui

enum class ScrollMode {
    CONTINUOUS, PAGED
}
