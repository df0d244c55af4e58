/*
 * Row kinds for the month grid. The adapter uses their ordinals as view types.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

enum class Type {
    MONTH
}
