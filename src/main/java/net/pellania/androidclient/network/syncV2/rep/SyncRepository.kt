/*
 * Runs one user's sync loop. Callers queue sync waiters, single-task fetches and task-list
 * fetches; a round then drains those queues, uploads pending files, sends one SyncV2 request,
 * applies the reply to the local stores and broadcasts the outcome. The three queues and the
 * pendingSyncReq and isRunning flags are shared between caller threads and the repository's single
 * sync thread. Only tryLoop claims isRunning and only onEndLoop releases it, so a new round starts
 * either from idle or at the end of the previous round. A reply with hasMore, or work queued
 * during a round, starts another round at once. Callers get results by broadcast, keyed by the
 * request id each public method returns, or by resuming the syncLoop continuation.
 */
package net.pellania.androidclient.network.syncV2.rep

import android.content.Intent
import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.logAsNetwork
import net.pellania.androidclient.data.FavoritesList
import net.pellania.androidclient.data.FormData
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.data.Note
import net.pellania.androidclient.data.NotesList
import net.pellania.androidclient.data.PushNote
import net.pellania.androidclient.data.ServerError
import net.pellania.androidclient.data.SyncEvent
import net.pellania.androidclient.data.SyncEventNewNote
import net.pellania.androidclient.data.SyncEventNewTask
import net.pellania.androidclient.data.TaskGroup
import net.pellania.androidclient.data.TaskList
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.syncV2.SyncService
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgs
import net.pellania.androidclient.service.RequestQueueItem.ErrorCode
import net.pellania.androidclient.service.RequestQueueItem.Status
import net.pellania.androidclient.service.RequestQueueItem.Type
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.common.drain
import net.pellania.common.resume
import net.pellania.contract.data.ErrorCodes
import net.pellania.contract.data.PersonFavoritesDto
import net.pellania.contract.data.PersonTaskState
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.SearchSortType
import net.pellania.contract.data.SyncEventDto
import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam
import net.pellania.contract.data.SyncTaskListParamsDto
import net.pellania.contract.data.task.TaskDto
import net.pellania.contract.requests.SyncV2Request
import net.pellania.contract.responses.Sync2Response

/**
 * User-scoped, so each signed-in user gets one repository and one sync thread named after its
 * account key.
 */
