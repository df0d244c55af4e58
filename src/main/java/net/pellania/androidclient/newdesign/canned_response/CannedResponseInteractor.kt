/*
 * Flattens a tree of canned-response group DTOs into a list of rows and picks which rows to show.
 * Flattening is depth-first: a named group row, then its reply rows, then its subgroups. A group's
 * level comes from its parent, which is already in the list by then. The visible list holds root
 * rows plus, recursively, the children of each open group; a non-blank search instead returns
 * matching reply rows as a flat list. Both working lists are returned directly and are cleared and
 * refilled on the next call.
 */
package net.pellania.androidclient.newdesign.canned_response

import net.pellania.contract.data.CannedResponseGroupDto

class CannedResponseInteractor {
    private val cannedResponses = mutableListOf<CannedResponse>()
    private val cannedResponseFromDto = mutableListOf<CannedResponse>()

    fun getNewCannedResponseList(cannedResponses: List<CannedResponseGroupDto>) : List<CannedResponse> {
        cannedResponseFromDto.clear()
        for(cannedResponse in cannedResponses) {
            addCannedResponseFromDto(cannedResponse)
        }
        return cannedResponseFromDto
    }

    private fun addCannedResponseFromDto(cannedResponse: CannedResponseGroupDto) {
        // A group with no name gets no row, but its replies and subgroups are still added.
        cannedResponse.name?.let{ name ->
            cannedResponseFromDto.add(
                CannedResponse(
                    id = cannedResponse.id,
                    idParent = cannedResponse.parentGroupId,
                    text = name,
                    count = getCount(cannedResponse),
                    level = getLevel(cannedResponse, cannedResponseFromDto),
                    type = 0,
                    isOpen = false,
                    haveIncluding = cannedResponse.groups != null
                )
            )
        }

        // Reply rows always sit at level 1; their parent id is their group's id, which links them
        // under the group in addCannedResponse.
        cannedResponse.replyItems?.forEach { item ->
            cannedResponseFromDto.add(
                CannedResponse(
                    id = item.id,
                    idParent = item.groupId,
                    text = item.message ?: "",
                    count = null,
                    level = 1,
                    type = 1,
                    isOpen = false,
                    haveIncluding = false
                )
            )
        }

        cannedResponse.groups?.let {
            for(i in it) {
                addCannedResponseFromDto(i)
            }
        }
    }

    private fun getCount(cannedResponseGroupDto: CannedResponseGroupDto) : Int {
        return cannedResponseGroupDto.replyItems?.size?: 0
    }

    private fun getLevel(cannedResponseGroupDto: CannedResponseGroupDto, cannedResponsesFinal: MutableList<CannedResponse>) : Int {
        // The parent is found among rows already added, so root is 1, child 2, grandchild 3; a
        // parent that was never added, such as an unnamed group, gives 1.
        cannedResponseGroupDto.parentGroupId?.let { parentGroupId ->
            cannedResponsesFinal.find { it.id == parentGroupId }?.let { parentCannedResponse ->
                return parentCannedResponse.level + 1
            }
        }
        return 1
    }

    fun search(searchText: String, cannedResponses: List<CannedResponse>) : List<CannedResponse> {
        if (searchText.isBlank()){
            // A blank query shows top-level rows and, under each open group, its children.
            return updateCannedResponseList(cannedResponses)
        }
        // Only reply rows whose text contains the query, ignoring case, are returned, without
        // their groups.
        return cannedResponses
            .filter { it.type == 1 && it.text.contains(searchText, ignoreCase = true) }
    }

    fun updateCannedResponseList(cannedResponsesList: List<CannedResponse>) : List<CannedResponse> {
        cannedResponses.clear()
        // Roots are rows with no parent, taken in input order.
        cannedResponsesList.filter { cannedResponse ->
            cannedResponse.idParent == null }.forEach { cannedResponse ->
                addCannedResponse(cannedResponse, cannedResponsesList)
            }
        return cannedResponses
    }

    private fun addCannedResponse(cannedResponse: CannedResponse, cannedResponsesList: List<CannedResponse>) {
        cannedResponses.add(cannedResponse)
        // Closed groups hide all descendants. E.g. an open group A with reply x and closed
        // subgroup B gives A, x, B.
        if(cannedResponse.isOpen) {
            cannedResponsesList
                .filter { it.idParent != null && it.idParent == cannedResponse.id }
                .forEach {
                    addCannedResponse(it, cannedResponsesList)
                }
        }
    }
}
