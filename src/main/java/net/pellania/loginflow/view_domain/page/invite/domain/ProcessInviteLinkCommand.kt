/*
 * Turns a pasted link into the invite-code feature's next message. invoke returns a single Command
 * that answers WrongLink when Uri.parse throws, or the link has no authority, no non-empty second
 * path segment, or a first segment other than invite or activate-code. An invite link goes
 * straight to the invite screen. An activate-code link is first checked through a repository built
 * for the link's host.
 */
package net.pellania.loginflow.view_domain.page.invite.domain

import android.net.Uri
import javax.inject.Inject
import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

class ProcessInviteLinkCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase,
) {
    // Expected link form: <scheme>://<host>/<invite|activate-code>/<code>
    operator fun invoke(inviteLink: String): Command<Unit, InviteCodeFeature.Message> = Command.single { _, _ ->
        val uri = try {
            Uri.parse(inviteLink)
        } catch (ignored: Exception) {
            null
        } ?: return@single InviteCodeFeature.Message.WrongLink
        val host = uri.authority?.let { "https://$it/" } ?: return@single InviteCodeFeature.Message.WrongLink
        val paths = uri.pathSegments ?: return@single InviteCodeFeature.Message.WrongLink
        val type = paths.getOrNull(0)
        // The code is the second segment and must be non-empty, so a link ending at /invite yields
        // WrongLink.
        val code = paths.getOrNull(1)?.takeIf { it.isNotEmpty() } ?: return@single InviteCodeFeature.Message.WrongLink

        if (type == "invite") {
            Try2.Success(
                Destination(
                    LfScreens.InviteScreen(host, code).setSlideRightAnimation(),
                    false,
                    null
                )
            ).let { InviteCodeFeature.Message.RequestCompleted(it) }
        } else if (type == "activate-code") {
            val repository = repositoryFactory(host)
            val req = AllRequest(code = code)

            // The validity check runs inside the use case, which yields both the raw check result
            // and a destination result.
            val next = nextScreenUseCase(host, req) {
                repository.checkCodeLinkValidity(code)
            }

            // On success the response's first name, person id and region feed the activation
            // screen; on failure the use case's destination is passed on unchanged.
            if (next.resTry.isSuccess()) {
                val response = (next.resTry as Try2.Success).value
                val screen = LfScreens.ActivateAccount(
                    host,
                    code,
                    response.firstName,
                    response.personId,
                    response.region,
                )

                Try2.Success(
                    Destination(
                        screen.setSlideRightAnimation(),
                        false,
                        null
                    )
                ).let { InviteCodeFeature.Message.RequestCompleted(it) }
            } else {
                InviteCodeFeature.Message.RequestCompleted(next.destinationTry)
            }
        } else {
            InviteCodeFeature.Message.WrongLink
        }
    }
}
