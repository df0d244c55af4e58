/*
 * Builds a command that asks the repository to send an access code for the stored email, person id
 * and optional region. The call goes through requestWithRecaptchaCheck along with the router, auth
 * base URL and token store. The outcome becomes ResendSuccessful with no phone number, or
 * ResendFailed carrying the AuthError.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepository
import net.pellania.loginflow.model.RecaptchaTokenStore
import net.pellania.loginflow.model.data.api.RequestCodeResponse
import net.pellania.whitetea.core.Command

class RequestCodeCommand(
    private val router: ZenvirenRouter,
    private val authBaseUrl: String,
    private val repository: AuthorizationRepository,
    private val recaptchaTokenStore: RecaptchaTokenStore,
    private val email: String,
    private val personId: Int,
    private val region: Int?
) {

    operator fun invoke(): Command<Unit, AccessCodeFeature.Message> {
        return Command.single {
            // The request is wrapped in a lambda instead of being called here, so
            // requestWithRecaptchaCheck controls when it fires.
            val fireRequest: suspend () -> Try2<RequestCodeResponse, AuthError> = {
                repository.requestCode(email, personId, region)
            }
            val result = requestWithRecaptchaCheck(authBaseUrl, router, recaptchaTokenStore, fireRequest)
            when {
                // Any result that is not a success is cast to Try2.Failure. ResendSuccessful is
                // given null because no phone number is read from this response.
                result.isSuccess() -> AccessCodeFeature.Message.ResendSuccessful(null)
                else -> AccessCodeFeature.Message.ResendFailed((result as Try2.Failure).error)
            }
        }
    }
}
