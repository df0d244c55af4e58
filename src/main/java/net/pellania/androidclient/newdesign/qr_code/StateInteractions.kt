/*
 * Callbacks that QrCodePresenter implements for dialog actions such as confirming, cancelling,
 * logging in or switching accounts.
 */
package net.pellania.androidclient.newdesign.qr_code

import net.pellania.common.core.account.AccountKey

interface StateInteractions {
    fun rejectLocation()
    fun userLogin(into: AccountKey?)
    fun switchUser(to: AccountKey?, domain: String)
    fun onConfirmed(confirmationQr: String)
    fun onCancel()
    fun returnToInboxButtonClick()
}
