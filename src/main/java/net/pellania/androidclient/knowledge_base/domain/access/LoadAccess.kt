/*
 * Loads the access settings of a knowledge-base entity and turns them into a single message. Any
 * failed or empty repository result becomes LoadError; otherwise the result becomes AccessLoaded.
 * When the entity id is the placeholder "FAKE_ROOT_TOPIC_ID", the structure is fetched first to
 * find the real root topic id, so that case makes two repository calls in order. Missing fields in
 * the rights response fall back to false, empty maps or null instead of failing.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message.AccessLoaded
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message.LoadError
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

class LoadAccess : Command<Dependencies, Message> by Command.single(action@{ _, deps ->
    val entityId = if (deps.entityId == "FAKE_ROOT_TOPIC_ID") {
        val tryResult = deps.knowledgeBaseRepository.getStructure(false)

        if (!tryResult.isSuccess) {
            // The server's error text is preferred. A failure with no message falls back to the
            // generic unknown-server-error string, and the rights call below does the same.
            return@action LoadError((tryResult as Try.Failure).error.message ?: ResourceUtils.string(R.string.unknown_server_error))
        }

        val rootTopic = (tryResult as Try.Success).value.mainTopic

        // A successful structure with no main topic is still an error, because there is no id to
        // request rights for.
        if(rootTopic == null) {
            return@action LoadError(ResourceUtils.string(R.string.unknown_server_error))
        }

        rootTopic.id
    } else {
        deps.entityId
    }

    val tryResult = deps.knowledgeBaseRepository.getEntityAccessRights(entityId)
    if (!tryResult.isSuccess) {
        return@action LoadError((tryResult as Try.Failure).error.message ?: ResourceUtils.string(R.string.unknown_server_error))
    }

    val value = (tryResult as Try.Success).value
    val title = value.kbAncestorInfo?.title
    val hasReadonlyAccess = value.hasReadonlyAccess ?: false

    val inheritedIsPublic = value.accessRights?.inheritedIsPublic ?: false
    val isPublic = value.accessRights?.isPublic ?: false

    @Suppress("LocalVariableName") val notInheritAccessRights = value.accessRights?.notInheritAccessRights ?: false

    val inheritedAccessRights = value.accessRights?.inheritedAccessRights?.toMap() ?: emptyMap()
    val accessRights = value.accessRights?.accessRights?.toMap() ?: emptyMap()
    val publicUrl = value.publicUrl

    /**
     * Persons are keyed by id. If the response leaves out the current user, that user is added
     * from deps.cc.getPerson, and is left out if that lookup returns null.
     */
    val persons: MutableMap<Int, Person> = value.persons?.associateBy { x -> x.id }?.toMutableMap()
        ?: mutableMapOf()
    if (persons[deps.accountKey.userId] == null) {
        val currentUser = deps.cc.getPerson(deps.accountKey.userId)
        if (currentUser != null) {
            persons[deps.accountKey.userId] = currentUser
        }
    }

    AccessLoaded(title, deps.isArticle, hasReadonlyAccess, inheritedIsPublic, isPublic, notInheritAccessRights, inheritedAccessRights, accessRights, persons, publicUrl)
})
