/*
 * Builds the store that the confirm-access fragment consumes. It wraps the feature store from
 * ConfirmAccessFeatureFactory with adapt, so the view works with Model, Intent and UiError while
 * the feature keeps State, Message and ErrorEffect. The three functions below are passed to adapt
 * as the state, message and effect mappers.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.UiError
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessFeature.Message
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessFeature.State
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessView.Intent
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessView.Model
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.utils.adapt

class ConfirmAccessComponentFactory @Inject constructor(
    private val confirmAccessFeatureFactory: ConfirmAccessFeatureFactory
) {
    fun create(args: ConfirmAccessArgs): Store<Model, Intent, UiError> {
        return confirmAccessFeatureFactory.create(args = args)
            .adapt(
                stateMapper = ::toConfirmAccessModel,
                messageMapper = ::toConfirmAccessMessage,
                effectMapper = ::toUiError
            )
    }

    /**
     * Only three state fields reach the view, and companyNameLp is renamed to orgNameLp.
     */
    internal fun toConfirmAccessModel(state: State): Model =
        Model(
            isLoading = state.isLoading,
            avatarUrl = state.avatarUrl,
            orgNameLp = state.companyNameLp
        )

    /**
     * The when has no else branch, so any new Intent needs a matching branch here or this stops
     * compiling.
     */
    internal fun toConfirmAccessMessage(intent: Intent): Message =
        when (intent) {
            Intent.NextClick -> Message.NextClick
            Intent.LogInAnotherClick -> Message.LogInAnotherClick
        }

    /**
     * The error carried by the effect is passed on unchanged.
     */
    internal fun toUiError(effect: ErrorEffect): UiError {
        return effect.error
    }
}
