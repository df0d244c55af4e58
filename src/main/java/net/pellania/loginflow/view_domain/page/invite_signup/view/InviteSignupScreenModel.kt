/*
 * Bundles the view models for one screen: text fields for first and last name, a next button and a
 * checkbox group.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.view

import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel

data class InviteSignupScreenModel(
    val firstName: TextFieldModel,
    val lastName: TextFieldModel,
    val nextButton: ButtonModel,
    val checkboxes: CheckboxesModel
)
