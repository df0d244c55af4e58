/*
 * The contract the presenter drives: visibility of the block, progress bar and button, the
 * button's text and enabled state, plus a toast and an info dialog.
 */
package net.pellania.androidclient.newdesign.send_code

import net.pellania.androidclient.newdesign.arch.MvpContract

interface SendAuthCodeView : MvpContract.View {
    fun setAuthBlockVisibilityState(isVisible: Boolean)
    fun setUserEmail(userEmail: String)

    fun setSendCodeProgressBarVisibility(isVisible: Boolean)
    fun setSendCodeButtonVisibilityState(isVisible: Boolean)
    fun setSendCodeButtonText(text: String)
    fun setSendCodeButtonEnabledState(isEnabled: Boolean)

    fun showToast(toastTextRes: Int)
    fun showSendCodeInfoDialog(text: String)
}
