/*
 * Tracks whether a contact upload is pending and whether the progress dialog should show, driven
 * by view clicks and broadcast intents. Confirm sets both flags. An update or a cancel clears
 * them. A no-connection intent acts only while an upload is pending. The dialog flag is kept even
 * when no view is attached, so onViewReady can restore the same dialog state.
 */
package net.pellania.androidclient.newdesign.edit_person_mvp

import android.content.Intent

import net.pellania.androidclient.newdesign.arch.PresenterBase

class EditPersonContactPresenter : PresenterBase<EditPersonPresenterContract.EditPersonContactView>(), EditPersonPresenterContract.Presenter {

    private var mIsContactBeingUploaded: Boolean = false
    private var mProgressDialogIsShowed: Boolean = false

    override fun onIntentReceive(intent: Intent) {
        // Actions other than the three listed are ignored.
        if (intent.action != null) {
            when (intent.action) {
                "SHOW_NO_CONNECTION" -> this.onNoEthernetAction()
                "UPDATE_PROFILE", "SBT_CHANGE_SETTINGS" -> this.onUpdate()
            }
        }
    }

    private fun onUpdate() {
        // An update ends the pending upload, so the upload flag is cleared as well.
        mIsContactBeingUploaded = false
        mProgressDialogIsShowed = false
        toggleProgressDialog(false)
    }

    override fun onViewReady(view: EditPersonPresenterContract.EditPersonContactView) {
        super.onViewReady(view)

        // Replays the remembered dialog state. Calls made while mView was null were no-ops, but
        // the flag was still recorded by toggleProgressDialog.
        toggleProgressDialog(mProgressDialogIsShowed)
    }

    override fun onConfirmButtonClick() {
        mIsContactBeingUploaded = true
        toggleProgressDialog(true)
        mView?.hideKeyboard()
    }

    override fun onCanceledProgressDialogClick() {
        toggleProgressDialog(false)
        mIsContactBeingUploaded = false
    }

    private fun onNoEthernetAction() {
        // With no upload pending, a no-connection intent changes nothing and shows no toast.
        if (mIsContactBeingUploaded) {
            toggleProgressDialog(false)
            mIsContactBeingUploaded = false
            mView?.showNoConnectionToast()
        }
    }

    /**
     * This is the single place that updates mProgressDialogIsShowed, so the flag always matches
     * the last show or hide request.
     */
    private fun toggleProgressDialog(isShown: Boolean) {
        mProgressDialogIsShowed = isShown
        if (isShown) {
            mView?.showProgressDialog()
        } else {
            mView?.hideProgressDialog()
        }
    }
}
