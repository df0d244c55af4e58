/*
 * The kinds of calendar grid entry; each shown entry class reports one as its type.
 */
package net.pellania.androidclient.common.calendar_view

enum class Type {
    MONTH_NAME,
    WEEK_DAY_NAME,
    MONTH_DAY_NAME
}
