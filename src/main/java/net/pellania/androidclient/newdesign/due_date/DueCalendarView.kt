/*
 * Receives the date a DueCalendarPresenter wants shown.
 */
package net.pellania.androidclient.newdesign.due_date

import java.util.Calendar

import net.pellania.androidclient.newdesign.arch.MvpContract

interface DueCalendarView : MvpContract.View {
    fun setDate(date: Calendar)
}
