/*
 * Models the ways an authorization call can fail as a closed set of cases, so a `when` over
 * AuthError can cover every outcome without an else branch.
 */
package net.pellania.loginflow.model

import net.pellania.contract.data.ErrorCodes

sealed interface AuthError {
    /**
     * One field-level problem, reported in bulk through ValidationErrors.
     */
    class ValidationError(val field: ValidationField, val description: String)

    class ValidationErrors(val errors: List<ValidationError>) : AuthError

    class ServiceError(val title: String?, val description: String) : AuthError

    data object ConnectionError : AuthError

    class Recaptcha(val recaptcha: String) : AuthError

    class ServerCodeError(
        val code: ErrorCodes, val description: String?, val data: String?
    ) : AuthError

    enum class ValidationField {
        Undefined, Email, OrganizationName, FirstName, LastName, Phone, AcceptPrivacyPolicy, Profile
    }
}
