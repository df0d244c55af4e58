/*
 * Turns the email feature's store into one the view can use, taking EmailView intents and exposing
 * EmailView models instead of feature messages and state. create builds the feature store from the
 * args and passes adapt a mapper for each direction, with effects returned unchanged.
 */
package net.pellania.loginflow.view_domain.page.email.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.page.email.EmailArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.utils.adapt

class EmailComponentFactory @Inject constructor(
    private val factory: EmailFeatureFactory

) {
    /**
     * Each call builds a new store for the given args.
     */
    fun create(args: EmailArgs): Store<EmailView.Model, EmailView.Intent, EmailFeature.Effect> {
        return factory.create(args).adapt(
            ::toModel,
            ::toMessage,
            { effect: EmailFeature.Effect -> effect }
        )
    }

    private fun toMessage(it: EmailView.Intent): EmailFeature.Message {
        // This when has no else branch, so any new EmailView.Intent case must be mapped here.
        return when (it) {
            is EmailView.Intent.DcUrlChanged -> EmailFeature.Message.DcUrlChanged(it.url)
            is EmailView.Intent.EmailChanged -> EmailFeature.Message.EmailChanged(it.emailLp)
            // Only the two changed intents carry data (url, emailLp) into their messages.
            EmailView.Intent.ShowDcFieldClick -> EmailFeature.Message.ShowDcFieldClick
            EmailView.Intent.CloseDcFieldClick -> EmailFeature.Message.CloseDcFieldClick
            EmailView.Intent.BackClick -> EmailFeature.Message.BackClick
            EmailView.Intent.NextClick -> EmailFeature.Message.NextClick
            EmailView.Intent.CreateOrgClick -> EmailFeature.Message.CreateOrgClick
            EmailView.Intent.NewOrganizationConfirm -> EmailFeature.Message.NewOrganizationConfirm
        }
    }

    private fun toModel(it: EmailFeature.State): EmailView.Model {
        // Copies each field one to one, so a new State field reaches the view only once it is
        // added here.
        return EmailView.Model(
            emailLp = it.emailLp,
            emailError = it.emailError,
            dcUrl = it.dcUrl,
            hasDcError = it.hasDcError,
            dcFieldIsOpen = it.dcFieldIsOpen,
            dcTabIsVisible = it.dcTabIsVisible,
            nextEnabled = it.nextEnabled,
            isLoading = it.isLoading,
            registrationButtonIsVisible = it.registrationButtonIsVisible,
            registrationButtonIsEnabled = it.registrationButtonIsEnabled
        )
    }
}
