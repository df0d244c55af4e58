/*
 * Lets a presenter push a due date, switch between the date and time selectors, and close the
 * screen.
 */
package net.pellania.androidclient.newdesign.due_date

import net.pellania.androidclient.newdesign.arch.MvpContract

interface DueDateView : MvpContract.View {

    fun setDueDate(dueDate: DueDateResult)

    fun showSelectDateComponent()

    fun showSelectTimeComponent()

    fun hideSelectTimeComponent()

    fun hideSelectDateComponent()

    fun close()
}
