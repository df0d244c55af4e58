/*
 * Checks an entered access code and turns the outcome into exactly one AccessCodeFeature message
 * for the screen logic. Each call builds a request from the fixed email, personId and region plus
 * the code, then runs repository.checkCode through nextScreenUseCase. The when below tests the
 * checks in order: an invalid-code server error first, then a response whose result is 1, then a
 * failed destination, and otherwise success.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.common.Try2
import net.pellania.common.TextProvider
import net.pellania.common.getErrorOrNull
import net.pellania.common.getOrNull
import net.pellania.common.isFailed
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepository
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

/**
 * Everything except the code is fixed per instance, so one command can check each new attempt on
 * the same screen.
 */
class CheckCodeCommand(
    private val authBaseUrl: String,
    private val repository: AuthorizationRepository,
    private val nextScreenUseCase: NextScreenUseCase,
    private val email: String,
    private val personId: Int,
    private val region: Int?
) {

    operator fun invoke(
        code: String
    ): Command<Unit, AccessCodeFeature.Message> {
        return Command.single { _ ->
            val request = AllRequest(email, personId = personId, region = region, code = code)
            // The result exposes resTry, the outcome of checkCode, and destinationTry, whose
            // failure or value is passed on below.
            val res = nextScreenUseCase(authBaseUrl, request) {
                repository.checkCode(code, email, personId, region)
            }
            val error = res.resTry.getErrorOrNull()
            val resp = res.resTry.getOrNull()

            when {
                // Tested first, so a wrong code gives an inline input error instead of the generic
                // CheckFailed path.
                error is AuthError.ServerCodeError && error.code == ErrorCodes.AuthInvalidCode ->
                    AccessCodeFeature.Message.InputCodeError(
                        TextProvider.Res(R.string.al_error_code_incorrect)
                    )
                resp != null && resp.result == 1 ->
                    AccessCodeFeature.Message.StartSecondFactor(resp.phoneNumber.orEmpty(), code)
                res.destinationTry.isFailed() ->
                    AccessCodeFeature.Message.CheckFailed((res.destinationTry as Try2.Failure).error)
                else ->
                    AccessCodeFeature.Message.CheckSuccessful((res.destinationTry as Try2.Success).value)
            }
        }
    }

}
