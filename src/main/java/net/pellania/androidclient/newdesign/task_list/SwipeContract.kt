/*
 * Declares the view and presenter contract for swiping task list items. The presenter takes swipes
 * by adapter position and incoming intents, and the view redraws one item or opens scheduling for
 * a task id.
 */
package net.pellania.androidclient.newdesign.task_list

import android.content.Intent

import net.pellania.androidclient.newdesign.arch.MvpContract

interface SwipeContract {



    interface View : MvpContract.View {
        fun getUId(): String
        fun notifyItemChanged(position: Int)
        fun openScheduleTaskDialogFragment(taskId: Long)
    }

    interface Presenter : MvpContract.Presenter<View> {
        fun onIntentReceive(intent: Intent)
        fun onItemSwipeToRight(position: Int)
        fun onItemSwipeToRemind(position: Int)
        fun onItemSwipeToPin(position: Int)
        fun onItemSwipeToUnpin(position: Int)
    }

}
