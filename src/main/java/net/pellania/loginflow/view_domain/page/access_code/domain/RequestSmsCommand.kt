/*
 * Builds a command that asks the repository to send an SMS, passing the first factor along with
 * the email, person id and optional region. The first factor's secret fills exactly one of two
 * slots, code or password, and the other slot stays null. The call runs through
 * requestWithRecaptchaCheck. A success yields ResendSuccessful with the response's phone number,
 * and a failure yields ResendFailed with the AuthError.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepository
import net.pellania.loginflow.model.RecaptchaTokenStore
import net.pellania.loginflow.model.data.api.RequestSmsResponse
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.whitetea.core.Command

class RequestSmsCommand(
    private val router: ZenvirenRouter,
    private val authBaseUrl: String,
    private val repository: AuthorizationRepository,
    private val recaptchaTokenStore: RecaptchaTokenStore,
    private val email: String,
    private val personId: Int,
    private val region: Int?
) {

    operator fun invoke(firstFactor: FirstFactor): Command<Unit, AccessCodeFeature.Message> {
        return Command.single {
            // Both whens split on the same two FirstFactor cases. For example, FirstFactor.Code
            // gives ffCode = secret and ffPassword = null, and Password gives the reverse.
            val ffCode: String? = when (firstFactor) {
                is FirstFactor.Code -> firstFactor.secret
                is FirstFactor.Password -> null
            }
            val ffPassword: String? = when (firstFactor) {
                is FirstFactor.Code -> null
                is FirstFactor.Password -> firstFactor.secret
            }
            // The request is kept as a lambda so requestWithRecaptchaCheck decides when it fires.
            val fireRequest: suspend () -> Try2<RequestSmsResponse, AuthError> = {
                repository.requestSms(email, personId, region, ffCode, ffPassword)
            }
            val result = requestWithRecaptchaCheck(authBaseUrl, router, recaptchaTokenStore, fireRequest)
            when {
                // On success the result is cast to Try2.Success to read phoneNumber from
                // RequestSmsResponse.
                result.isSuccess() -> AccessCodeFeature.Message.ResendSuccessful((result as Try2.Success).value.phoneNumber)
                else -> AccessCodeFeature.Message.ResendFailed((result as Try2.Failure).error)
            }
        }
    }
}
