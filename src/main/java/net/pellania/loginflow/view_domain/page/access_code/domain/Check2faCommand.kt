/*
 * Builds a one-shot command that checks a typed second-factor code and turns the result into an
 * AccessCodeFeature message. The first factor is split into two nullable fields, one of which is
 * set. Both fields go into an AllRequest and into repository.check2Fa, which nextScreenUseCase
 * runs to resolve the next screen. The outcome is mapped to one of three messages in a fixed
 * order.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.common.TextProvider
import net.pellania.common.getErrorOrNull
import net.pellania.common.isFailed
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepository
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

class Check2faCommand(
    private val repository: AuthorizationRepository,
    private val authBaseUrl: String,
    private val nextScreenUseCase: NextScreenUseCase,
    private val email: String,
    private val personId: Int,
    private val region: Int?
) {
    operator fun invoke(
        code: String,
        firstFactor: FirstFactor
    ): Command<Unit, AccessCodeFeature.Message> {
        return Command.single {
            val ffCode: String?
            val ffPassword: String?

            when (firstFactor) {
                is FirstFactor.Code -> {
                    ffCode = firstFactor.secret
                    ffPassword = null
                }

                is FirstFactor.Password -> {
                    ffCode = null
                    ffPassword = firstFactor.secret
                }
            }

            val allRequest = AllRequest(
                email = email,
                personId = personId,
                region = region,
                code = ffCode,
                password = ffPassword,
                sms = code
            )

            // The result exposes resTry, the repository call's outcome, and destinationTry, the
            // resolved next screen. Both are read below.
            val res = nextScreenUseCase.invoke(authBaseUrl, allRequest) {
                repository.check2Fa(
                    email,
                    personId,
                    region,
                    ffCode,
                    ffPassword,
                    null,
                    code
                )
            }

            val error = res.resTry.getErrorOrNull()

            // This check runs first. A server Auth2FAError shows the incorrect-code text on the
            // input even if destinationTry also failed.
            if (error is AuthError.ServerCodeError && error.code == ErrorCodes.Auth2FAError) {
                AccessCodeFeature.Message.InputCodeError(
                    TextProvider.Res(R.string.al_error_code_incorrect)
                )
            } else if (res.destinationTry.isFailed()) {
                AccessCodeFeature.Message.CheckFailed(res.destinationTry.error)
            } else {
                AccessCodeFeature.Message.CheckSuccessful(res.destinationTry.value)
            }
        }
    }
}
