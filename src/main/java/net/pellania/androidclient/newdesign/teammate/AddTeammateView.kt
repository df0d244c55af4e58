/*
 * Declares the screen calls the add-teammate presenter makes: loading state, error text, sent
 * notice and the share-link dialog.
 */
package net.pellania.androidclient.newdesign.teammate

import net.pellania.androidclient.newdesign.arch.MvpContract

interface AddTeammateView: MvpContract.View {

    fun progressAdditionProcess(): Boolean

    fun showLoadingState(loading: Boolean)

    fun showErrorText(errorText: String)

    fun showInviteSent()

    fun openShareLinkDialog(
        uid: String,
        email: String,
        name: String,
        shareLink: String
    )
}
