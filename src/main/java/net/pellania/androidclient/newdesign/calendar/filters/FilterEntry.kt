/*
 * Row in the filter list: an id plus a title, and a type that is one of the three constants below.
 */
package net.pellania.androidclient.newdesign.calendar.filters

data class FilterEntry(
    val id: Long,
    val title: String,
    val type: Int
) {
    companion object {

        const val SELECT_ALL_TYPE = 0
        const val WITHOUT_PROJECT_TYPE = 1
        const val FILTER_TYPE = 2
    }
}
