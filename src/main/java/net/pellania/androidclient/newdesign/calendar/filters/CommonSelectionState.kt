/*
 * Two-state selection value used for the filter rows.
 */
package net.pellania.androidclient.newdesign.calendar.filters

enum class CommonSelectionState {
    SELECTED,
    UNSELECTED
}
