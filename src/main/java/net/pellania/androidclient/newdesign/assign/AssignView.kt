/*
 * Operations the assign presenter calls: opening the assignee picker and showing a name.
 */
package net.pellania.androidclient.newdesign.assign

import net.pellania.androidclient.newdesign.arch.MvpContract

interface AssignView : MvpContract.View {
    fun openSelectAssignDialog(shouldApproveChoice: Boolean)
    fun setAssignChip(assigneeName: String?)
}
