/*
 * The view contract for showing the reminder date-time picker.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.view

import net.pellania.androidclient.newdesign.arch.MvpContract

interface RemindView : MvpContract.View {

    /**
     * Show DateTimePicker.
     */
    fun showRemindDateTimePicker(uid: String, currentRemindTime: Long)
}
