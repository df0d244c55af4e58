/*
 * Response holding the request id and the projects returned by a suggestions search.
 */
package net.pellania.androidclient.network.requests.project_suggestions_get

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.network.requests.BaseResponse

class FormSuggestionsResponse(requestId: Int, val projects: List<Project>): BaseResponse(requestId) {
}
