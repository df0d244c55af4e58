/*
 * Turns SAML page messages into state changes, effects and commands. Web view callbacks move
 * samlStage from 0 to 1 to 2. Once both auth cookies reach the auth domain, the logic clears the
 * web view cookies and starts sign-in. The sign-in outcome arrives as RequestCompleted, which
 * shows an error or navigates on.
 */
package net.pellania.loginflow.view_domain.page.saml.domain

import android.net.Uri
import net.pellania.common.Try2
import net.pellania.common.cookie.getTopLevelDomain
import net.pellania.common.entity.extractCookie
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

/**
 * [Logic] класса [SamlFeature]
 */
class FeatureLogic(
    private val signInCommand: SignInCommand,
    private val navigateCommand: LoginNavigateCommand,
) : Logic<SamlFeature.State, SamlFeature.Message, SamlFeature.Effect, Unit>() {
    override fun Result.update(message: SamlFeature.Message) {
        when (message) {
            SamlFeature.Message.BackClick -> this + navigateCommand.navigateBack()
            is SamlFeature.Message.SamlResponse -> {
                // If authBaseUrl has no authority or getTopLevelDomain yields null, the response
                // is dropped with no state change or effect.
                val authority = Uri.parse(state.authBaseUrl).authority
                val topLevelDomain =
                    if (authority != null) authority.getTopLevelDomain() ?: return else return

                // Inside with(message), the bare names pathLp, authorityLp and cookiesLp resolve
                // to the message fields, so cookiesLp is the raw callback string, not the
                // List<Cookie> in state.
                with(message) {
                    val samlStage = state.samlStage

                    val zenvirenAuthCookie = extractCookie(cookiesLp, ".pyrusauth", topLevelDomain)
                    val zenvirenPersonCookie = extractCookie(cookiesLp, ".pyrusperson", topLevelDomain)

                    // samlStage: 0 — ожидание ответа ACS, 1 — ожидание возврата на домен, 2 — вход выполнен
                    when {
                        // Example: at stage 0, a callback with pathLp "/auth/saml/acs/x" moves to
                        // stage 1, while a null path fails the == true check and stays at 0.
                        samlStage == 0 && pathLp?.startsWith("/auth/saml/acs/") == true -> {
                            state {
                                copy(samlStage = 1)
                            }
                        }

                        // Any other stage and callback combination falls through with no change.
                        samlStage == 1 && authorityLp?.contains(
                            topLevelDomain
                        ) == true -> {
                            if (zenvirenAuthCookie != null && zenvirenPersonCookie != null) {
                                // Setting stage 2 first means later callbacks match no branch, so
                                // sign-in is requested at most once per store.
                                state {
                                    copy(samlStage = 2)
                                }

                                effects {
                                    +SamlFeature.Effect.ClearWebViewCookies
                                }

                                this@update + signInCommand(
                                    state.authBaseUrl,
                                    zenvirenAuthCookie,
                                    zenvirenPersonCookie
                                )
                            } else {
                                // With either cookie missing, the stage stays at 1, so a later
                                // callback on the domain can still finish the login.
                                effects {
                                    +SamlFeature.Effect.ShowNoConnectionToast
                                }
                            }
                        }
                    }
                }
            }

            is SamlFeature.Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Failure -> when (val error = destinationTry.error) {
                        is Error.Dialog -> this + SamlFeature.Effect.ShowError(error.toDialog())
                        is Error.SnackBar -> this + SamlFeature.Effect.ShowError(error.toSnackBar())
                        // A Suspend error produces no effect and no navigation.
                        Error.Suspend -> Unit
                    }

                    is Try2.Success -> this + navigateCommand.toNextDestination(destinationTry.value)
                }
            }
        }
    }
}
