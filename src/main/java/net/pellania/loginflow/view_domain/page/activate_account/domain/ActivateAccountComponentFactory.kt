/*
 * Builds the activation screen's store by wrapping the feature from ActivateAccountFeatureFactory
 * with adapt. Feature state becomes the view model through toModel, and view intents become
 * feature messages through toMessage. Each feature effect is reduced to its error field. The
 * screen therefore never sees the feature's own types, and new state fields or intents must be
 * wired through these two mappers.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import javax.inject.Inject
import net.pellania.common.textRes
import net.pellania.loginflow.view_domain.UiError
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.utils.adapt

class ActivateAccountComponentFactory @Inject constructor(
    private val accountFeatureFactory: ActivateAccountFeatureFactory
) {
    /**
     * The effect mapper keeps only each effect's error, so the UI gets plain UiError values.
     */
    fun create(args: ActivateAccountArgs): Store<ActivateAccountView.Model, ActivateAccountView.Intent, UiError> =
        accountFeatureFactory.create(args).adapt(
            stateMapper = ::toModel,
            messageMapper = ::toMessage,
            effectMapper = { it.error }
        )

    /**
     * Name errors are turned into text resources only when present; a null error leaves the field
     * without an error.
     */
    internal fun toModel(state: ActivateAccountFeature.State) =
        with(state) {
            // The privacy policy field is built with null as its second value, while the news
            // checkbox is passed as a bare boolean.
            ActivateAccountView.Model(
                firstName = TextFieldModel(
                    textLp = firstNameLp,
                    error = firstNameError?.textRes()
                ),
                lastName = TextFieldModel(
                    textLp = lastNameLp,
                    error = lastNameError?.textRes()
                ),
                nextButton = ButtonModel(
                    isLoading = isLoading,
                    enabled = nextEnabled
                ),
                checkboxes = CheckboxesModel(
                    privacyPolicy = CheckFieldModel(policyCheck, null),
                    receiveNews = newsCheck
                )
            )
        }

    /**
     * The when is an expression with no else branch, so every Intent subtype needs a branch here;
     * each one maps to exactly one message carrying the same payload.
     */
    internal fun toMessage(intent: ActivateAccountView.Intent): ActivateAccountFeature.Message =
        when (intent) {
            is ActivateAccountView.Intent.FirstNameChanged ->
                ActivateAccountFeature.Message.FirstNameChanged(intent.firstNameLp)

            is ActivateAccountView.Intent.LastNameChanged ->
                ActivateAccountFeature.Message.LastNameChanged(intent.lastNameLp)

            // BackClick and NextClick are matched by value without is, so both are single objects
            // rather than classes.
            ActivateAccountView.Intent.BackClick -> ActivateAccountFeature.Message.BackClick
            ActivateAccountView.Intent.NextClick -> ActivateAccountFeature.Message.NextClick
            is ActivateAccountView.Intent.NewsCheckboxChanged ->
                ActivateAccountFeature.Message.NewsCheckboxChanged(intent.check)

            is ActivateAccountView.Intent.PolicyCheckboxChanged ->
                ActivateAccountFeature.Message.PolicyCheckboxChanged(intent.check)

            is ActivateAccountView.Intent.LinkClick ->
                ActivateAccountFeature.Message.LinkClick(intent.linkLp)
        }
}
