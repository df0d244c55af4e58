/*
 * Declares the calls the remind presenter makes on its screen: time and AM/PM display, focus day,
 * cancel visibility, toast, closing and sending the scheduled intent.
 */
package net.pellania.androidclient.newdesign.remind

import java.util.Calendar

import net.pellania.androidclient.newdesign.arch.MvpContract

interface RemindMenuView : MvpContract.View {
    fun switchToPm()

    fun switchToAm()

    fun updateTime(newTime: Calendar)

    fun closeFragment()

    fun setFocusDay(selectedDay: Calendar)

    fun sendScheduledIntent(taskId: Long, scheduled: Long)

    fun showToast(resId: Int)

    fun setCancelVisibility(isVisible: Boolean)
}
