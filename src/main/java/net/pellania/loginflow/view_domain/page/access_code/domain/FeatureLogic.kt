/*
 * Reduces access-code screen messages into state changes, attaching commands or ErrorEffects with
 * `this +`. Typing collects the code until six characters, then checkCode sets Loading and runs
 * either the plain check or the 2FA check, chosen by whether firstFactorLp is set. The check
 * commands answer with StartSecondFactor, InputCodeError, CheckFailed or CheckSuccessful, and
 * success starts an animation timer whose done message finally navigates. Resending is gated by
 * isCodeResending, which stays true until ResendSuccessful or ResendFailed arrives.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

/**
 * Holds only injected commands, and all screen data lives in state.
 */
class FeatureLogic(
    private val checkCodeCommand: CheckCodeCommand,
    private val requestSmsCommand: RequestSmsCommand,
    private val check2faCommand: Check2faCommand,
    private val requestCodeCommand: RequestCodeCommand,
    private val successAnimationTimer: SuccessAnimationTimer,
    private val navigateCommand: LoginNavigateCommand,
) : Logic<AccessCodeFeature.State, AccessCodeFeature.Message, ErrorEffect, Unit>() {

    override fun Result.update(
        message: AccessCodeFeature.Message
    ) {
        when (message) {
            AccessCodeFeature.Message.BackClick -> {
                this + navigateCommand.navigateBack()
            }

            is AccessCodeFeature.Message.CodeChanged -> {
                // Input is accepted only in EnterCode or Error, so typing during Loading or
                // Success is ignored.
                when (state.accessState) {
                    AccessCodeFeature.State.AccessState.EnterCode -> {
                        if (state.accessState == AccessCodeFeature.State.AccessState.Loading)
                            return
                        val it = message
                        // For example, "12345" is only stored, while "123456" starts a check.
                        if (it.codeLp.length < 6) {
                            state { copy(codeLp = message.codeLp) }
                        } else {
                            checkCode(it.codeLp)
                        }
                    }

                    is AccessCodeFeature.State.AccessState.Error -> {
                        // keep only what was typed after the rejected code
                        val codeLp = message.codeLp.replace(state.codeLp, "")
                        // For example, after "123456" was rejected, the input "1234567" becomes
                        // "7", which is stored with no check.
                        state {
                            copy(
                                accessState = AccessCodeFeature.State.AccessState.EnterCode,
                                codeLp = codeLp
                            )
                        }
                        // A full new code typed after the rejected one is checked at once.
                        if (codeLp.length >= 6) {
                            checkCode(codeLp)
                        }
                    }

                    else -> Unit
                }
            }

            AccessCodeFeature.Message.ResendCode -> {
                // Prevents duplicate resend requests while one is still pending.
                if (state.isCodeResending) return
                state { copy(isCodeResending = true) }
                // With no first factor a new access code is requested, otherwise an SMS for the
                // second factor.
                this + when (val firstFactor = state.firstFactorLp) {
                    null -> requestCodeCommand()
                    else -> requestSmsCommand(firstFactor)
                }
            }

            is AccessCodeFeature.Message.SuccessAnimationTimerDone -> {
                this + navigateCommand.toNextDestination(message.destination)
            }

            is AccessCodeFeature.Message.ResendFailed -> {
                // Error.Suspend clears the resending flag and shows nothing.
                state { copy(isCodeResending = false, sendDate = 0L) }
                when (val err = message.error) {
                    is Error.Dialog -> this + ErrorEffect(err.toDialog())
                    is Error.SnackBar -> this + ErrorEffect(err.toSnackBar())
                    Error.Suspend -> {}
                }
            }

            is AccessCodeFeature.Message.ResendSuccessful -> {
                state { copy(isCodeResending = false, sendDate = createSendDate()) }
            }

            is AccessCodeFeature.Message.StartSecondFactor -> {
                // Storing the accepted code as the first factor sends later checks to
                // check2faCommand and resends to requestSmsCommand, and the empty codeLp clears
                // the field for the second code.
                state {
                    copy(
                        firstFactorLp = FirstFactor.Code(message.codeLp),
                        phone2faLp = message.phoneLp,
                        accessState = AccessCodeFeature.State.AccessState.EnterCode,
                        codeLp = "",
                    )
                }
            }

            is AccessCodeFeature.Message.CheckSuccessful -> {
                state { copy(accessState = AccessCodeFeature.State.AccessState.Success) }
                // Navigation waits until the timer sends SuccessAnimationTimerDone with this
                // destination.
                this + successAnimationTimer(message.destination)
            }

            is AccessCodeFeature.Message.InputCodeError -> {
                // The next CodeChanged then goes through the Error branch, which removes the
                // rejected code from the input.
                state {
                    copy(
                        accessState = AccessCodeFeature.State.AccessState.Error(
                            message.error
                        )
                    )
                }
            }

            is AccessCodeFeature.Message.CheckFailed -> {
                // Returning to EnterCode keeps codeLp, so the user can edit the code and try
                // again.
                state { copy(accessState = AccessCodeFeature.State.AccessState.EnterCode) }
                when (val err = message.error) {
                    is Error.Dialog -> this + ErrorEffect(err.toDialog())
                    is Error.SnackBar -> this + ErrorEffect(err.toSnackBar())
                    Error.Suspend -> {}
                }
            }

        }
    }

    /** Keeps the first six characters of the code and checks them. */
    private fun Result.checkCode(codeLp: String) {
        state {
            copy(
                accessState = AccessCodeFeature.State.AccessState.Loading,
                codeLp = codeLp.take(6)
            )
        }
        // Reads state.codeLp after the update, so "1234567" is sent as "123456".
        this + when (val firstFactor = state.firstFactorLp) {
            null -> checkCodeCommand(state.codeLp)
            else -> check2faCommand(state.codeLp, firstFactor)
        }
    }

}
