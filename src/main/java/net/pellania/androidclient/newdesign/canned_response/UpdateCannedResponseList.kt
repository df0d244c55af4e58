/*
 * Passes the visible canned responses to a new CannedResponseInteractor and emits the updated list
 * as a Found message, ignoring both lambda arguments.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.whitetea.core.Command

internal class UpdateCannedResponseList(
    visibleGroups: List<CannedResponse>
) : Command<CannedResponseFeature.Dependencies, CannedResponseFeature.Message> by Command.single({ _, _ ->

    val updatedList = CannedResponseInteractor().updateCannedResponseList(visibleGroups)

    CannedResponseFeature.Message.Found(updatedList)
})
