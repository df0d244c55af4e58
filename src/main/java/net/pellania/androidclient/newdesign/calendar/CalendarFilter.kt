/*
 * Serializable calendar filter with separate project filters for lists and forms and a
 * show-all-tasks flag. In defaultFilter both filters have an empty id set with selectAllMode and
 * withoutProjectMode on. The two differ only in filterType, 2 for lists and 1 for forms, and
 * showAllTasks is off.
 */
package net.pellania.androidclient.newdesign.calendar

import java.io.Serializable

data class CalendarFilter(
    val lists: ProjectFilter,
    val forms: ProjectFilter,
    val showAllTasks: Boolean,
) : Serializable {

    data class ProjectFilter(
        val filterIdsSet: Set<Long>,
        val selectAllMode: Boolean,
        val withoutProjectMode: Boolean,
        val filterType: Int
    ) : Serializable

    companion object {
        val defaultFilter: CalendarFilter = CalendarFilter(
            ProjectFilter(
                setOf(),
                true,
                true,
                2
            ),
            ProjectFilter(
                setOf(),
                true,
                true,
                1
            ),
            false
        )
    }
}
