/*
 * Receives a due date each time its value changes, and a signal when it is deleted.
 */
package net.pellania.androidclient.newdesign.due_date

import net.pellania.androidclient.newdesign.arch.MvpContract

interface DueDateValueView : MvpContract.View {
    fun dueDateValueChanged(newDueDateResult: DueDateResult)
    fun dueDateValueDeleted()
}
