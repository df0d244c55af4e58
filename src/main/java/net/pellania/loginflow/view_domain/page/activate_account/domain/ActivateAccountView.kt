/*
 * Declares what the account-activation page shows (two name fields, a next button and checkboxes)
 * and the user events it can send, grouped under one interface.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel

interface ActivateAccountView {
    data class Model(
        val firstName: TextFieldModel,
        val lastName: TextFieldModel,

        val nextButton: ButtonModel,
        val checkboxes: CheckboxesModel,
    )

    /**
     * Events carry raw values: text-field changes pass the new string, and checkbox changes pass
     * the new checked state.
     */
    sealed interface Intent {
        data class FirstNameChanged(val firstNameLp: String): Intent
        data class LastNameChanged(val lastNameLp: String): Intent

        data class PolicyCheckboxChanged(val check: Boolean): Intent
        data class NewsCheckboxChanged(val check: Boolean): Intent

        data object NextClick: Intent
        data class LinkClick(val linkLp: String): Intent

        data object BackClick: Intent
    }
}
