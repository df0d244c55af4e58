@file:JvmName("CannedResponseFeatureFactoryKt")

package net.pellania.androidclient.newdesign.canned_response

// Top-level responses are the ones without a parent group.
fun getStartList(cannedResponses: List<CannedResponse>): List<CannedResponse> {
    // An empty input gives an empty list.
    return cannedResponses.filter {
        it.idParent == null
    }
}
