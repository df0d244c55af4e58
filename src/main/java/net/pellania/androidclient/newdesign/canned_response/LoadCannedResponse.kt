/*
 * Command that loads the form's canned response groups from the repository, using formId from the
 * dependencies, and turns the outcome into one message. AccessDeniedException maps to
 * ErrorType.AccessDenied, and every other failure, including a null body or null groups, maps to
 * NetworkError. On success, the groups and a list built from them by CannedResponseInteractor go
 * into CannedResponseLoaded.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.androidclient.knowledge_base.domain.AccessDeniedException
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Dependencies
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Message
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.Command.Companion.single

internal class LoadCannedResponse :
    Command<Dependencies, Message> by single({ dependencies ->
        val result = dependencies.cannedResponseRepository.getCannedResponse(dependencies.formId)

        if (!result.isSuccess()) {
            val ex = (result as Try.Failure).error
            Message.LoadError(
                if (ex is AccessDeniedException) ErrorType.AccessDenied else ErrorType.NetworkError
            )
        } else {
            val cannedResponseGroups = (result as Try.Success).value
            val articles = CannedResponseInteractor().getNewCannedResponseList(cannedResponseGroups)
            Message.CannedResponseLoaded(cannedResponseGroups, articles)
        }
    })
