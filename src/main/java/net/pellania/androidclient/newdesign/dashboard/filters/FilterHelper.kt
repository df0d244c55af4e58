/*
 * Builds the default filter lists, turns a filter list into query-string parameters, inserts
 * header entries for display, and checks whether a list is in its default state. The presenter
 * seeds its lists from the create methods and compares against the defaults with
 * isStandardFilterList. createFilterQuery reads only selected filters.
 */
package net.pellania.androidclient.newdesign.dashboard.filters

import net.pellania.androidclient.data.WorkflowStep
import net.pellania.androidclient.newdesign.dashboard.filters.entities.ApprovalStepFilter
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter
import net.pellania.androidclient.newdesign.dashboard.filters.entities.HeaderFilter
import net.pellania.androidclient.newdesign.dashboard.filters.entities.TimePeriodFilter

object FilterHelper {

    private const val APPROVAL_STEP_QUERY_DELIMITER = "%20"

    fun createStandardTimePeriodFilterList(): List<TimePeriodFilter> {
        val list = ArrayList<TimePeriodFilter>()
        list.add(TimePeriodFilter.createCurrentWeekFilter())
        list.add(TimePeriodFilter.createPreviousWeekFilter())
        list.add(TimePeriodFilter.createLastSevenDaysFilter())
        list.add(TimePeriodFilter.createLastThirtyDaysFilter())
        return list
    }

    fun createStandardApprovalStepFilterList(workflowStepList: List<WorkflowStep>): List<ApprovalStepFilter> {
        val list = ArrayList<ApprovalStepFilter>()
        workflowStepList.forEachIndexed { index, step ->
             list.add(ApprovalStepFilter(index, step.name, true))
        }
        return list
    }

    fun createFilterQuery(filterList: List<Filter>): String {
        // An empty list gives no parameters at all, not even the default period.
        if (filterList.isEmpty()) return ""
        // Last thirty days is used when no time period is selected; if several are selected, the
        // last one in the list wins.
        var timePeriod = TimePeriodFilter.createLastThirtyDaysFilter()
        val approvalStepList = ArrayList<ApprovalStepFilter>()
        filterList.forEach { filter ->
            if (filter.isSelected) {
                when (filter) {
                    is TimePeriodFilter -> {
                        timePeriod = filter
                    }
                    is ApprovalStepFilter -> {
                        approvalStepList.add(filter)
                    }
                }
            }
        }

        var query = when (timePeriod.timePeriod) {
            TimePeriodFilter.TimePeriod.CURRENT_WEEK -> "&d=tw"
            TimePeriodFilter.TimePeriod.PREVIOUS_WEEK -> "&d=lw"
            TimePeriodFilter.TimePeriod.LAST_SEVEN_DAYS -> "&d=d7"
            TimePeriodFilter.TimePeriod.LAST_THIRTY_DAYS -> "&d=d30"
            // A custom period has no dates to send, so no period is given.
            TimePeriodFilter.TimePeriod.CUSTOM -> ""
        }

        // The s parameter is always appended, even with no selected steps. Example: previous week
        // plus selected steps whose step values are 0 and 2 gives &d=lw&s=0%202.
        val approvalStepBuilder = StringBuilder().apply {
            append("&s=")
            approvalStepList.forEach { filter ->
                append(filter.step)
                if (filter != approvalStepList.last()) {
                    append(APPROVAL_STEP_QUERY_DELIMITER)
                }
            }
        }

        query += approvalStepBuilder

        return query
    }

    fun createPresentationList(filterList: List<Filter>): List<Filter> {
        val listToBePresented = ArrayList<Filter>()
        listToBePresented.addAll(filterList)
        // Counts the headers already inserted, which shifts later insert positions. Example: in
        // [A, B, C] where A and C start sections, a header goes in at 0, giving [H, A, B, C]; C's
        // header then goes in at 2 + 1 = 3, giving [H, A, B, H, C].
        var insertionDifference = 0
        filterList.forEachIndexed { index, filter ->
            if (filter.isFirstAfterHeader()) {
                listToBePresented.add(index + insertionDifference, HeaderFilter(filter.headerText))
                insertionDifference++
            }
        }

        return listToBePresented
    }

    fun isStandardFilterList(filterList: List<Filter>): Boolean {
        // Also true for an empty list.
        return filterList.all { it.isInStandardPosition }
    }
}
