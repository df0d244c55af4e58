/*
 * Fetches the canned response groups of one form through the forms service and reduces the wrapped
 * reply to a Try. A transport failure passes through, a null body or a null group list becomes a
 * plain Exception, and error code 1 becomes AccessDeniedException, which LoadCannedResponse maps
 * to an access-denied error.
 */
package net.pellania.androidclient.newdesign.canned_response

import javax.inject.Inject

import net.pellania.androidclient.knowledge_base.domain.AccessDeniedException
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.common.dagger.UserScope
import net.pellania.contract.data.CannedResponseGroupDto
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.GetReplyTemplateItemsRequest
import net.pellania.contract.responses.ReplyTemplateItemsResponse

@UserScope
class CannedResponseRepository
@Inject
constructor(private val formsService: ZenvirenFormsService) {

    suspend fun getCannedResponse(formId: Long): Try<List<CannedResponseGroupDto>> {
        val reqData = RequestData(GetReplyTemplateItemsRequest(formId))
        return formsService.getReplyTemplateItems(reqData)
            .let { result ->
                if (!result.isSuccess()) {
                    (result as Try.Failure).error.printStackTrace()
                    // The failure is printed and then returned unchanged, so the caller still gets
                    // its original error.
                    return@let result
                }

                val response = (result as Try.Success<ResponseData<ReplyTemplateItemsResponse>>)
                    .value.response
                    ?: return Try.Failure(Exception("CannedResponse response is null"))
                // error code 1 means the user has no access
                for (error in response.errors.orEmpty()) {
                    // Code 1 wins even when groups are also present, and any other error codes are
                    // ignored.
                    if (error.code != 1) continue
                    return Try.Failure(AccessDeniedException())
                }

                val cannedResponse = response.groups ?: return Try.Failure(Exception("cannedResponse is null"))
                return@let Try.Success(cannedResponse)
            }
    }
}
