/*
 * Declares the view and presenter interfaces for the contact-editing screen. The view shows or
 * hides a progress dialog, a no-connection toast and the keyboard. The presenter receives intents
 * and button clicks.
 */
package net.pellania.androidclient.newdesign.edit_person_mvp

import android.content.Intent

import net.pellania.androidclient.newdesign.arch.MvpContract

interface EditPersonPresenterContract {
    interface EditPersonContactView : MvpContract.View {
        fun showProgressDialog()
        fun hideProgressDialog()
        fun showNoConnectionToast()
        fun hideKeyboard()
    }

    interface Presenter : MvpContract.Presenter<EditPersonContactView> {
        fun onIntentReceive(intent: Intent)
        fun onConfirmButtonClick()
        fun onCanceledProgressDialogClick()
    }
}
