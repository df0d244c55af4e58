/*
 * Declares the screen callbacks for disabling an account: a blocking progress indicator, four
 * dialogs that ask for rights, task or deletion decisions, and a failure error.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import net.pellania.androidclient.newdesign.arch.MvpContract

interface AccountDisableView : MvpContract.View {
    fun showBlockingProgress()
    fun hideBlockingProgress()
    fun showRedirectAdminRightsDialog()
    fun showTransferRightsDialog()
    fun showTransferTaskDialog()
    fun showConfirmDeleteAccountDialog()
    fun showAccountDisableFailedError()
}
