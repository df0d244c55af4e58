/*
 * Screen-side contract: two user intents that match feature messages, and a Parcelable model the
 * view renders.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

interface ConfirmAccessView {

    sealed interface Intent {
        data object NextClick : Intent
        data object LogInAnotherClick : Intent
    }

    @Parcelize
    data class Model(
        val isLoading: Boolean,
        val avatarUrl: String?,
        val orgNameLp: String,
    ) : Parcelable
}
