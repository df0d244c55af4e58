/*
 * Loads the knowledge base for the signed-in user from KnowledgeService: its structure, topics,
 * articles, access rights, search results and version history. Each call is mapped from Try into a
 * domain object, and the first failure is returned unchanged. The structure is cached behind a
 * mutex. getTopic and getArticle store any structure that arrives in their response and then read
 * it back through getStructure(false). Titles of topics and articles come from that cached
 * structure, so it must be filled before mapping. The main topic has its own cache, which only
 * getMainTopic fills.
 */
package net.pellania.androidclient.knowledge_base

import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.data.KbAccess
import net.pellania.androidclient.knowledge_base.data.KbArticle
import net.pellania.androidclient.knowledge_base.data.KbStructure
import net.pellania.androidclient.knowledge_base.data.KbTopic
import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.androidclient.knowledge_base.domain.AccessDeniedException
import net.pellania.androidclient.network.KnowledgeService
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore
import net.pellania.androidclient.network.syncV2.rep.toPersonEntity
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.knowledge_base.KbAccessChangesDto
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbArticleInfoDto
import net.pellania.contract.data.knowledge_base.KbArticleListItemDto
import net.pellania.contract.data.knowledge_base.KbEntityTreeItemDto
import net.pellania.contract.data.knowledge_base.KbEntityType
import net.pellania.contract.data.knowledge_base.KbFullEntityAccessRightsDto
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.KbOrganizationPublicDataDto
import net.pellania.contract.data.knowledge_base.KbStructureDto
import net.pellania.contract.data.knowledge_base.KbTopicInfoDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockAttributesDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockTypes
import net.pellania.contract.requests.ChangeEntityAccessRightsRequest
import net.pellania.contract.requests.GetArticleRequest
import net.pellania.contract.requests.GetEntityAccessRightsRequest
import net.pellania.contract.requests.GetEntityVersionsRequest
import net.pellania.contract.requests.GetKnowledgeBaseStructureRequest
import net.pellania.contract.requests.GetTopicRequest
import net.pellania.contract.requests.KnowledgeBaseSearch
import net.pellania.contract.requests.SearchByStringParams
import net.pellania.resources.R

/**
 * One instance per user scope, so both caches below last as long as that scope and are shared by
 * all of its callers.
 */
