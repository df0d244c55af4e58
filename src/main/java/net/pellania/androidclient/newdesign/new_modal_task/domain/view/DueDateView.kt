/*
 * The view contract that opens the due-date picker with the current date, time flag, duration,
 * blog flag and remove-button option.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.view

import java.util.Calendar
import net.pellania.androidclient.newdesign.arch.MvpContract

interface DueDateView : MvpContract.View {
    fun showDueDateTimePicker(
        dueDate: Calendar?,
        isTimeSet: Boolean,
        duration: Int,
        isBlog: Boolean,
        showRemoveButton: Boolean
    )
}
