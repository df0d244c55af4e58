/*
 * Produces the single command that checks an activation code against the auth server. The command
 * resolves to one RequestCompleted message. It runs the repository's link-validity check through
 * NextScreenUseCase. A successful check is mapped to the ActivateAccount screen. Any other outcome
 * passes on the use case's own destination or error unchanged. Each invoke call returns a new
 * command, so FeatureLogic can rerun the same check on retry.
 */
package net.pellania.loginflow.view_domain.page.activate_code.domain

import javax.inject.Inject

import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.success
import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

class CheckCodeCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase
) {

    operator fun invoke(
        authBaseUrl : String,
        code        : String
    ): Command<Unit, ActivateCodeFeature.Message> = Command.single {
        // Inside this block, the repository built for authBaseUrl is the implicit receiver.
        with(repositoryFactory.invoke(authBaseUrl)) {

            // The result exposes both the raw response (resTry) and a destination or error already
            // chosen by the use case (destinationTry).
            val result = nextScreenUseCase(
                authBaseUrl = authBaseUrl,
                request = AllRequest(
                    code = code
                )
            ) {
                checkCodeLinkValidity(code)
            }

            when {
                // The success value supplies firstName, personId and region for the account
                // activation screen. The auth base URL and code are passed along with them.
                result.resTry.isSuccess -> {
                    ActivateCodeFeature.Message.RequestCompleted(
                        Try2.Success(
                            Destination(
                                LfScreens.ActivateAccount(
                                    authBaseUrl,
                                    code,
                                    result.resTry.success.firstName,
                                    result.resTry.success.personId,
                                    result.resTry.success.region
                                ).setSlideRightAnimation(),
                                true,
                                null
                            ).copy(setAsRoot = true)
                        )
                    )
                }

                else -> {
                    // On failure, destinationTry is forwarded as-is, whether it holds an error or
                    // a fallback destination.
                    ActivateCodeFeature.Message.RequestCompleted(
                        result.destinationTry
                    )
                }
            }
        }
    }
}
