/*
 * Carries inputs for login and signup requests in one object; every field is nullable and defaults
 * to null, so callers set only what a given step needs by named argument.
 */
package net.pellania.loginflow.view_domain

import net.pellania.loginflow.model.data.api.SignUpOrgProfileDto
import net.pellania.loginflow.model.data.api.SignUpProfileDto
import net.pellania.loginflow.model.data.api.SignupColleagueDto

/**
 * No field is derived from another: agreeWithEmailNotifications and
 * agreeToReceiveEmailNotifications are separate values with no link in this class.
 */
class AllRequest(
    val email: String? = null,
    val personId: Int? = null,
    val region: Int? = null,
    val language: String? = null,
    val colleagues: List<SignupColleagueDto>? = null,
    val codeFromLink: String? = null,
    val code: String? = null,
    val password: String? = null,
    val push: String? = null,
    val sms: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val acceptPrivacyPolicy: Boolean? = null,
    val agreeWithEmailNotifications: Boolean? = null,
    val orgInviteCode: String? = null,
    val userCreationCheckOnly: Boolean? = null,
    val sendDate: String? = null,
    val profile: SignUpProfileDto? = null,
    val organization: SignUpOrgProfileDto? = null,
    val agreeToReceiveEmailNotifications: Boolean? = null,
    val inviteLink: String? = null,
)
