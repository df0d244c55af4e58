/*
 * Defines the contract between the signature view and its presenter. The presenter drives the view
 * through the two ViewState values and the finish and sendResult callbacks.
 */
package net.pellania.androidclient.newdesign.add_signature

import net.pellania.androidclient.newdesign.arch.MvpContract

interface AddSignatureContract {
    interface View : MvpContract.View {
        fun configure(viewState: ViewState)
        fun finish()
        fun sendResult(filePath: String)
    }

    interface Presenter : MvpContract.Presenter<View> {
        fun onConfirmAndSave()
        fun onClose()
        fun onDelete()
    }

    enum class ViewState {
        EmptySignature,
        NonEmptySignature,
    }
}
