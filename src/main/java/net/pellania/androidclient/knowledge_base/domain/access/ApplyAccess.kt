/*
 * Sends one batch of access-right changes for a knowledge base entity to the repository and
 * reports the outcome as a message. The command first settles which entity id to use, then builds
 * one request from the two flags and the per-person changes, and makes one repository call. Any
 * failed repository call ends the command with a LoadError that carries the error text, or the
 * generic server error string when that text is null.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.contract.data.knowledge_base.KbAccessChangeDto
import net.pellania.contract.data.knowledge_base.KbAccessChangesDto
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

/**
 * Null flags are copied into the request unchanged, and each map key is used as a person id.
 */
class ApplyAccess(
    newIsPublic: Boolean?,
    newNotInheritAccess: Boolean?,
    changedAccesses: Map<Int, KbChangedRights>
) : Command<Dependencies, Message> by Command.single(
    { dependencies: Dependencies ->

        // The fake root topic is resolved to the main topic of the knowledge base structure
        val entityId: String =
            if (dependencies.entityId == "FAKE_ROOT_TOPIC_ID") {
                val repoResult = dependencies.knowledgeBaseRepository.getStructure(
                    force = false
                )
                // Any result that is not a success is cast to Try.Failure to read its error
                // message.
                if (repoResult.isSuccess().not()) {
                    return@single Message.LoadError(
                        (repoResult as Try.Failure).error.message ?:
                        ResourceUtils.string(R.string.unknown_server_error)
                    )
                } else {
                    val mainTopic = (repoResult as Try.Success).value.mainTopic

                    // If the structure has no main topic, the command returns a LoadError and
                    // sends no access change.
                    if (mainTopic == null) {
                        return@single Message.LoadError(
                            ResourceUtils.string(R.string.unknown_server_error))
                    } else {
                        mainTopic.id
                    }
                }
            } else {
                dependencies.entityId
            }

        /**
         * An empty changedAccesses map gives an empty directAccessChanges list, and the request is
         * still sent.
         */
        val request = KbAccessChangesDto(
            newIsPublic = newIsPublic,
            newNotInheritAccessRights = newNotInheritAccess,
            directAccessChanges = changedAccesses.map { (employeeId: Int, changedRights: KbChangedRights) ->
                KbAccessChangeDto(
                    personId = employeeId,
                    grantedAccessRight = changedRights.grantedRights,
                    revokedAccessRight = changedRights.revokedRights
                )
            }
        )

        val repoResponse = dependencies.knowledgeBaseRepository.changeEntityAccessRights(
            entityId = entityId,
            kbAccessChanges = request
        )

        /**
         * No access change is reported unless this call succeeds.
         */
        if (repoResponse.isSuccess().not())
            return@single Message.LoadError(
                (repoResponse as Try.Failure).error.message
                    ?: ResourceUtils.string(R.string.unknown_server_error)
            )

        /**
         * This is reached only when the access change call succeeds.
         */
        Message.AccessApplied
    })
