/*
 * Combines the approve, audio recording, unsent attachment and assign view contracts into one View
 * interface, so a single implementation must satisfy all four.
 */
package net.pellania.androidclient.newdesign.task_case

import net.pellania.androidclient.newdesign.UnsentAttachmentContract
import net.pellania.androidclient.newdesign.assign.AssignView
import net.pellania.androidclient.newdesign.audio.record.AudioRecordContract
import net.pellania.androidclient.newdesign.task_approval.ApproveContract

interface TaskViewContractTest {
    interface View:
            ApproveContract.View,
            AudioRecordContract.View,
            UnsentAttachmentContract.View,
            AssignView
}
