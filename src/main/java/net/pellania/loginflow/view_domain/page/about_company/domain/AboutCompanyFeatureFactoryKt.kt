@file:JvmName("AboutCompanyFeatureFactoryKt")

package net.pellania.loginflow.view_domain.page.about_company.domain

import net.pellania.loginflow.model.AuthError

/**
 * Shared as both the store name and the executor tag, so both carry the same label.
 */
internal const val TAG = "AboutCompanyFeature"

/**
 * Only errors on fields this page owns count; any other field returns false and its error is
 * dropped by the caller.
 */
internal fun checkValidationError(error: AuthError.ValidationError): Boolean {
    return when (error.field) {
        AuthError.ValidationField.OrganizationName,
        AuthError.ValidationField.FirstName,
        AuthError.ValidationField.LastName,
        AuthError.ValidationField.Phone,
        AuthError.ValidationField.AcceptPrivacyPolicy -> true

        else -> false
    }
}
