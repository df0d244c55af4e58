/*
 * Reduces sign-up form messages into a new State for a three-page flow, queuing commands and error
 * effects along the way. Page 1 holds first name, last name and phone, which are sent to a check
 * command. Page 2 holds the company name. Page 3 needs an organization size and privacy consent
 * before the signup command is queued with all collected values. isLoading is the shared guard: it
 * is set before either command is queued and cleared by OpenSecondPage, ValidationErrors, a failed
 * RequestCompleted or a delayed RemoveLoading. After each handled message the Next button's
 * enabled flag is recomputed from the resulting page and field state.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain

import android.net.Uri
import android.util.Log
import javax.inject.Inject
import net.pellania.common.Patterns
import net.pellania.common.Try2
import net.pellania.common.plus
import net.pellania.common.textRes
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.data.api.SignUpProfileDto
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature.Message
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature.State
import net.pellania.resources.R
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic @Inject constructor(
    private val signupCommandFactory: SignupCommandFactory,
    private val checkSignUpCommand: CheckSignUpCommand,
    private val navigateCommand: LoginNavigateCommand,
) : Logic<
        State,
        Message,
        ErrorEffect,
        Unit
        >() {

    // Runs once per message against the current state; the early returns in BackClick, NextClick
    // and LinkClick also skip the nextEnabled recomputation at the end, leaving that flag as it
    // was.
    override fun Logic<State, Message, ErrorEffect, Unit>.Result.update(
        message: Message
    ) {
        when (message) {
            Message.BackClick -> {
                // Back walks the pages in reverse: page 1 leaves the flow even while a request is
                // running, page 2 steps back to page 1, and any other page number goes to page 2;
                // both of those are ignored during loading.
                when (state.currentPage) {
                    1 -> {
                        plus(navigateCommand.navigateBack())
                    }
                    2 -> {
                        if (state.isLoading) return
                        state {
                            state.copy(
                                currentPage = 1
                            )
                        }
                    }
                    else -> {
                        if (state.isLoading) return
                        state {
                            state.copy(
                                currentPage = 2
                            )
                        }
                    }
                }
            }
            is Message.EmailChanged -> {
                state {
                    copy(
                        emailLp = message.emailLp
                    )
                }
            }
            is Message.FirstNameChanged -> {
                // Editing a field replaces it with a fresh model whose error is null, which also
                // clears an error set earlier by ValidationErrors; the email is stored as plain
                // text with no error slot.
                state {
                    copy(
                        firstName = TextFieldModel(message.firstNameLp, null)
                    )
                }
            }
            is Message.LastNameChanged -> {
                state {
                    copy(
                        lastName = TextFieldModel(message.lastNameLp, null)
                    )
                }
            }
            is Message.PhoneChanged -> {
                state {
                    copy(
                        phone = TextFieldModel(message.phoneLp, null)
                    )
                }
            }
            is Message.CompanyNameChanged -> {
                state {
                    // The company name is checked on every change; for example, if the invalid
                    // characters found are # and $, the error is the warning text followed by " #
                    // $", and any error blocks Next on page 2.
                    val error = if (Patterns.checkIsSpecialSymbolsOrgNameValid(message.companyNameLp)) null
                    else textRes(R.string.invalid_characters_warn) + (" " + Patterns.getInvalidCharacters(message.companyNameLp).joinToString(" "))

                    copy(
                        companyName = TextFieldModel(message.companyNameLp, error)
                    )
                }
            }
            is Message.CompanySizeChanged -> {
                state {
                    copy(
                        orgSize = message.orgSize
                    )
                }
            }
            is Message.CountrySelected -> {
                state {
                    copy(selectedCountry = message.country)
                }
            }
            is Message.CountrySearchChanged -> {
                // Filtering reads the full state.countries and writes only filteredCountries, so
                // each search starts from every country; a blank query shows the full list again.
                val filtered = if (message.text.isBlank()) state.countries
                else state.countries.filter { it.selfName.contains(message.text.trim(), true) }

                // The raw text is kept for the search box, while matching uses the trimmed text
                // and ignores case.
                state {
                    copy(
                        countrySearchText = message.text,
                        filteredCountries = filtered
                    )
                }
            }
            is Message.NewsCheckboxChanged -> {
                state {
                    copy(
                        receiveNewsCheck = message.check
                    )
                }
            }
            is Message.PolicyCheckboxChanged -> {
                state {
                    copy(
                        privacyPolicyCheck = CheckFieldModel(
                            message.check,
                            null
                        )
                    )
                }
            }
            is Message.RequestCompleted -> {
                when (val res = message.destinationTry) {
                    is Try2.Failure -> {
                        // A failed request unlocks the form and shows the error as a dialog or
                        // snackbar by its kind; Suspend shows nothing.
                        state {
                            copy(
                                isLoading = false
                            )
                        }
                        when(val error = res.error){
                            is Error.Dialog -> {
                                plus(ErrorEffect(error.toDialog()))
                            }
                            is Error.SnackBar -> {
                                plus(ErrorEffect(error.toSnackBar()))
                            }
                            Error.Suspend -> {}
                        }
                    }
                    is Try2.Success -> {
                        // On success isLoading stays true while navigation is queued, so Next
                        // stays disabled until the delayed RemoveLoading message clears it.
                        plus(
                            DelayCommand(
                                Message.RemoveLoading
                            )
                        )
                        plus(navigateCommand.toNextDestination(res.value))
                    }
                }
            }
            Message.NextClick -> {
                // A repeat tap during a request is dropped before anything is queued or
                // recomputed.
                if (state.isLoading) return
                // Page 1 sends only the trimmed personal fields to the check command and does not
                // change the page itself; OpenSecondPage is what moves to page 2.
                if (state.currentPage == 1) {
                    state {
                        copy(isLoading = true)
                    }
                    plus(
                        checkSignUpCommand.invoke(
                            state.authBaseUrl,
                            state.emailLp,
                            state.firstName.textLp.trim(),
                            state.lastName.textLp.trim(),
                            state.phone.textLp.trim(),
                            null
                        )
                    )
                }
                // Page 2 advances to page 3 with no request. Page 1 also reaches the else branch
                // below, so it skips the signup call only because state.isLoading already reads
                // the true written above.
                if (state.currentPage == 2) {
                    state {
                        state.copy(currentPage = 3)
                    }
                } else if (!state.isLoading) {
                    val orgSize = state.orgSize
                    val checkedPrivacyPolicy = state.privacyPolicyCheck

                    val dto = SignUpProfileDto(
                        email = state.emailLp,
                        firstName = state.firstName.textLp.trim(),
                        lastName = state.lastName.textLp.trim(),
                        phone = state.phone.textLp.trim()
                    )
                    // Signup is queued only with a chosen size and accepted policy, which matches
                    // the page-3 rule for nextEnabled; the company name is passed untrimmed,
                    // unlike the personal fields.
                    if (orgSize != null && checkedPrivacyPolicy.isSelected) {
                        state {
                            copy(isLoading = true)
                        }
                        plus(
                            signupCommandFactory.invoke(
                                state.authBaseUrl,
                                dto,
                                state.companyName.textLp,
                                state.selectedCountry.id,
                                orgSize,
                                true,
                                state.receiveNewsCheck,
                                null
                            )
                        )
                    }
                }

            }
            is Message.OpenSecondPage -> {
                // Moves to page 2 and unlocks the form; a null country keeps the current
                // selection.
                state {
                    copy(
                        currentPage = 2,
                        selectedCountry = message.country ?: selectedCountry,
                        isLoading = false
                    )
                }
            }
            is Message.ValidationErrors -> {
                state {
                    copy(
                        isLoading = false
                    )
                }

                // Each error sets its field's message and jumps to that field's page, so with
                // several errors the last one decides the page: a FirstName error followed by an
                // OrganizationName error ends on page 2. Other fields are ignored.
                message.errors.forEach {
                    when (it.field) {
                        AuthError.ValidationField.FirstName -> state {
                            copy(
                                currentPage = 1,
                                firstName = firstName.copy(error = textRes(it.description))
                            )
                        }
                        AuthError.ValidationField.LastName -> state {
                            copy(
                                currentPage = 1,
                                lastName = lastName.copy(error = textRes(it.description))
                            )
                        }
                        AuthError.ValidationField.Phone -> state {
                            copy(
                                currentPage = 1,
                                phone = phone.copy(error = textRes(it.description))
                            )
                        }
                        AuthError.ValidationField.OrganizationName -> state {
                            copy(
                                currentPage = 2,
                                companyName = companyName.copy(error = textRes(it.description))
                            )
                        }
                        AuthError.ValidationField.AcceptPrivacyPolicy -> state {
                            copy(
                                currentPage = 3,
                                privacyPolicyCheck = privacyPolicyCheck.copy(error = textRes(it.description))
                            )
                        }
                        else -> {}
                    }
                }
            }
            is Message.RemoveLoading -> {
                state {
                    copy(
                        isLoading = false
                    )
                }
            }
            is Message.LinkClick -> {
                // A link that fails to parse is logged and dropped; nothing is navigated.
                val uri = try {
                    Uri.parse(message.linkLp)
                } catch (e: Exception) {
                    Log.w("AboutCompanyFeature", "LinkClick, ${e.message}")
                    return
                }
                plus(navigateCommand.navigateTo(LfScreens.WebBrowser(uri)))
            }
        }

        // Runs after every branch that does not return early, so nextEnabled matches the state
        // just written.
        state {
            copy(
                nextEnabled = !isLoading && when (currentPage) {
                    1 -> {
                        firstName.textLp.isNotBlank()
                                && firstName.error == null
                                && lastName.textLp.isNotBlank()
                                && lastName.error == null
                                && phone.textLp.isNotBlank()
                                && phone.textLp.length > 4
                                && phone.error == null
                    }
                    2 -> {
                        companyName.textLp.isNotBlank()
                                && companyName.error == null
                    }
                    // Page 3 needs the policy accepted and a size chosen; page numbers outside 1
                    // to 3 enable Next whenever no request is running.
                    3 -> {
                        privacyPolicyCheck.isSelected
                                && orgSize != null
                    }
                    else ->  {
                        true
                    }
                }
            )
        }
    }
}
