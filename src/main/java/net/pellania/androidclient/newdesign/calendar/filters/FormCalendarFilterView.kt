/*
 * Screen contract: the presenter pushes rows, spinner state and the selection map, and receives
 * the finished filter through sendResult.
 */
package net.pellania.androidclient.newdesign.calendar.filters

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.calendar.CalendarFilter

interface FormCalendarFilterView : MvpContract.View {

    fun setFilterEntries(projects: List<FilterEntry>)

    fun setLoadingState(isLoading: Boolean)

    fun sendResult(filter: CalendarFilter.ProjectFilter)

    fun setSelectionState(
        selectionState: Map<Long, CommonSelectionState>,
        defaultState: CommonSelectionState
    )
}