@UserScope
class KnowledgeBaseRepository @Inject constructor(
    internal val accountKey: AccountKey,
    private val knowledgeService: KnowledgeService,
    internal val personLocalStore: PersonLocalStore,
    internal val profiles: ProfileLocalStore
) {
    /**
     * Last structure mapped from any response that carried one. It is read and written only
     * through the mutex-guarded helpers, so concurrent coroutines never see a half-written value.
     */
    private var cachedStructure: KbStructure? = null
    private val structureCacheMutex = Mutex()

    /**
     * Filled only by a successful getMainTopic; no other method clears or replaces it.
     */
    private var cachedMainTopic: KbTopic? = null
    private val mainTopicCacheMutex = Mutex()

    /**
     * Builds a synthetic topic, not sent by the server, that holds every structure article whose
     * parentTopicId is null. It uses the cached structure unless force is set. A structure failure
     * passes through unchanged.
     */
    suspend fun getUnsortedTopic(force: Boolean): Try<KbTopic> {
        return getStructure(force).let { getStructure ->
            when (getStructure) {
                is Try.Success -> {
                    val kbStructure = getStructure.value
                    // The structure keeps articles as KbTopicItem, so each one is converted to
                    // KbArticleItem below, keeping only id, title, parent and order.
                    val unsorted = kbStructure.articles.filter { it.parentTopicId == null }
                    Try.Success(
                        KbTopic(
                            id = "UNSORTED_TOPIC_ID",
                            title = ResourceUtils.string(R.string.unsorted),
                            content = KbContentBlockDto(
                                type = KbContentBlockTypes.Title.id,
                                attributes = KbContentBlockAttributesDto(level = 1),
                                contentBlocks = listOf(
                                    KbContentBlockDto(
                                        type = KbContentBlockTypes.Text.id,
                                        text = ResourceUtils.string(R.string.unsorted)
                                    )
                                )
                            ).let { KbContentBlockDto(KbContentBlockTypes.Doc.id, contentBlocks = listOf(it)) },
                            subTopics = emptyList(),
                            articles = unsorted.map {
                                KbArticleItem(
                                    id = it.id,
                                    title = it.title,
                                    parentTopicId = it.parentTopicId,
                                    order = it.order
                                )
                            },
                            structure = kbStructure,
                            linkedEntities = mapOf(),
                            attachments = mapOf(),
                            publicOrgId = null,
                            ancestors = listOf()
                        )
                    )
                }
                is Try.Failure -> {
                    Try.Failure(getStructure.error)
                }
            }
        }
    }

    /**
     * With force false, a cached main topic returns without any network call. With force true,
     * both this cache and the structure cache are bypassed.
     */
    suspend fun getMainTopic(force: Boolean): Try<KbTopic> {
        if (!force) {
            val cached = getCachedMainTopic()
            if (cached != null) {
                return Try.Success(cached)
            }
        }

        return getStructure(force).let { getStructure ->
            when (getStructure) {
                is Try.Success -> {
                    val kbStructure = getStructure.value
                    // A structure without a main topic fails here, before any topic request is
                    // made.
                    val mainTopicId = kbStructure.mainTopic?.id
                        ?: return Try.Failure(Exception("mainTopic is null"))
                    // Loads the current version (null) of the main topic. Only a success is
                    // cached, so a failed load is retried on the next call.
                    getTopic(mainTopicId, null).also { topic ->
                        if (topic is Try.Success) {
                            setCachedMainTopic(topic.value)
                        }
                    }
                }
                is Try.Failure -> {
                    Try.Failure(getStructure.error)
                }
            }
        }
    }

    suspend fun getStructure(force: Boolean): Try<KbStructure> {
        if (!force) {
            val cached = getCachedStructure()
            if (cached != null) {
                return Try.Success(cached)
            }
        }

        // Asks for topics, articles and drafts but not the unsorted count;
        // changeEntityAccessRights sends the same four flags by position.
        val request = GetKnowledgeBaseStructureRequest(
            KbGetStructureParamsDto(
                includeTopics = true,
                includeArticles = true,
                includeDrafts = true,
                includeUnsortedArticlesCount = false
            )
        )
        val responseData = when (val result = knowledgeService.getStructure(RequestData(request))) {
            is Try.Success -> result.value
            is Try.Failure -> return Try.Failure(result.error)
        }
        val response = responseData.response
        val errors = response?.errors
        // Every server error is logged, but only code 1 stops the call. Other errors go on as long
        // as a structure is present.
        errors?.forEach { error ->
            _L.i(TAG, "GetKnowledgeBaseStructure. Error code: ${error.code}, description: ${error.description}")
        }
        if (errors?.any { it.code == 1 } == true) {
            return Try.Failure(AccessDeniedException())
        }
        // A null response or a response with no structure both end up here as a plain Exception.
        val structureDto = response?.structure
            ?: return Try.Failure(Exception("Structure response is null"))

        // The freshly mapped structure replaces the cache even when an older one was there.
        return Try.Success(mapStructure(structureDto).also { setCachedStructure(it) })
    }

    /**
     * topicVersion is sent as its decimal string, or null when absent. For example, 3 becomes "3".
     */
    suspend fun getTopic(topicId: String, topicVersion: Int?): Try<KbTopic> {
        // The requested id, not anything from the response, is used for the topic's id and for its
        // title lookup.
        val id = topicId
        val responseData = when (
            val result = knowledgeService.getTopic(
                RequestData(
                    GetTopicRequest(
                        topicId = topicId, subtopicsLimit = null, maxArticlesInTopic = null, params = null,
                        version = topicVersion?.toString()
                    )
                )
            )
        ) {
            is Try.Success -> result.value
            is Try.Failure -> return Try.Failure(result.error)
        }
        val response = responseData.response ?: return Try.Failure(Exception("Topic response is null"))

        // A missing access right counts as None, so the topic is refused before its errors are
        // even logged.
        if ((response.accessRight ?: KbAccessRight.None.id) == KbAccessRight.None.id) {
            return Try.Failure(AccessDeniedException())
        }

        val errors = response.errors
        errors?.forEach { error ->
            _L.i(TAG, "GetTopic. Error code: ${error.code}, description: ${error.description}")
        }
        if (errors?.any { it.code == 1 } == true) {
            return Try.Failure(AccessDeniedException())
        }

        // Storing a structure that arrives with the topic makes the getStructure(false) below
        // return it without another request. Otherwise the cached or a newly fetched structure is
        // used.
        response.structure?.let {
            val structure = mapStructure(it)
            setCachedStructure(structure)
        }

        val kbStructure = when (val structureResult = getStructure(false)) {
            is Try.Success -> structureResult.value
            is Try.Failure -> return Try.Failure(structureResult.error)
        }

        val topic = response.topic ?: return Try.Failure(Exception("Topic is null"))
        val subtopics = response.subtopics ?: listOf()
        val articles = response.articles ?: listOf()
        val linkedEntities = response.linkedEntities
        // Attachments are keyed by kbEntityFileId. If two share a key, the later one in the list
        // wins.
        val attachments = response.attachments?.associateBy { it.kbEntityFileId } ?: mapOf()
        val orgPublicData = response.organizationData
        val ancestorsInfo = response.ancestorsInfo ?: listOf()

        return Try.Success(
            mapTopic(
                id, topic, subtopics, articles, kbStructure, linkedEntities, attachments, orgPublicData, ancestorsInfo
            )
        )
    }

    /**
     * Follows the same steps as getTopic: access check, error logging, structure refresh, then
     * mapping. It also prints the stack trace of a transport failure.
     */
    suspend fun getArticle(articleId: String, version: Int?): Try<KbArticle> {
        val responseData = when (
            val result = knowledgeService.getArticle(
                RequestData(
                    GetArticleRequest(
                        articleId = articleId, params = null,
                        version = version?.toString()
                    )
                )
            )
        ) {
            is Try.Success -> result.value
            is Try.Failure -> {
                result.error.printStackTrace()
                return Try.Failure(result.error)
            }
        }
        val response = responseData.response ?: return Try.Failure(Exception("Article response is null"))

        // A missing access right is treated as None and fails with AccessDeniedException.
        if ((response.accessRight ?: KbAccessRight.None) == KbAccessRight.None) {
            return Try.Failure(AccessDeniedException())
        }

        val errors = response.errors
        errors?.forEach { error ->
            _L.i(TAG, "GetArticle. Error code: ${error.code}, description: ${error.description}")
        }
        if (errors?.any { it.code == 1 } == true) {
            return Try.Failure(AccessDeniedException())
        }

        // The order matters: the cache must hold this structure before mapArticle reads titles
        // from it.
        response.structure?.let {
            val structure = mapStructure(it)
            setCachedStructure(structure)
        }
        val kbStructure = when (val structureResult = getStructure(false)) {
            is Try.Success -> structureResult.value
            is Try.Failure -> return Try.Failure(structureResult.error)
        }

        val article = response.article ?: return Try.Failure(Exception("Article is null"))
        val ancestorsInfo = response.ancestorsInfo ?: listOf()
        val orgPublicData = response.organizationData

        val linkedEntities = response.linkedEntities
        val attachments = response.attachments?.associateBy { it.kbEntityFileId } ?: mapOf()

        return Try.Success(
            mapArticle(
                article, linkedEntities, attachments, kbStructure, orgPublicData, ancestorsInfo
            )
        )
    }

    /**
     * Unlike the topic and article calls, any server error here fails the call, with the first
     * error's description as the message.
     */
    suspend fun getEntityAccessRights(entityId: String): Try<KbAccess> {
        val request = GetEntityAccessRightsRequest(entityId)

        val responseData = when (val result = knowledgeService.getEntityAccessRights(RequestData(request))) {
            is Try.Success -> result.value
            is Try.Failure -> {
                result.error.printStackTrace()
                return Try.Failure(result.error)
            }
        }
        val response = responseData.response

        // A null response and a null accessRights both fail with the same localized
        // unknown-server-error message; only the log line tells them apart.
        if (response == null) {
            _L.i(TAG, "GetEntityAccessRightsResponse is null")
            return Try.Failure(Exception(ResourceUtils.string(R.string.unknown_server_error)))
        }

        val errors = response.errors
        if (!errors.isNullOrEmpty()) {
            errors.forEach { error ->
                _L.i(TAG, "GetEntityAccessRights. Error code: ${error.code}, description: ${error.description}")
            }

            return Try.Failure(Exception(errors.first().description))
        }

        val accessRights = response.accessRights
        if (accessRights == null) {
            _L.i(TAG, "GetEntityAccessRights. AccessRights field in the response is null")
            return Try.Failure(Exception(ResourceUtils.string(R.string.unknown_server_error)))
        }

        // hasReadonlyAccess defaults to false in mapAccess. Persons stay null when the response
        // has no scope cache.
        return Try.Success(
            mapAccess(
                accessRights,
                response.hasReadonlyAccess,
                response.publicUrl,
                response.kbAncestorInfo,
                response.scopeCache?.persons?.map {
                    it.toPersonEntity()
                }
            )
        )
    }

    /**
     * Applies access changes and returns the structure that comes back with the response. That
     * structure replaces the cached one, so later topic and article calls map against it.
     */
    suspend fun changeEntityAccessRights(entityId: String, kbAccessChanges: KbAccessChangesDto): Try<KbStructure> {
        val request = ChangeEntityAccessRightsRequest(
            entityId,
            kbAccessChanges,
            KbGetStructureParamsDto(true, true, true, false)
        )

        val responseData = when (val result = knowledgeService.changeEntityAccessRights(RequestData(request))) {
            is Try.Success -> result.value
            is Try.Failure -> {
                result.error.printStackTrace()
                return Try.Failure(result.error)
            }
        }
        val response = responseData.response

        if (response == null) {
            _L.i(TAG, "ChangeEntityAccessRights. ResponseWithStructureBase is null")
            return Try.Failure(Exception(ResourceUtils.string(R.string.unknown_server_error)))
        }

        val errors = response.errors
        if (!errors.isNullOrEmpty()) {
            errors.forEach { error ->
                _L.i(TAG, "ChangeEntityAccessRights. Error code: ${error.code}, description: ${error.description}")
            }

            return Try.Failure(Exception(errors.first().description))
        }

        val structureDto = response.structure
        if (structureDto == null) {
            _L.i(TAG, "ChangeEntityAccessRights. Structure field in the response is null")
            return Try.Failure(Exception(ResourceUtils.string(R.string.unknown_server_error)))
        }

        return Try.Success(
            mapStructure(structureDto).also {
                setCachedStructure(it)
            }
        )
    }

    suspend fun search(searchText: String): Try<List<KbSearchItem>> {
        // Blank text such as "   " returns an empty list without any request.
        if (searchText.isBlank()) {
            return Try.Success(emptyList())
        }
        val response = when (
            val result = knowledgeService.search(
                request = RequestData(
                    KnowledgeBaseSearch(
                        parameters = SearchByStringParams(
                            text = searchText,
                            searchFragmentSize = 100,
                        ),
                        limit = 25,
                    )
                )
            )
        ) {
            is Try.Success -> result.value
            is Try.Failure -> return Try.Failure(result.error)
        }
        val items = response.response?.matchesArray?.map { item ->
            val path = item.ancestors.map { it.title }.joinToString(" / ")
            // Each match is wrapped as a lightweight KbArticle: its content is a single block
            // typed by the match type, holding the first snippet with newlines turned into spaces,
            // or "" when there is no snippet.
            KbSearchItem(
                ancestor = path,
                article = KbArticle(
                    id = item.id,
                    title = item.title,
                    content = KbContentBlockDto(
                        type = item.type.toString(),
                        text = item.snippets.firstOrNull()?.replace("\n", " ") ?: ""
                    ),
                    linkedEntities = mapOf(),
                    attachments = mapOf(),
                    isDraft = false,
                    publicOrgId = null,
                    ancestors = listOf(),
                )
            )
        } ?: return Try.Failure(Exception("ResponseIsNullError"))
        return Try.Success(items)
    }

    /**
     * withLock is inline, so the return inside the lambda leaves the function and the lock is
     * still released.
     */
    private suspend fun getCachedMainTopic(): KbTopic? {
        mainTopicCacheMutex.withLock {
            return cachedMainTopic
        }
    }

    private suspend fun setCachedMainTopic(topic: KbTopic) {
        mainTopicCacheMutex.withLock {
            cachedMainTopic = topic
        }
    }

    private suspend fun getCachedStructure(): KbStructure? {
        structureCacheMutex.withLock {
            return cachedStructure
        }
    }

    private suspend fun setCachedStructure(structure: KbStructure) {
        structureCacheMutex.withLock {
            cachedStructure = structure
        }
    }

    /**
     * Null lists become empty lists. Articles and drafts are mapped with the same tree-item mapper
     * as topics.
     */
    private fun mapStructure(structureDto: KbStructureDto): KbStructure {
        val topics = structureDto.topics ?: listOf()
        val drafts = structureDto.drafts ?: listOf()
        val sharedDrafts = structureDto.sharedDrafts ?: listOf()
        val articles = structureDto.articles ?: listOf()
        val mainTopicDto = structureDto.mainTopic

        return KbStructure(
            topics = topics.map { mapTopicItem(it) },
            drafts = drafts.map { mapTopicItem(it) },
            sharedDrafts = sharedDrafts.map { mapTopicItem(it) },
            articles = articles.map { mapTopicItem(it) },
            mainTopic = mainTopicDto?.let { mapTopicItem(it) }

        )
    }

    /**
     * The title comes from the cached structure by id rather than from the topic DTO, so it is
     * null when the id is not in the structure's itemsMap.
     */
    private suspend fun mapTopic(
        id: String,
        topic: KbTopicInfoDto,
        subtopicsDto: List<KbEntityTreeItemDto>,
        articlesDto: List<KbArticleListItemDto>,
        structure: KbStructure,
        linkedEntities: List<KbLinkedEntityDto>?,
        attachments: Map<String, KbAttachmentDto>,
        orgPublicData: KbOrganizationPublicDataDto?,
        ancestors: List<KbAncestorInfoDto>
    ): KbTopic {
        return KbTopic(
            id = id,
            title = getTitleFromCachedStructure(id),
            content = topic.content,
            subTopics = subtopicsDto.map { mapTopicItem(it) },
            articles = articlesDto.map { mapArticleItem(it) },
            structure = structure,
            linkedEntities = linkedEntities?.associateBy { it.id } ?: mapOf(),
            attachments = attachments,
            publicOrgId = orgPublicData?.organizationId,
            ancestors = ancestors
        )
    }

    /**
     * isDraft checks only the structure's drafts list, not sharedDrafts. It is false when the
     * structure is null.
     */
    private suspend fun mapArticle(
        articleDto: KbArticleInfoDto,
        linkedEntities: List<KbLinkedEntityDto>?,
        attachments: Map<String, KbAttachmentDto>?,
        structure: KbStructure?,
        orgPublicData: KbOrganizationPublicDataDto?,
        ancestors: List<KbAncestorInfoDto>
    ): KbArticle {
        return KbArticle(
            id = articleDto.id,
            title = getTitleFromCachedStructure(articleDto.id),
            content = articleDto.content,
            linkedEntities = linkedEntities?.associateBy { it.id } ?: mapOf(),
            attachments = attachments ?: mapOf(),
            isDraft = structure?.drafts?.any { it.id == articleDto.id } ?: false,
            publicOrgId = orgPublicData?.organizationId,
            ancestors = ancestors
        )
    }

    private suspend fun mapAccess(
        accessRights: KbFullEntityAccessRightsDto,
        hasReadonlyAccess: Boolean?,
        publicUrl: String?,
        kbAncestorInfo: KbAncestorInfoDto?,
        persons: List<Person>?
    ): KbAccess {

        return KbAccess(
            accessRights = accessRights,
            hasReadonlyAccess = hasReadonlyAccess ?: false,
            publicUrl = publicUrl,
            kbAncestorInfo = kbAncestorInfo,
            persons = persons
        )
    }

    /**
     * type and accessRight are read as indexes into their enum's values(). A null or out-of-range
     * value such as 99 falls back to Undefined or None.
     */
    private fun mapTopicItem(topicDto: KbEntityTreeItemDto): KbTopicItem {
        return KbTopicItem(
            id = topicDto.id,
            title = topicDto.title,
            parentTopicId = topicDto.parentTopicId,
            type = topicDto.type?.let { KbEntityType.values().getOrNull(it) } ?: KbEntityType.Undefined,
            order = topicDto.order,
            accessRight = topicDto.accessRight?.let { KbAccessRight.values().getOrNull(it) } ?: KbAccessRight.None,
            `public` = topicDto.isPublic ?: false,
            openForOrganization = topicDto.isOpenForOrganization ?: false
        )
    }

    private fun mapArticleItem(articleDto: KbArticleListItemDto): KbArticleItem {
        // A missing title becomes an empty string, while parentTopicId and order keep their nulls.
        return KbArticleItem(
            id = articleDto.id,
            title = articleDto.title ?: "",
            parentTopicId = articleDto.parentTopicId,
            order = articleDto.order
        )
    }

    /**
     * Returns null when the cache is empty or the id is not found, and never triggers a fetch.
     */
    private suspend fun getTitleFromCachedStructure(id: String): String? {
        return getCachedStructure()?.itemsMap?.get(id)?.title
    }

    /**
     * The versions request runs right away. Building the items is lazy: the iterator block runs
     * only when the caller first advances the returned iterator.
     */
    suspend fun getHistoryVersions(id: String): Try<Iterator<KbVersion>> {
        val responseData = when (val result = knowledgeService.getVersions(RequestData(GetEntityVersionsRequest(id)))) {
            is Try.Success -> result.value
            is Try.Failure -> return Try.Failure(result.error)
        }
        return responseData.response?.versions?.let { versions ->
            // Editors are looked up on each iteration step, in the order of the versions.
            Try.Success(iterator {
                // The block gets the version indexes, the versions, and this repository. Its
                // internal accountKey, personLocalStore and profiles are not read by any method of
                // this class.
                with(HistoryVersionsBlock(versions.indices.toList(), versions, this@KnowledgeBaseRepository)) { run() }
            })
        } ?: Try.Failure(IllegalArgumentException("Response is null: $id"))
    }

    companion object {
        /**
         * Log tag for every _L.i message written by this repository.
         */
        private const val TAG = "KnowledgeBaseRepository"
    }
}
