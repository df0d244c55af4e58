/*
 * Defines the screen side that QrCodePresenter drives: scan feedback, camera and screen
 * visibility, the confirm dialog, and navigation to login, account switching or the inbox.
 */
package net.pellania.androidclient.newdesign.qr_code

import net.pellania.androidclient.dialogs.QrConfirmDialog
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.common.core.account.AccountKey

internal interface QrCodeView: MvpContract.View {
    fun setScanResult(result: QrCodeFragment.ScanResult)
    fun setCameraCallbackActive(isActive: Boolean)
    fun setScanScreenVisibility(isVisible: Boolean)
    fun showConfirmDialog(state: QrConfirmDialog.State)
    fun hideInfoScreen()
    fun loginOrSwitchAccount(accountKey: AccountKey?, domain: String)
    fun returnToInbox()
}
