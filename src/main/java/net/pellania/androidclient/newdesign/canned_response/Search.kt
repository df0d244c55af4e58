/*
 * Command that runs CannedResponseInteractor.search with the search text over the given canned
 * responses and wraps the returned list in Found, which FeatureLogic shows as a Result state.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Dependencies
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeature.Message
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.Command.Companion.single

internal class Search(
    searchText: String,
    cannedResponses: List<CannedResponse>
) :
    Command<Dependencies, Message> by single({
        Message.Found(
            CannedResponseInteractor()
                .search(searchText, cannedResponses)
        )
    })
