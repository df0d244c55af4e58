/*
 * Command that resolves a selection to the text of the canned response at index id and emits
 * SetCannedResponse; an id outside the list throws IndexOutOfBoundsException.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Dependencies
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Message
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.Command.Companion.single

internal class ChooseCannedResponse(
    id: Int,
    cannedResponses: List<CannedResponse>
) :
    Command<Dependencies, Message> by single({
        Message.SetCannedResponse(cannedResponses[id].text)
    })
