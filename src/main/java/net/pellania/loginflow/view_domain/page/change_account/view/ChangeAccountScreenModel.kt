/*
 * Holds the account-switching screen state: an edit-mode flag and one row per account, with a
 * nullable logo URL and email.
 */
package net.pellania.loginflow.view_domain.page.change_account.view

import net.pellania.common.core.account.AccountKey

data class ChangeAccountScreenModel(
    val isEditMode: Boolean,
    val accounts: List<Acc>,
) {

    data class Acc(
        val accountKey: AccountKey,
        val orgLogoUrl: String?,
        val isLoading: Boolean,
        val orgName: String,
        val email: String?
    )
}
