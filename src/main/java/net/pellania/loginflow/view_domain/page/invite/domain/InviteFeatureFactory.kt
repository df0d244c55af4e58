/*
 * Builds the invite-code Store by delegating the InviteCodeFeature interface to a store from the
 * injected StoreFactory. The initial state is seeded from the argument's link, with Next enabled
 * only if that link already passes checkInviteLink. FeatureLogic supplies the update rules.
 */
package net.pellania.loginflow.view_domain.page.invite.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.invite.InviteArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class InviteFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val processInviteLinkCommand: ProcessInviteLinkCommand,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand
) {

    fun create(args: InviteArgs): InviteCodeFeature {
        // The same name labels both the store and its executor.
        val name = "InviteFeature"

        // An anonymous object implements InviteCodeFeature by delegating its Store members to the
        // created store. Each create call builds its own store and its own FeatureLogic.
        return object : InviteCodeFeature,
            Store<InviteCodeFeature.State, InviteCodeFeature.Message, ErrorEffect> by storeFactory.create(
                name = name,
                initialState = InviteCodeFeature.State(
                    inviteLinkLp = args.inviteLink,
                    isLoading = false,
                    nextEnabled = checkInviteLink(args.inviteLink),
                    linkError = null,
                ),
                executorFactory = {
                    executorFactory.create<InviteCodeFeature.State, InviteCodeFeature.Message, ErrorEffect, Unit>(
                        name,
                        Unit
                    )
                },
                updateLogic = FeatureLogic(processInviteLinkCommand, navigateCommand),
            ) {}
    }
}
