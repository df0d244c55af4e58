/*
 * Decides once, when constructed, whether each of four new-task buttons (due date, remind, select
 * projects, audio record) is always visible, by checking whether its last usage time read from
 * PreferencesManager falls within a 30-day window. The update methods only save the current time,
 * so a new usage changes visibility for instances built later, not for this one.
 */
package net.pellania.androidclient.newdesign.new_new_task.domain

import net.pellania.androidclient.prefs.PreferencesManager

class NewTaskSettings(private val prefsManager: PreferencesManager) {

    companion object {
        /**
         * Thirty days in milliseconds: 30 * 24 * 3600 * 1000 = 2,592,000,000, kept as Long because
         * it exceeds Int range.
         */
        const val MILLISECONDS_IN_MONTH: Long = 30L * 24 * 3600 * 1000
    }

    val dueDateButtonIsAlwaysVisible: Boolean
    val remindButtonIsAlwaysVisible: Boolean
    val selectProjectsButtonIsAlwaysVisible: Boolean
    val audioRecordButtonIsAlwaysVisible: Boolean

    init {
        dueDateButtonIsAlwaysVisible = buttonIsVisible(prefsManager.getDueDateLastUsageTime())
        remindButtonIsAlwaysVisible = buttonIsVisible(prefsManager.getRemindLastUsageTime())
        selectProjectsButtonIsAlwaysVisible = buttonIsVisible(prefsManager.getSelectProjectsLastUsageTime())
        audioRecordButtonIsAlwaysVisible = buttonIsVisible(prefsManager.getAudioRecordLastUsageTime())
    }

    fun updateDueDateButtonLastUsageTime() {
        prefsManager.saveDueDateLastUsageTime(System.currentTimeMillis())
    }

    fun updateRemindButtonLastUsageTime() {
        prefsManager.saveRemindLastUsageTime(System.currentTimeMillis())
    }

    fun updateSelectProjectsButtonLastUsageTime() {
        prefsManager.saveSelectProjectsLastUsageTime(System.currentTimeMillis())
    }

    fun updateAudioRecordButtonLastUsageTime() {
        prefsManager.saveAudioRecordLastUsageTime(System.currentTimeMillis())
    }


    // A button stays visible if it was used within the last month
    private fun buttonIsVisible(lastUsageTime: Long): Boolean {
        // Example: a button last used 31 days ago gives a difference above the limit, so it is
        // hidden. A stored time later than now makes the difference negative, so the button counts
        // as visible.
        return System.currentTimeMillis() - lastUsageTime < MILLISECONDS_IN_MONTH
    }


}
