/*
 * Builds a one-shot command that activates an account and turns the outcome into a page message. A
 * repository is made for the given base URL. The next-screen use case then gets both the request
 * data and a lambda that calls activate. Name-field validation errors become ValidationErrors, and
 * any other outcome becomes RequestCompleted.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import javax.inject.Inject

import net.pellania.common.getErrorOrNull
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

class ActivateCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase,
) {

    /**
     * personId and region may be null. activate gets region but not personId, which only reaches
     * the request.
     */
    operator fun invoke(
        authBaseUrl: String,
        personId: Int?,
        code: String,
        firstName: String,
        lastName: String,
        privacyPolicyCheck: Boolean,
        receiveNewsCheck: Boolean,
        region: Int?,
    ): Command<Unit, ActivateAccountFeature.Message> = Command.single { _ ->

        val repository = repositoryFactory.invoke(authBaseUrl)

        // This request and activate below both receive the entered fields, so the two must be kept
        // in step by hand.
        val req = AllRequest(
            personId = personId,
            region = region,
            code = code,
            firstName = firstName,
            lastName = lastName,
            acceptPrivacyPolicy = privacyPolicyCheck,
            agreeWithEmailNotifications = receiveNewsCheck,
        )

        // resTry is checked for an error below, while destinationTry is passed on unchanged.
        val transferData =
            nextScreenUseCase.invoke(authBaseUrl, req) {
                repository.activate(
                    firstName,
                    lastName,
                    privacyPolicyCheck,
                    receiveNewsCheck,
                    code,
                    region
                )
            }

        // Only name-field validation errors are shown on this page
        (transferData.resTry.getErrorOrNull() as? AuthError.ValidationErrors)?.errors?.filter {
            // Errors for other fields are dropped. If none remain, takeIf gives null and the elvis
            // falls through to RequestCompleted, so an error list with only non-name entries still
            // completes the request.
            it.field == AuthError.ValidationField.FirstName || it.field == AuthError.ValidationField.LastName
        }?.takeIf { it.isNotEmpty() }?.let {
            ActivateAccountFeature.Message.ValidationErrors(it)
        } ?: ActivateAccountFeature.Message.RequestCompleted(transferData.destinationTry)
    }

}