@UserScope
class SyncRepository @Inject constructor(
    private val accountKey: AccountKey,
    private val syncService: SyncService,
    private val systemInfo: SystemInfo,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val tlcFactory: TaskListCalculatorFactory,
    private val formStore: ProjectFormLocalStore,
    private val taskStore: TaskLocalStore,
    private val profileStore: ProfileLocalStore,
    private val catalogStore: CatalogLocalStore,
    private val pushNoteStore: PushNoteLocalStore,
    private val favoritesStore: FavoritesLocalStore,
    private val pushTokenStore: PushTokenStore,
    private val serviceDeskKeyStore: ServiceDeskKeyStore,
    private val syncEventStore: SyncEventLocalStore,
    private val requestIdCounter: RequestIdCounter,
    private val ac: AccountController,
    private val cm: ConnectionManager,
    private val broadcaster: Broadcaster
) : CoroutineScope {
    companion object {
        private const val TAG = "SyncRepository"
    }

    /**
     * Continuations of syncLoop callers waiting for a round; each drained continuation is resumed
     * once with that round's result.
     */
    private val syncLoopRequestQueue = LinkedBlockingQueue<Continuation<Try<Int>>>()
    /**
     * True from the moment tryLoop claims a round until onEndLoop finds no work left; callers that
     * see it set only queue their request.
     */
    private val isRunning = AtomicBoolean(false)
    /**
     * Records a startSync call. If a round is already running, onEndLoop runs one more round for
     * it instead of dropping it.
     */
    private val pendingSyncReq = AtomicBoolean(false)

    /**
     * All rounds run on one dedicated thread. SupervisorJob keeps a failed round from cancelling
     * the scope, and the handler only logs errors that escape a round.
     */
    override val coroutineContext =
        newSingleThreadContext("Synchronizer $accountKey")
            .plus(SupervisorJob())
            .plus(CoroutineExceptionHandler { _, exception ->
                _L.e(TAG, exception, "syncV2 global error: ${exception.message}")
            })

    /**
     * Pending single-task fetches; drained when a round starts.
     */
    private val getTaskBroadRequestQueue = LinkedBlockingQueue<GetTaskReq>()

    /**
     * Queues a fetch of one task and returns its request id at once. The outcome arrives later as
     * a task-received broadcast carrying that id. fullReload makes the task's last note id go out
     * as 0, and needHeader sets the header flag for it in the device state. Every requested task
     * is also treated as a mandatory update.
     */
    fun getTaskBroadcastType(
        taskId: Long,
        fullReload: Boolean,
        needHeader: Boolean
    ): Int {
        _L.d(
            TAG,
            "getTaskBroadcastType, taskId: $taskId, fullReload: $fullReload, needHeader: $needHeader"
        )
        val requestId = requestIdCounter.next()
        getTaskBroadRequestQueue.add(
            GetTaskReq(
                requestId = requestId,
                taskId = taskId,
                fullReload = fullReload,
                needHeader = needHeader
            )
        )
        // Starts a round now if none is running; otherwise the running round's onEndLoop picks
        // this request up.
        tryLoop()
        return requestId
    }

    /**
     * Pending task-list fetches; drained when a round starts.
     */
    private val getTaskListBroadRequestQueue = LinkedBlockingQueue<GetTaskListReq>()

    /**
     * Queues a fetch of one task list and returns its request id. oldType is the local list type
     * id, and it tags both the stored list and the broadcast. The task-list-updated broadcast is
     * sent only if the reply holds a list result whose key matches this request.
     */
    fun getTaskListBroadcastType(
        oldType: Int,
        type: SyncListType,
        inboxGroup: Int?,
        loadMore: Boolean,
        activityState: SyncTaskActivityParam?,
        sortType: SearchSortType?,
        personId: Int?,
        personState: PersonTaskState?
    ): Int {
        val requestId = requestIdCounter.next()
        // A null activity state is stored as All. Because the activity state is part of the key
        // used to match the server's list result, the stored value must equal the result's for the
        // match to succeed. Participant and project filters are always null from this method.
        getTaskListBroadRequestQueue.add(
            GetTaskListReq(
                requestId = requestId,
                taskType = oldType,
                type = type,
                loadMore = loadMore,
                inboxGroup = inboxGroup,
                activityState = activityState ?: SyncTaskActivityParam.All,
                taskListSortMode = sortType,
                personId = personId,
                personState = personState,
                participantIds = null,
                projectIds = null
            )
        )
        tryLoop()
        return requestId
    }

    /**
     * Asks for one round without waiting for it. If a round is running, the flag set here makes
     * onEndLoop run another round afterwards.
     */
    fun startSync() {
        _L.i(TAG, "startSync")
        pendingSyncReq.set(true)
        tryLoop()
    }

    /**
     * Suspends the caller until a round finishes, then resumes it with Success of that round's
     * request id or Failure of its error. A call made while a round is running waits for the
     * following round, since waiters are drained only when a round starts.
     */
    suspend fun syncLoop(): Try<Int> = suspendCoroutine {
        syncLoopRequestQueue.add(it)
        tryLoop()
    }

    /**
     * getAndSet checks and claims the flag in one atomic step, so when several threads call at
     * once only one of them drains the queues and starts a round.
     */
    private fun tryLoop() {
        if (isRunning.getAndSet(true)) {
            _L.i(TAG, "tryLoop, sync is already running")
            return
        }

        val syncRequests = syncLoopRequestQueue.drain()
        val getTaskRequests = getTaskBroadRequestQueue.drain()
        val getTaskListRequests = getTaskListBroadRequestQueue.drain()
        // Cleared after draining because the round about to start covers any startSync made before
        // this point.
        pendingSyncReq.set(false)

        _L.i(TAG, "tryLoop, start loop")
        runLoop(syncRequests, getTaskRequests, getTaskListRequests)
    }

    /**
     * Called near the end of every round with the server's hasMore flag, or false after a failure.
     * It drains whatever arrived during the round. With no more pages and nothing queued it
     * releases isRunning; otherwise it starts the next round straight away and keeps holding the
     * flag.
     */
    private fun onEndLoop(hasMore: Boolean) {
        val syncRequests = syncLoopRequestQueue.drain()
        val getTaskRequests = getTaskBroadRequestQueue.drain()
        val getTaskListRequests = getTaskListBroadRequestQueue.drain()
        val hasPendingSync = pendingSyncReq.getAndSet(false)

        if (hasMore.not() &&
            syncRequests.isEmpty() &&
            getTaskRequests.isEmpty() &&
            getTaskListRequests.isEmpty() &&
            hasPendingSync.not()
        ) {
            _L.i(TAG, "onEndLoop exit sync loops")
            // The queues are checked again after the flag is released. A request queued between
            // the drain above and this line saw isRunning still true and returned without starting
            // a round, so tryLoop claims the flag again for it.
            isRunning.set(false)
            if (syncLoopRequestQueue.isNotEmpty() ||
                getTaskBroadRequestQueue.isNotEmpty() ||
                getTaskListBroadRequestQueue.isNotEmpty() ||
                pendingSyncReq.get()
            ) {
                tryLoop()
            }
            return
        }

        _L.i(TAG, "onEndLoop go to next loop")
        runLoop(syncRequests, getTaskRequests, getTaskListRequests)
    }

    /**
     * Copies each field's type id and table flag from the locally stored form definition onto the
     * event's form data, which is later sent in the request. The whole form is skipped when it is
     * not stored locally, and a field is skipped when the form does not define it.
     */
    private fun modifyFormData(formData: FormData) {
        val form = formStore.getForm(formData.id, false) ?: return
        formData.fd_fields?.forEach { field ->
            val formField = form.getFormFieldById(field.id) ?: return@forEach
            field.__fieldTypeId = formField.typeId
            field.__isATable = formField.isATable
        }
    }

    /**
     * One round on the sync thread: upload pending files, patch event forms, build and send the
     * request, and answer each queued task request and list request by broadcast. It then resumes
     * the syncLoop waiters, hands over to onEndLoop and finally broadcasts sync completion.
     */
    private fun runLoop(
        syncRequests: List<Continuation<Try<Int>>>,
        getTaskRequests: List<GetTaskReq>,
        getTaskListRequests: List<GetTaskListReq>
    ): Job = launch {
        // Uploads run before syncEventStore.syncEvents is read, so the events sent in this round
        // reflect what syncFilesUpload wrote back to the store.
        val hasFiles = syncEventStore.hasFilesForUpload()
        _L.d(TAG, "SyncThread.handleMessage, hasFiles: %b", hasFiles)
        if (hasFiles) {
            _L.d(TAG, "SyncThread.handleMessageHave, starting files upload")
            syncFilesUpload()
        }

        val syncEvents = syncEventStore.syncEvents
        _L.i(TAG, "runLoop syncEvents: ${syncEvents.contentToString()}")
        // Only new-task and new-note events carry form data; all other events pass through
        // unchanged.
        syncEvents.forEach {
            when (it) {
                is SyncEventNewTask -> it.createTaskParams?.form?.let { form ->
                    modifyFormData(form)
                }

                is SyncEventNewNote -> it.taskChangeParams?.form?.let { form ->
                    modifyFormData(form)
                }
            }
        }

        // Requested task ids, the subset asking for a full reload, and the subset needing headers
        // are computed separately. Each feeds a different part of the encoded device state.
        val taskRequestedTaskIds = getTaskRequests.map { it.taskId }.toSet()
        val overriddenTaskIds =
            getTaskRequests.filter { it.fullReload }.map { it.taskId }.toSet()
        // Tasks with pending push notes, regular or announcement, join the requested tasks. This
        // combined set becomes the mandatory-update set in the device state and, after the reply,
        // the set whose push notes are pruned.
        val acceptNotificationTaskIds = taskRequestedTaskIds +
                pushNoteStore.pushNotesList.pushNotes.map { it.taskId } +
                pushNoteStore.announcementPushNoteList.pushNotes.map { it.taskId }
        val needHeadersTaskIds = getTaskRequests.asSequence()
            .filter { it.needHeader }
            .map { it.taskId }
            .toSet()

        val syncRequest = createSyncRequest(
            syncEvents,
            getTaskListRequests,
            acceptNotificationTaskIds,
            overriddenTaskIds,
            needHeadersTaskIds
        )
        // Transport exceptions, a reply without a response body, and a failed Try from the service
        // all come back as Failure here.
        val syncTry = sync(syncRequest, getTaskListRequests, acceptNotificationTaskIds)

        // Each queued task request gets exactly one task-received broadcast, whatever the outcome
        // of the round.
        getTaskRequests.forEach { req ->
            val status: Status
            val code: ErrorCode?
            val msg: String?
            when (syncTry) {

                is Try.Success -> {
                    val gotTasks = syncTry.value.gotTaskIds
                    val gotAccessLostTasks = syncTry.value.accessLostToTasks
                    val taskId = req.taskId

                    // The order of these checks matters. Lost access wins even if a copy of the
                    // task is still stored. A task present locally counts as Ok even if this reply
                    // did not include it. A task the server sent that the store does not hold is a
                    // parse error, and anything else is reported as missing from the reply.
                    when {
                        gotAccessLostTasks.contains(taskId) -> {
                            status = Status.Fail
                            code = ErrorCode.AccessDenied
                            msg = "AccessDenied"
                        }
                        taskStore.getTask(taskId) != null -> {
                            status = Status.Ok
                            code = null
                            msg = null
                        }
                        gotTasks.contains(taskId) -> {
                            status = Status.Fail
                            code = ErrorCode.ResponseParseError
                            msg = "task $taskId not found in taskStore"
                            _L.e(TAG, msg)
                        }
                        else -> {
                            status = Status.Fail
                            code = ErrorCode.UnknownServerError
                            msg = "task $taskId not found in server response"
                            _L.e(TAG, msg)
                        }
                    }
                }

                is Try.Failure -> {
                    // In a failed round every queued task request is reported as a connection
                    // error with an empty message, whatever caused the failure.
                    status = Status.Fail
                    code = ErrorCode.ConnectionError
                    msg = ""
                }
            }
            broadcaster.sendTaskReceived(
                SbiCallbackArgs(
                    req.requestId,
                    Type.GetTask,
                    status,
                    code,
                    msg
                ),
                accountKey
            )
        }

        when (syncTry) {
            is Try.Failure -> {
                _L.d(TAG, "runLoop, Failure")
                val error = syncTry.error
                error.logAsNetwork(TAG, "runLoop, sync error: $error")

                // Each waiter drained for this round is resumed with the same error.
                syncRequests.resume(Try.Failure(error))
                // Passing false ends paging, so the loop stops unless new work was queued during
                // the round.
                onEndLoop(false)
            }
            is Try.Success -> {
                _L.d(TAG, "runLoop, Success")

                // Server list results are keyed by the same string getParamsKey builds for
                // requests. A queued list request whose key has no result gets no broadcast at
                // all.
                val taskListsResponseMap = syncTry.value.taskLists.associateBy { getParamsKey(it) }
                getTaskListRequests.forEach { taskListRequest ->
                    val result = taskListsResponseMap[getParamsKey(taskListRequest)] ?: return@forEach
                    // A list result with any error code is reported as a generic server failure;
                    // one without an error code is reported as Ok.
                    val args = if (result.errorCode == null) {
                        IRequestCallback.SbiCallbackArgsWithTaskList(
                            taskListRequest.requestId,
                            Type.GetTaskList,
                            Status.Ok,
                            null,
                            null,
                            taskListRequest.taskType
                        )
                    }
                    else IRequestCallback.SbiCallbackArgsWithTaskList(
                        taskListRequest.requestId,
                        Type.GetTaskList,
                        Status.Fail,
                        ErrorCode.UnknownServerError,
                        "UnknownServerError",
                        taskListRequest.taskType
                    )
                    broadcaster.sendTaskListUpdated(args, accountKey)
                }

                // Tells listeners which note ids arrived for each task in this reply.
                syncTry.value.taskNotes.forEach { (taskId, noteIds) ->
                    broadcaster.sendGotNotesForTask(taskId, noteIds.toLongArray(), accountKey)
                }

                // Waiters receive the sync request's own id, the same id used in the completion
                // broadcast below.
                syncRequests.resume(Try.Success(syncRequest.data.requestId))
                // The server's hasMore keeps the loop going for the next page even when nothing
                // else is queued.
                onEndLoop(syncTry.value.hasMore)
            }
        }

        // Runs after onEndLoop may have launched the next round. That round is dispatched to the
        // same single thread, so it starts only after this broadcast.
        sendSyncComplete(syncRequest.data.requestId, syncTry)
    }

    /**
     * Broadcasts the round's outcome under the Sync type with no error code. Only a successful
     * round updates the account's last successful sync time.
     */
    private fun sendSyncComplete(requestId: Int, syncTry: Try<SyncRes>) {
        val args = when (syncTry) {
            is Try.Failure ->
                SbiCallbackArgs(
                    requestId,
                    Type.Sync,
                    Status.Fail,
                    null,
                    ""
                )

            is Try.Success -> {
                ac.updateLastSuccessfulSync(accountKey)
                SbiCallbackArgs(
                    requestId,
                    Type.Sync,
                    Status.Ok,
                    null,
                    ""
                )
            }
        }
        broadcaster.sendSyncComplete(args, accountKey)
    }

    /**
     * Builds the sync request body from current local state. It includes the push token, every
     * account key on the device, the encoded per-task state, list parameters and the events that
     * convert to a DTO. It also adds catalog versions and the favorites sign, which defaults to
     * empty. Each request gets a new random UUID.
     */
    private fun createSyncRequest(
        syncEvents: Array<SyncEvent>,
        taskLisRequests: List<GetTaskListReq>,
        mandatoryUpdates: Set<Long>,
        fullReloadTaskIds: Set<Long>,
        needHeadersTaskIds: Set<Long>
    ) = RequestData(
        SyncV2Request(
            token = getNotificationToken(),
            activeUserIdsOnDevice = profileStore.getAllAccountKeys()
                .map { it.userId },
            deviceLocalState = createDeviceLocalState(
                mandatoryUpdates,
                fullReloadTaskIds,
                needHeadersTaskIds
            ),
            taskListParams = createTaskListsParams(taskLisRequests),
            events = syncEvents
                .mapNotNull { it.toSyncEventDto() },
            catalogsInfo = getCatalogInfo(),
            favoritesSign = favoritesStore.favoritesSign ?: "",
            requestUUID = UUID.randomUUID().toString()
        )
    )

    /**
     * Smallest item count asked for a list: 100 for the inbox, 50 for every other type.
     */
    private fun getMinMaxSize(type: SyncListType): Int = if (type == SyncListType.Inbox) 100 else 50

    /**
     * Turns queued list requests into list parameters. It then adds a default entry for each
     * standard list and each profile inbox group that no request already covers, so every round
     * also refreshes those lists.
     */
    private fun createTaskListsParams(taskLisRequests: List<GetTaskListReq>): List<SyncTaskListParamsDto> {
        val list = mutableListOf<SyncTaskListParamsDto>()
        taskLisRequests.forEach { req ->
            val localTaskList =
                taskStore.getTaskList(req.taskType, req.inboxGroup)?.tasksIdList?.size ?: 0
            // Asks for the larger of the minimum and the locally stored size, adding 50 for
            // loadMore. For example, an inbox request with 120 stored tasks asks for max(100, 120)
            // = 120, or max(100, 170) = 170 with loadMore.
            val maxCount = maxOf(
                getMinMaxSize(req.type),
                if (req.loadMore) localTaskList + 50 else localTaskList
            )
            list.add(
                SyncTaskListParamsDto(
                    type = req.type,
                    inboxGroup = req.inboxGroup,
                    maxItemCount = maxCount,
                    activityState = req.activityState,
                    taskListSortMode = req.taskListSortMode,
                    personId = req.personId,
                    personState = req.personState,
                    participantIds = req.participantIds,
                    projectIds = req.projectIds
                )
            )
        }


        // Standard lists that get a default entry unless a queued request without an inbox group
        // already names that type.
        val emptyTypes = mutableSetOf<SyncListType>(
            SyncListType.Inbox,
            SyncListType.Pinned,
            SyncListType.InboxDue,
            SyncListType.Recent,
            SyncListType.Following,
            SyncListType.Scheduled,
            SyncListType.Announcements
        )

        // Inbox groups of the user's profile; a queued request naming one of these groups removes
        // it from the defaults below.
        val profile = profileStore.getProfile(accountKey)
        val emptyInboxGroups = profile?.inboxGroups?.map { it.id }?.toMutableSet() ?: mutableSetOf()
        // A request with an inbox group removes only that group, not its list type. A request for
        // an inbox group therefore still leaves the plain Inbox default in place.
        list.forEach { params ->
            val inboxGroup = params.inboxGroup

            if (inboxGroup == null) {
                emptyTypes.remove(params.type)

            } else {
                emptyInboxGroups.remove(inboxGroup)
            }
        }

        // Default inbox-group entries ask for at least 50 items rather than the inbox minimum of
        // 100. They read the local list under id 6, the id storeTaskLists uses for Inbox.
        for (inboxGroup in emptyInboxGroups) {
            val localTaskListSize =
                taskStore.getTaskList(6, inboxGroup)?.tasksIdList?.size ?: 0
            list.add(
                SyncTaskListParamsDto(
                    type = SyncListType.Inbox,
                    inboxGroup = inboxGroup,
                    maxItemCount = maxOf(50, localTaskListSize),
                    activityState = SyncTaskActivityParam.All,
                    taskListSortMode = null,
                    personId = null,
                    personState = null,
                    participantIds = null,
                    projectIds = null
                )
            )
        }

        // Each remaining standard list asks for its minimum or its local size, whichever is
        // larger. Only announcements get a sort mode, most recently created.
        for (listType in emptyTypes) {
            val listTypeEntity = toListTypeEntity(listType, null)
            val localTaskListSize = taskStore.getTaskList(listTypeEntity)?.tasksIdList?.size ?: 0
            list.add(
                SyncTaskListParamsDto(
                    type = listType,
                    inboxGroup = null,
                    maxItemCount = maxOf(getMinMaxSize(listType), localTaskListSize),
                    activityState = SyncTaskActivityParam.All,
                    taskListSortMode = if (listType == SyncListType.Announcements) SearchSortType.RecentCreated else null,
                    personId = null,
                    personState = null,
                    participantIds = null,
                    projectIds = null
                )
            )
        }

        return list
    }

    /**
     * The stored push token as UTF-8 bytes, or an empty array when no token is stored; device id
     * and client type come from SystemInfo.
     */
    private fun getNotificationToken() = SyncV2Request.NotificationTokenDto(
        token = try {
            pushTokenStore.pushToken?.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            _L.e(this::class.java.simpleName, e, "token.getBytes exception", e)
            null
        } ?: byteArrayOf(),
        deviceId = systemInfo.deviceId,
        clientType = systemInfo.clientType
    )

    /**
     * Encodes the per-task sync state as Base64, without line breaks, over fixed 25-byte
     * little-endian records. Each record holds the task id (8 bytes), last note id (8), last read
     * note id (8) and a flag byte. Every stored task comes first. Then comes one record with both
     * note ids 0 for each mandatory-update task that is not stored locally.
     */
    private fun createDeviceLocalState(
        mandatoryUpdates: Set<Long>,
        fullReloadTaskIds: Set<Long>,
        needHeadersTaskIds: Set<Long>
    ): String {
        val tasksInfo = taskStore.getTasksInfo()
        val updatedIds = hashSetOf<Long>()

        val bufWithLastNotes = ByteBuffer.allocate(tasksInfo.size * 25)
            .order(ByteOrder.LITTLE_ENDIAN)
        for (ti in tasksInfo) {
            val mandatoryUpdate = mandatoryUpdates.contains(ti.taskId)
            val hasHeader = needHeadersTaskIds.contains(ti.taskId)

            // Flag bits are 0x40 when the task has an accessible private channel, 0x80 for a
            // mandatory update and 0x20 when a header is requested. For example, a stored
            // mandatory task with a header and a private channel gets 0xE0.
            var flags = if (ti.hasAccessiblePrivateChannel) 0x40 else 0

            if (mandatoryUpdate) {
                flags = flags or 0x80
                updatedIds.add(ti.taskId)
            }

            if (hasHeader) flags = flags or 0x20
            // A full reload sends last note id 0 but keeps the real last read note id.
            val lastNoteId = if (fullReloadTaskIds.contains(ti.taskId)) 0L else ti.lastNoteId
            bufWithLastNotes.putLong(ti.taskId)
                .putLong(lastNoteId)
                .putLong(ti.lastReadNoteId)
                .put(flags.toByte())
        }

        // Sized from the mandatory ids not already written above, so each remaining id gets
        // exactly one record. With 5 mandatory ids of which 3 are stored, this buffer holds 2 × 25
        // = 50 bytes.
        val bufMandatoryUpdates = ByteBuffer.allocate((mandatoryUpdates.size - updatedIds.size) * 25)
            .order(ByteOrder.LITTLE_ENDIAN)

        for (updateId in mandatoryUpdates) {
            if (updatedIds.contains(updateId).not()) {
                val needHeader = needHeadersTaskIds.contains(updateId)
                val flags = 0x80 or if (needHeader) 0x20 else 0

                bufMandatoryUpdates
                    .putLong(updateId)
                    .putLong(0L) // lastNoteId
                    .putLong(0L) // lastReadNoteId
                    .put(flags.toByte())
            }
        }

        // Both buffers are sized for exactly the records written into them, so their backing
        // arrays have no unused tail when they are joined.
        return Base64.encodeToString(
            bufWithLastNotes.array() + bufMandatoryUpdates.array(),
            Base64.NO_WRAP
        )
    }

    /**
     * Encodes each stored catalog as a 12-byte little-endian record of id (4 bytes) and object
     * version (8), Base64 without line breaks. getCatalogIdsFromBase64 reads the same layout back.
     */
    private fun getCatalogInfo(): String {
        val allCatalogs = catalogStore.getAllCatalogs()
        val buf = ByteBuffer.allocate(allCatalogs.size * 12).order(ByteOrder.LITTLE_ENDIAN)
        for (catalog in allCatalogs) {
            buf.putInt(catalog.id).putLong(catalog.objectVersion)
        }
        return Base64.encodeToString(buf.array(), Base64.NO_WRAP)
    }

    /**
     * Uploads the pending attachments one at a time on the sync thread, skipping entries without
     * an attachment. An upload that returns a GUID marks the attachment uploaded and writes its
     * sync event back through updateSyncEvent. A null GUID leaves the attachment not marked as
     * uploaded.
     */
    private fun syncFilesUpload() {
        _L.clearTag("FilesUpload")
        _L.d(TAG, "FilesUpload", "syncFilesUpload start")

        val files = syncEventStore.filesForUpload
        _L.d(TAG, "FilesUpload", "Files to upload: %d", files.size)

        files.keys.forEach {
            val attach = it.attach ?: return@forEach
            _L.v(
                TAG,
                "FilesUpload",
                "  ...upload: file: \"%s\", tid: %d, nid: %d",
                attach.filePath,
                attach.taskId,
                attach.noteId
            )

            // Uses the attachment's own name when it is set; otherwise the last path segment. For
            // example, /sdcard/x/photo.png gives photo.png, while a path with no slash or ending
            // in a slash falls back to Picture.jpg.
            var fileName = when {
                attach.fileName.isNullOrEmpty().not() -> attach.fileName
                else -> {
                    val matcher = Pattern.compile(".*/(.+)$").matcher(attach.filePath)
                    if (matcher.find()) {
                        matcher.group(1)
                    } else {
                        "Picture.jpg"
                    }
                }
            }

            _L.v(
                TAG,
                "syncFilesUpload",
                "  ...upload: starting file[%s]: (%s) %s, isEncrypted: %s",
                attach.fileType, fileName, attach.filePath
            )
            val guid = cm.sendUploadFile(accountKey, attach.filePath, fileName)
            // The GUID is stored on the entry even when it is null, before the check below.
            it.guid = guid

            if (guid == null) {
                _L.w(TAG, "syncFilesUpload", "  ...upload: uploading failed, GUID is null")
                return@forEach
            }

            _L.d(TAG, "syncFilesUpload", "  ...upload: done")
            attach.uploaded = true
            syncEventStore.updateSyncEvent(files[it])
        }

        _L.d(TAG, "FilesUpload", "syncFilesUpload end")
    }

    /**
     * Sends the request and, when the reply has a response body, applies it to the stores in a
     * fixed order: tasks and notes, lists, favorites, service desk key, catalogs, event results,
     * then push-note pruning and note-update broadcasts. A thrown transport exception, a missing
     * response body and a failed Try from the service each become Failure without touching the
     * stores.
     */
    private suspend fun sync(
        request: RequestData<SyncV2Request>,
        getTaskListRequests: List<GetTaskListReq>,
        mandatoryUpdates: Set<Long>
    ): Try<SyncRes> {
        val taskIds = ArrayList<Long>()
        val gotTasks = HashMap<Long, Long>()
        val taskNotesMap = HashMap<Long, List<Long>>()
        val noteUpdates = ArrayList<Intent>()
        val syncTry = try {
            syncService.sync(request)
        } catch (e: Exception) {
            e.logAsNetwork(TAG, "sync error: $e")
            return Try.Failure(e)
        }

        return when (syncTry) {
            is Try.Success -> {
                val response = syncTry.value.response
                    ?: return Try.Failure(Exception("Sync error: ${syncTry.value.error}"))

                // Fills gotTasks with each received task's last note id and taskNotesMap with its
                // note ids; both feed push-note pruning and the round result.
                storeTasksAndNotes(
                    response.accessLostToTasks ?: emptyList(),
                    response.tasks ?: emptyList(),
                    gotTasks,
                    taskNotesMap
                )

                // Lists are stored only when the reply contains them; an absent field leaves local
                // lists as they are.
                response.taskLists?.let { storeTaskLists(it, getTaskListRequests) }
                // Called even when both values are null; each one is stored only when present.
                storeFavorites(response.favorites, response.favoritesSign)
                response.serviceDeskKey?.let { storeServiceDeskKey(it) }
                response.catalogInfo?.let { updateCatalogs(it) }

                response.eventResults?.let {
                    // Event results are matched by event id to the events that went out in this
                    // same request.
                    val requestEvents = request.data.events?.associateBy { it.eventId } ?: emptyMap()
                    processSyncEvents(
                        it,
                        requestEvents,
                        taskIds,
                        noteUpdates
                    )
                }

                // after storing tasks and notes we can remove push note entries for them
                removeOldPushNotes(
                    gotTasks,
                    response.accessLostToTasks?.toSet() ?: emptySet(),
                    mandatoryUpdates
                )

                // Note id replacements are broadcast only after every event result has been
                // processed and the push notes pruned.
                for (note in noteUpdates) {
                    broadcaster.sendNoteUpdates(note, accountKey)
                }

                // A missing hasMore counts as false, which ends paging.
                val syncRes = SyncRes(
                    hasMore = response.hasMore ?: false,
                    taskNotes = taskNotesMap,
                    gotTaskIds = gotTasks.keys,
                    taskLists = response.taskLists ?: emptyList(),
                    accessLostToTasks = response.accessLostToTasks?.toSet() ?: emptySet()
                )

                Try.Success(syncRes)
            }
            is Try.Failure -> {
                _L.d(TAG, "sync server error: ${syncTry.error}")
                Try.Failure(syncTry.error)
            }
        }
    }

    /**
     * Removes the local items of every catalog id the server listed; the versions in the payload
     * are not used.
     */
    private fun updateCatalogs(catalogInfo: String) {
        val catalogIds = getCatalogIdsFromBase64(catalogInfo)
        catalogStore.removeCatalogItems(catalogIds)
    }


    /**
     * Reads 12-byte records while at least 12 bytes remain, keeping the 4-byte id and skipping the
     * 8-byte version. A trailing partial record is ignored, so 30 bytes give two ids and 6 unread
     * bytes. A decode error is logged and yields an empty list.
     */
    private fun getCatalogIdsFromBase64(base64String: String): List<Int> {
        val catalogIds = mutableListOf<Int>()
        try {
            val data = Base64.decode(base64String, Base64.DEFAULT)
            val buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
            while (buf.limit() - buf.position() >= 12) {
                catalogIds.add(buf.int)
                buf.long
            }
        } catch (e: Exception) {
            _L.e(TAG, e, "getCatalogIdsFromBase64, parse base64String error, base64String: %s", base64String)
        }
        return catalogIds
    }

    /**
     * Joins the list type, inbox group, activity state, person id, person state and both id lists
     * by their string forms, with no separator. Sort mode and loadMore are not part of the key, so
     * two queued requests that differ only there share one key. In storeTaskLists the later of the
     * two wins the map entry.
     */
    private fun getParamsKey(
        type: SyncListType?,
        inboxGroup: Int?,
        activityState: SyncTaskActivityParam?,
        personId: Int?,
        personState: PersonTaskState?,
        participantIds: List<Int>?,
        projectIds: List<Int>?,
    ) = "${type}$inboxGroup$activityState$personId$personState$participantIds$projectIds"

    /**
     * Key for a server list result; the person and id-list parts come from its optional params and
     * become null when params are absent.
     */
    private fun getParamsKey(dto: Sync2Response.TaskListResultDto): String {
        return getParamsKey(
            dto.type,
            dto.inboxGroup,
            dto.activityState,
            dto.params?.personId,
            dto.params?.personState,
            dto.params?.participantIds,
            dto.params?.projectIds
        )
    }

    private fun getParamsKey(req: GetTaskListReq): String {
        return getParamsKey(
            req.type,
            req.inboxGroup,
            req.activityState,
            req.personId,
            req.personState,
            req.participantIds,
            req.projectIds
        )
    }

    /**
     * Stores each error-free list result as a TaskList with a single group holding its task ids,
     * under a local list type id. Results whose type has no id are skipped.
     */
    private fun storeTaskLists(
        taskListsDto: List<Sync2Response.TaskListResultDto>,
        requests: List<GetTaskListReq>
    ) {
        val requestsMap = requests.associateBy { getParamsKey(it) }

        for (taskList in taskListsDto) {
            if (taskList.errorCode != null) continue

            // When a queued request has the same key, its local type id is used instead of the
            // default mapping below, so the list is stored under the id the caller queued.
            val req = requestsMap[getParamsKey(taskList)]
            // task list type ids of the local store
            val tlType = if (req != null) {
                req.taskType
            } else when (taskList.type) {
                // Default ids apply when no request matches, as with the default entries added by
                // createTaskListsParams; Undefined maps to null and that result is skipped.
                SyncListType.Inbox -> 6
                SyncListType.Pinned -> 7
                SyncListType.InboxDue -> -9
                SyncListType.Recent -> 2
                SyncListType.Following -> 10
                SyncListType.Scheduled -> 9
                SyncListType.Announcements -> 5
                SyncListType.ByMe -> 1
                SyncListType.All -> 3
                SyncListType.Search -> 4
                SyncListType.Undefined -> null
            } ?: continue

            val record = TaskList().apply {
                // Lists with no matching request are stored with request id 0.
                this.__requestId = req?.requestId ?: 0
                this.type = tlType

                this.groups = arrayListOf(
                    TaskGroup().apply {
                        tasksList = taskList.taskIds?.toMutableList() ?: mutableListOf()
                    }
                )

                this.hasMore = taskList.hasMore ?: false
                this.lastUpdated = System.currentTimeMillis()
                // The last refresh attempt is recorded as the same moment as the last update.
                this.lastRefreshTryTime = lastUpdated
                this.inboxGroup = taskList.inboxGroup
                this.unreadTasksCounter = taskList.unreadTasksCounter ?: 0
            }

            taskStore.updateSync2TaskList(record, taskCalculatorFactory.create(), tlcFactory)
        }
    }

    /**
     * Drops push notes for tasks whose access was lost, for tasks in the mandatory set, and for
     * notes that a received task already covers. Returns early when all three inputs are empty.
     */
    private fun removeOldPushNotes(
        gotTasks: Map<Long, Long>,
        accessLostToTasks: Set<Long>,
        mandatoryUpdates: Set<Long>
    ) {
        if (gotTasks.isEmpty() && accessLostToTasks.isEmpty() && mandatoryUpdates.isEmpty()) return
        val notesToDelete = HashSet<Long>()
        fillToDelete(
            accessLostToTasks,
            mandatoryUpdates,
            notesToDelete,
            gotTasks,
            pushNoteStore.pushNotesList.pushNotes
        )
        fillToDelete(
            accessLostToTasks,
            mandatoryUpdates,
            notesToDelete,
            gotTasks,
            pushNoteStore.announcementPushNoteList.pushNotes
        )
        // Regular and announcement notes are collected into one set and removed in a single call.
        pushNoteStore.removePushNotes(notesToDelete)
    }

    /**
     * A push note is marked for deletion when its task lost access, is in the mandatory set, or
     * arrived with a last note id at or beyond the note's id. For example, a task received with
     * last note 500 clears push notes 480 and 500 but keeps 510.
     */
    private fun fillToDelete(
        accessLostToTasks: Set<Long>,
        mandatoryUpdates: Set<Long>,
        notesToDelete: MutableSet<Long>,
        gotTasks: Map<Long, Long>,
        pushNotes: List<PushNote>
    ) {
        for (pushNote in pushNotes) {
            if (accessLostToTasks.contains(pushNote.taskId) ||
                mandatoryUpdates.contains(pushNote.taskId) ||
                gotTasks[pushNote.taskId]?.let { it >= pushNote.noteId } == true
            ) {

                notesToDelete.add(pushNote.noteId)
            }
        }
    }

    private fun storeServiceDeskKey(serviceDeskKey: String) {
        serviceDeskKeyStore.serviceDeskKey = serviceDeskKey
    }

    /**
     * The list and the sign are stored independently, so a reply can update either one alone.
     */
    private fun storeFavorites(favorites: List<PersonFavoritesDto>?, favoritesSign: String?) {
        if (favorites != null) {
            favoritesStore.storeFavoritesList(FavoritesList(favorites.map { it.toFavoriteEntity() } as ArrayList))
        }
        if (favoritesSign != null) {
            favoritesStore.favoritesSign = favoritesSign
        }
    }

    /**
     * Matches each event result to the sent event with the same id, applies its outcome locally
     * and records it through onSyncEventHandled. Results with no id or an unknown id are logged
     * and skipped. Events left without a result are then recorded as failed with the
     * MissSyncResult code.
     */
    private fun processSyncEvents(
        eventResults: List<Sync2Response.SyncEventResultDto>,
        syncEvents: Map<String, SyncEventDto>,
        syncedTasks: ArrayList<Long>,
        noteUpdates: ArrayList<Intent>
    ) {
        _L.i(TAG, "processSyncEvents eventResults: $eventResults")

        val tasksNewIds = mutableListOf<Long>()
        val tasksTempIds = mutableListOf<Long>()

        // Works on a copy and removes each matched event, so whatever remains after the loop got
        // no result in this reply.
        val syncEvents = HashMap(syncEvents)

        for (eventResult in eventResults) {
            if (eventResult.eventId == null) {
                _L.e(TAG, "processSyncEvents, eventResult.eventId is null")
                continue
            }

            val event = syncEvents.remove(eventResult.eventId)

            if (event == null) {
                _L.e(TAG, "processSyncEvents, unknown eventId ${eventResult.eventId}")
                continue
            }

            val res = GeneralParseResult.SyncEventResult()
            res.eventId = eventResult.eventId

            // result types: -1 failure, 0 ok, 1 new task, 2 new note
            val errors = eventResult.errors
            // Any reported error marks the event failed, whatever kind of event it is.
            if (!errors.isNullOrEmpty()) {
                res.type = -1
                res.errors = errors.map { it.toErrorEntity() } as ArrayList<ServerError>
            } else when (event) {
                is SyncEventDto.DeleteTask -> {
                    res.type = 0
                }

                is SyncEventDto.NewNote -> {
                    val newNotId = event.noteId
                    val newTaskNoteId = eventResult.newTaskNoteId

                    // Both the temporary note id and the server's new note id are needed; if
                    // either is missing, the event fails with code -2.
                    if (newNotId == null || newTaskNoteId == null) {
                        res.type = -1
                        res.errors = arrayListOf(ServerError("temp id missing", -2))
                    } else {
                        // A null task id is recorded as 0.
                        syncedTasks.add(event.params.taskId ?: 0)

                        val noteIntent = Intent("UPDATE_NOTE")
                        noteIntent.putExtra("BROADCASTER_TASK_ID_EXTRA", event.params.taskId)
                        noteIntent.putExtra("BROADCASTER_OLD_NOTE_ID_EXTRA", event.noteId)
                        noteIntent.putExtra("BROADCASTER_NEW_NOTE_ID_EXTRA", eventResult.newTaskNoteId)
                        noteUpdates.add(noteIntent)

                        // Re-keys the stored note from its temporary id to the server id.
                        taskStore.replaceNote(newNotId, newTaskNoteId)

                        res.type = 2
                        res.newId = newTaskNoteId
                        res.tempId = newNotId
                    }
                }

                is SyncEventDto.NewTask -> {
                    val newTaskId = eventResult.newTaskId

                    if (newTaskId == null) {
                        res.type = -1
                        res.errors = arrayListOf(ServerError("temp id missing", -2))
                    } else {
                        syncedTasks.add(newTaskId)

                        // The temporary task id, or 0 when it is absent, is replaced by the server
                        // id in the store.
                        val oldTaskId = event.params.taskId ?: 0
                        taskStore.replaceTask(oldTaskId, newTaskId)

                        res.type = 1
                        res.newId = newTaskId
                        res.tempId = event.params.taskId ?: 0
                        tasksNewIds.add(res.newId)
                        tasksTempIds.add(res.tempId)
                    }
                }

                is SyncEventDto.ReadTask -> {
                    taskStore.applyReadEventResult(event.taskId, event.readNoteId)
                    res.type = 0
                }

                is SyncEventDto.TakeFromQueue -> res.type = 0
            }

            syncEventStore.onSyncEventHandled(res)
            // Sent after every result, including ones that are not new tasks. Because the id lists
            // accumulate across the loop, each broadcast repeats all pairs collected so far.
            broadcaster.sendTasksUpdated(
                "sync2",
                tasksTempIds.toLongArray(),
                tasksNewIds.toLongArray()
            )
        }

        // Each event sent but never answered gets a failure result with the MissSyncResult code.
        for (event in syncEvents.values) {
            _L.e(
                TAG,
                "processSyncEvents: unhandled sync event: ${event.eventId}, ${event.type}"
            )
            val res = GeneralParseResult.SyncEventResult()
            res.eventId = event.eventId
            res.type = -1
            res.errors =
                arrayListOf(ServerError("sync result didn't arrive ${event.eventId}, ${event.type}", ErrorCodes.MissSyncResult.id))
            syncEventStore.onSyncEventHandled(res)
        }
    }

    /**
     * Stores each received task with its notes and records its note ids and last note id for the
     * caller. It then drops tasks whose access was lost, first from the push note list and then
     * from the store.
     */
    private fun storeTasksAndNotes(
        accessLostToTasks: List<Long>,
        tasks: List<TaskDto>,
        gotTasks: HashMap<Long, Long>,
        taskNotesMap: HashMap<Long, List<Long>>
    ) {
        // create calculator once per all tasks
        val calculator = taskCalculatorFactory.create()

        for (taskDto in tasks) {
            // A task with no notes gets an empty list.
            val notesList = taskDto.notes?.map { it.toNoteEntity() } as ArrayList<Note>? ?: ArrayList()
            //we need to add all notes to notesCache
            notesList.forEach {
                it.taskId = taskDto.id
                taskStore.addNoteToCache(it)
            }
            val notesRecord = NotesList().apply {
                taskId = taskDto.id
                notes = notesList
            }

            val taskRecord = taskDto.toTaskEntity()

            // These note ids become the got-notes broadcast for the task in runLoop.
            taskNotesMap[taskDto.id] = notesRecord.notes.map { it.id }
            // The last note id kept here is what removeOldPushNotes compares with push note ids.
            gotTasks[taskDto.id] = taskRecord.lastNoteId
            taskStore.addTaskWithNotesFromSync2(taskRecord, notesRecord, calculator)
        }

        taskStore.removeInaccessibleTasksFromPushNotesList(accessLostToTasks)
        // remove after push note update!
        taskStore.removeTasks(accessLostToTasks)
    }

    /**
     * Any inbox group reads the local inbox list, id 6, whatever listType is given; a list that is
     * not stored counts as having no next page.
     */
    fun hasNextPage(listType: Int, inboxGroup: Int?): Boolean {
        return taskStore.getTaskList(if (inboxGroup != null) 6 else listType, inboxGroup)?.hasMore ?: false
    }
}
