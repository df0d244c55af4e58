/*
 * Holds fields of several kinds in one flat, read-only value: identity and contact details, code
 * checks, organization invite data, login and signup options, and service or validation errors,
 * each of them optional.
 */
package net.pellania.loginflow.view_domain

import net.pellania.loginflow.model.data.api.CountryDto
import net.pellania.loginflow.model.data.api.OrganizationAccountDto
import net.pellania.loginflow.model.data.api.ServiceErrorDto
import net.pellania.loginflow.model.data.api.SignupColleagueValidationResultDto
import net.pellania.loginflow.model.data.api.ValidationErrorDto

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * named arguments, and absent values stay null rather than empty; being a data class, it gets
 * structural equality and copy.
 */
internal data class AllResponse(
    val email: String? = null,
    val personId: Int? = null,
    val result: Int? = null,
    val code: String? = null,
    val phoneNumber: String? = null,
    val invalidColleagues: List<SignupColleagueValidationResultDto>? = null,
    val isCodeCheck: Boolean? = null,
    val organizationInviteLink: String? = null,
    val orgInviteUrlExpireTime: Long? = null,
    val accounts: List<OrganizationAccountDto>? = null,
    val detectedCountry: String? = null,
    val availableLoginTypes: List<Int>? = null,
    val availableSignUpCountries: List<CountryDto>? = null,
    val sendDate: Long? = null,
    val country: String? = null,

    val samlLoginUrl: String? = null,
    val hasPassword: Boolean? = null,

    val serviceError: ServiceErrorDto? = null,
    val validationErrors: List<ValidationErrorDto>? = null,

    val nextUrl: String? = null,

    val recaptchaV2InvisibleKey: String? = null,
    val region: Int? = null,
    val featureFlags: String? = null,
    val firstName: String? = null
)
