/*
 * Turns screen-level calls into queued JSON-RPC requests and turns the queue's answers into
 * broadcasts. Each queued request method goes through send, which creates a RequestQueueItem, lets
 * the caller's lambda build the request around that item's id, and hands both to RequestQueue.
 * InvokeCallback receives each answer, starts a logout on a not-logged-in error, and picks the
 * broadcast by request type, wrapping the parsed result in the matching callback-args class.
 * updatedPersonIds carries state from a profile request to its answer. The overloads that take a
 * person id resolve it through keyOf, which throws when no signed-in account matches.
 */
package net.pellania.androidclient.service

import android.content.Intent
import android.net.Uri
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import javax.inject.Inject
import net.pellania.androidclient.P
import net.pellania.androidclient.common._L
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.data.remote.RegisterRequestParams
import net.pellania.androidclient.data.remote.TaskListRequestParams
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.requests.avatar_set.SetAvatarRequest
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarRequest
import net.pellania.androidclient.network.requests.catalogs_get.CatalogsRequest
import net.pellania.androidclient.network.requests.email_code_send.SendCodeToEmailRequest
import net.pellania.androidclient.network.requests.file.file_change.ChangeFileRequest
import net.pellania.androidclient.network.requests.file.file_create.CreateFileRequest
import net.pellania.androidclient.network.requests.file.file_get.GetFileRequest
import net.pellania.androidclient.network.requests.file.file_new_version.NewVersionFileRequest
import net.pellania.androidclient.network.requests.filelist_get.GetFileListRequest
import net.pellania.androidclient.network.requests.form_template_get.GetFormTemplateRequest
import net.pellania.androidclient.network.requests.forms_get.GetFormsRequest
import net.pellania.androidclient.network.requests.friendship_break.BreakFriendshipRequest
import net.pellania.androidclient.network.requests.friendship_create.FriendshipRequest
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.network.requests.invite_to_org.CreateBusinessPartnerOrganizationRequest
import net.pellania.androidclient.network.requests.invite_to_org.InvitationRequest
import net.pellania.androidclient.network.requests.invite_to_org.InviteToBusinessPartnerOrganizationRequest
import net.pellania.androidclient.network.requests.invite_to_org.InviteToPellaniaRequest
import net.pellania.androidclient.network.requests.org_control_transfer.TransferControlOfOrganizationRequest
import net.pellania.androidclient.network.requests.org_invite_url_build.BuildOrgInviteUrl
import net.pellania.androidclient.network.requests.org_invite_url_clear.ClearOrgInviteUrlRequest
import net.pellania.androidclient.network.requests.org_logo_set.SetOrgLogoRequest
import net.pellania.androidclient.network.requests.org_name_change.ChangeOrganizationNameRequest
import net.pellania.androidclient.network.requests.org_settings_change.ChangeSettingsRequest
import net.pellania.androidclient.network.requests.person_fire.FirePersonRequest
import net.pellania.androidclient.network.requests.pending_invites_get.GetPendingInvitesRequest
import net.pellania.androidclient.network.requests.person_get.GetPerson
import net.pellania.androidclient.network.requests.person_status_update.UpdatePersonStatusRequest
import net.pellania.androidclient.network.requests.profile_update.UpdateProfileRequest
import net.pellania.androidclient.network.requests.project.project_change.ChangeProjectRequest
import net.pellania.androidclient.network.requests.project.project_create.CreateProjectRequest
import net.pellania.androidclient.network.requests.project.project_delete.DeleteProjectRequest
import net.pellania.androidclient.network.requests.project_list_get.GetProjectListRequest
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsRequest
import net.pellania.androidclient.network.requests.recurring_task.create.CreateRecurringTaskRequest
import net.pellania.androidclient.network.requests.recurring_task.delete.DeleteRecurringTaskRequest
import net.pellania.androidclient.network.requests.recurring_task.get.GetRecurringTasksRequest
import net.pellania.androidclient.network.requests.recurring_task.update.UpdateRecurringTaskRequest
import net.pellania.androidclient.network.requests.role.role_add.AddRoleRequest
import net.pellania.androidclient.network.requests.role.role_change.ChangeRoleRequest
import net.pellania.androidclient.network.requests.role.role_delete.DeleteRoleRequest
import net.pellania.androidclient.network.requests.roles_get.GetRolesRequest
import net.pellania.androidclient.network.requests.search.get_familiar_v3.GetFamiliarV3CompletionRequest
import net.pellania.androidclient.network.requests.search.persons.SearchPersonRequest
import net.pellania.androidclient.network.requests.search.relevance.RelevanceSearchRequest
import net.pellania.androidclient.network.requests.statuses_default_get.DefaultStatusesRequest
import net.pellania.androidclient.network.requests.tasklist_get.TaskListRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManager
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImageIntentMapper
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.IRequestCallback.CallbackArgs
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgs
import net.pellania.androidclient.service.RequestQueueItem.Type
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.common.ZenvirenConstants
import net.pellania.common.cookie.toHeaderValue
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.uploadFileUrl
import net.pellania.common.dagger.AppScope
import net.pellania.contract.ContractUtils
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val TAG = "ConnectionManager"

/**
 * The app's door to the legacy JSON-RPC service (POST <account>/services/ClientServiceV2.svc/<name>).
 *
 * Each request method builds its request, queues it in RequestQueue for the given account and
 * returns at once with the request id. RequestQueue sends it on its own thread, parses the answer
 * into the cache and calls back here; the outcome then goes out as the broadcast that the screens
 * listen to (Broadcaster), carrying the request id so a screen can tell its own answer. The file
 * upload is the one blocking call: it goes to the account's file service and returns the file GUID.
 */
@AppScope
class ConnectionManager @Inject constructor(
    private val ac: AccountController,
    private val dirManagerTemp: DirManagerTemp,
    private val pm: PreferencesManager,
    private val logoutBus: LogoutBus,
    private val systemInfo: SystemInfo,
    private val broadcaster: Broadcaster,
    private val cookieStore: CookieStore,
    private val requestQueue: RequestQueue
) : IRequestCallback {

    /**
     * Avatar and logo uploads run here, one at a time, off the caller's (main) thread.
     */
    /**
     * Person of each profile update under way, by request id; the answer names the person.
     */
    private val updatedPersonIds = ConcurrentHashMap<Int, Int>()

    /**
     * A single thread runs the uploads one after another in the order they were submitted, so two
     * uploads never overlap; the thread's name shows up in logs.
     */
    private val uploadExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, "cm_upload") }

    // ---------------------------------------------------------------------------------------------
    // Queueing

    /**
     * The request gets the queue item's id, which is the id RequestQueue answers under.
     */
    private fun send(
        type: Type,
        accountKey: AccountKey,
        needsCacheForResponse: Boolean = true,
        build: (requestId: Int) -> BaseRequest
    ): Int {
        // The item, and with it the request id, exists before build runs, because each request is
        // built around its id.
        val item = RequestQueueItem(type, this, accountKey)
        // build runs on the caller's thread before anything is queued, which is why updateProfile
        // can record its person before any answer can arrive.
        val request = build(item.id)
        // Only the contacts overloads of inviteToZenviren let the caller pass false; every other
        // method keeps the default of true.
        request.setDoesNeedCacheForResponse(needsCacheForResponse)
        _L.d(TAG, "send#%d[%s] %s", item.id, type, accountKey)
        // fireRequest returns without waiting for the answer, which comes back later through
        // InvokeCallback.
        requestQueue.fireRequest(request, item, accountKey)
        return item.id
    }

    /**
     * Old screens still know an account only by the person id it signed in with.
     */
    private fun keyOf(userId: Int): AccountKey =
        ac.authorizedAccountKeys.firstOrNull { it.userId == userId }
            ?: ac.currentAccountKey?.takeIf { it.userId == userId }
            ?: throw IllegalArgumentException("No signed-in account with user id $userId")

    /**
     * Old screens ask for a sync by person id; the account's sync repository runs it.
     */
    fun startSync(userId: Int) {
        // keyOf looks first among the authorized accounts and then at the current account. It
        // throws IllegalArgumentException when neither has this person id, so a stale id fails
        // here instead of starting any sync.
        P.getUserComponentStatic(keyOf(userId)).syncRepository().startSync()
    }

    /**
     * Takes the id that a request method returned; the answer is that of RequestQueue, which holds
     * the items still waiting.
     */
    fun doesRequestQueueContainRequest(requestId: Int): Boolean = requestQueue.containsRequestId(requestId)

    /**
     * Drops the account's requests that are still waiting; their answers go unheard.
     */
    fun clearQueueFor(accountKey: AccountKey) = requestQueue.clearQueueFor(accountKey)

    // ---------------------------------------------------------------------------------------------
    // Persons, search and suggestions

    fun getFamiliarV3Completion(accountKey: AccountKey, searchText: String): Int =
        send(Type.GetFamiliarV3Completion, accountKey) { GetFamiliarV3CompletionRequest(it, systemInfo, searchText) }

    fun searchPersons(searchText: String, maxCount: Int, accountKey: AccountKey): Int =
        send(Type.SearchPersons, accountKey) { SearchPersonRequest(it, systemInfo, searchText, maxCount) }

    /**
     * Like every overload that takes a person id, this resolves the account through keyOf first,
     * so an unknown id throws before anything is queued.
     */
    fun getPendingInvites(userId: Int): Int =
        send(Type.GetPendingInvites, keyOf(userId)) { GetPendingInvitesRequest(it, systemInfo) }

    /**
     * Besides the person asked about, the request carries the id of the signed-in person of the
     * account.
     */
    fun getPerson(accountKey: AccountKey, personId: Int): Int =
        send(Type.GetPerson, accountKey) { GetPerson(it, systemInfo, accountKey.userId, personId) }

    fun updateProfile(person: Person, accountKey: AccountKey): Int =
        send(Type.UpdateProfile, accountKey) {
            // Stored under the new request's id, so the UpdateProfile branch of InvokeCallback can
            // name the updated person when the answer comes; that branch removes the entry.
            updatedPersonIds[it] = person.id
            UpdateProfileRequest(it, systemInfo, person)
        }

    /**
     * The answer is broadcast with the list of status strings parsed from the result, or null when
     * there is no result.
     */
    fun getDefaultStatuses(accountKey: AccountKey): Int =
        send(Type.GetPredefinedStatuses, accountKey) { DefaultStatusesRequest(it, systemInfo) }

    fun sendCodeToEmailRequest(accountKey: AccountKey): Int =
        send(Type.SendCode, accountKey) { SendCodeToEmailRequest(it, systemInfo) }

    fun getProjectSuggestions(
        accountKey: AccountKey,
        type: GetProjectSuggestionsRequest.Type,
        searchText: String,
        maxItemCount: Int,
        rootId: Int,
        skipMemberOnlyAccess: Boolean?,
        skipInactiveForms: Boolean?
    ): Int = send(Type.GetProjectSuggestions, accountKey) {
        // The last argument is the form path, which only getFormsSuggestions fills.
        GetProjectSuggestionsRequest(it, systemInfo, type, searchText, maxItemCount, rootId, skipMemberOnlyAccess, skipInactiveForms, null)
    }

    /**
     * Forms only, searched under the given form-tree path.
     */
    fun getFormsSuggestions(accountKey: AccountKey, searchText: String, maxItemCount: Int, path: List<String>): Int =
        send(Type.GetProjectSuggestions, accountKey) {
            // Answers come back with the type GetProjectSuggestions, so both suggestion methods
            // share one broadcast and a screen tells them apart by request id.
            GetProjectSuggestionsRequest(it, systemInfo, GetProjectSuggestionsRequest.Type.Form, searchText, maxItemCount, 0, null, null, path)
        }

    // ---------------------------------------------------------------------------------------------
    // Task lists and search

    fun getTaskList(accountKey: AccountKey, params: TaskListRequestParams): Int =
        send(Type.GetTaskList, accountKey) { TaskListRequest(it, systemInfo, params) }

    /**
     * Shares the answer branch of getTaskList and getFormsRegister: all three end in
     * sendTaskListUpdated with the list type from the parsed result.
     */
    fun relevanceSearch(accountKey: AccountKey, params: TaskListRequestParams): Int =
        send(Type.RelevanceSearch, accountKey) { RelevanceSearchRequest(it, systemInfo, params) }

    /**
     * A form's register (the table of its tasks).
     */
    fun getFormsRegister(accountKey: AccountKey, params: RegisterRequestParams): Int =
        send(Type.GetForms, accountKey) { GetFormsRequest(it, systemInfo, params) }

    /**
     * Tasks of the given lists and authors, as a relevance search: its answer fills the search
     * list (type 4) that the caller's screen shows; isOpen == true leaves closed tasks out. The
     * service desk ids, the subtask flag and the count are not part of this request.
     */
    fun searchTasks(
        authorIds: ArrayList<Int>?,
        projectIds: ArrayList<Int>?,
        serviceDeskIds: ArrayList<Int>?,
        isOpen: Boolean?,
        includeSubtasks: Boolean?,
        desiredCount: Int,
        accountKey: AccountKey
    ): Int = send(Type.SearchTasks, accountKey) {
        val params = TaskListRequestParams.Builder()
        // The ids are copied into new lists of nullable Int, the type the builder's fields take; a
        // null input stays null.
        params.projectIds = projectIds?.let { ids -> ArrayList<Int?>(ids) }
        params.participantIds = authorIds?.let { ids -> ArrayList<Int?>(ids) }
        // false and null both keep closed tasks in; only true leaves them out.
        params.includeClosedTasks = isOpen != true
        // Results are sorted by most recent.
        params.sortType = BaseRequest.SORTMODE_RECENT
        RelevanceSearchRequest(it, systemInfo, params.build())
    }

    // ---------------------------------------------------------------------------------------------
    // Lists (projects) and forms

    fun getProjectsList(accountKey: AccountKey): Int =
        send(Type.GetProjects, accountKey) { GetProjectListRequest(it, systemInfo, GetProjectListRequest.LISTS_TYPE) }

    /**
     * The same request as getProjectsList but with FORM_TYPE. Its answer goes out as the
     * FORMS_LIST_LOADED intent built in InvokeCallback, not through a Broadcaster helper.
     */
    fun getFormsList(accountKey: AccountKey): Int =
        send(Type.GetFormsList, accountKey) { GetProjectListRequest(it, systemInfo, GetProjectListRequest.FORM_TYPE) }

    fun getFormTemplate(accountKey: AccountKey, formId: Int): Int =
        send(Type.GetFormTemplate, accountKey) { GetFormTemplateRequest(it, systemInfo, formId) }

    /**
     * The answer goes out with the callback args unchanged, through sendCatalogFetched.
     */
    fun getCatalogs(catalogIds: HashSet<Int>, accountKey: AccountKey): Int =
        send(Type.GetCatalogs, accountKey) { CatalogsRequest(it, systemInfo, catalogIds) }

    fun getCatalogs(catalogIds: HashSet<Int>, userId: Int): Int = getCatalogs(catalogIds, keyOf(userId))

    /**
     * The new list's id comes back as addedEntityId in the CreateProject branch, or 0 when the
     * result has none.
     */
    fun createProject(project: Project, accountKey: AccountKey): Int =
        send(Type.CreateProject, accountKey) { CreateProjectRequest(it, systemInfo, project) }

    /**
     * Its answer, like that of deleteProject, is broadcast as sendProjectChanged with the callback
     * args unchanged.
     */
    fun changeProject(
        project: Project,
        addedApprovals: ArrayList<ArrayList<Int>>?,
        removedApprovals: ArrayList<ArrayList<Int>>?,
        addedManagers: ArrayList<Int>?,
        removedManagers: ArrayList<Int>?,
        addedMembers: ArrayList<Int>?,
        removedMembers: ArrayList<Int>?,
        accountKey: AccountKey
    ): Int = send(Type.ChangeProject, accountKey) {
        ChangeProjectRequest(it, systemInfo, project, addedApprovals, removedApprovals, addedManagers, removedManagers, addedMembers, removedMembers)
    }

    /**
     * deleteType is DeleteProjectRequest's kind of removal; the cache is updated from the answer.
     */
    fun deleteProject(projectId: Int, deleteType: Int, cc: CacheController?, accountKey: AccountKey): Int =
        send(Type.DeleteProject, accountKey) { DeleteProjectRequest(it, systemInfo, projectId, deleteType, accountKey.userId) }

    /**
     * The calendar of one form: ids of the tasks that fall between the two times (ms).
     */
    fun getCalendar(accountKey: AccountKey, fromTime: Long, tillTime: Long, formIds: List<Int>): Int =
        send(Type.GetCalendar, accountKey) {
            // The form ids are widened to Long to match the request's parameter type.
            GetCalendarRequest(it, systemInfo, fromTime, tillTime, formIds.map { id -> id.toLong() }, 1, false, false)
        }

    fun getCalendar(userId: Int, fromTime: Long, tillTime: Long, formIds: List<Int>): Int =
        getCalendar(keyOf(userId), fromTime, tillTime, formIds)

    // ---------------------------------------------------------------------------------------------
    // Recurring tasks

    fun getRecurringTasks(accountKey: AccountKey): Int =
        send(Type.GetRecurringTasks, accountKey) { GetRecurringTasksRequest(it, systemInfo) }

    /**
     * All four recurring-task answers are wrapped by recurringArgs together with the parsed list
     * of recurring tasks.
     */
    fun createRecurringTask(accountKey: AccountKey, name: String, rule: Rule, params: CreateTaskParams): Int =
        send(Type.CreateRecurringTask, accountKey) { CreateRecurringTaskRequest(it, systemInfo, name, rule, params) }

    fun updateRecurringTask(
        accountKey: AccountKey,
        recurringTaskId: Long,
        name: String,
        rule: Rule?,
        state: Int?,
        params: CreateTaskParams?
    ): Int = send(Type.UpdateRecurringTask, accountKey) {
        UpdateRecurringTaskRequest(it, systemInfo, recurringTaskId, name, rule, state, params)
    }

    fun deleteRecurringTask(accountKey: AccountKey, recurringTaskId: Long): Int =
        send(Type.DeleteRecurringTask, accountKey) { DeleteRecurringTaskRequest(it, systemInfo, recurringTaskId) }

    // ---------------------------------------------------------------------------------------------
    // Roles

    fun getRoles(accountKey: AccountKey): Int =
        send(Type.GetRoles, accountKey) { GetRolesRequest(it, systemInfo) }

    /**
     * The new role's id comes back as addedEntityId in the CreateRole branch, or 0 when the result
     * has none.
     */
    fun createRole(accountKey: AccountKey, name: String): Int =
        send(Type.CreateRole, accountKey) { AddRoleRequest(it, systemInfo, name) }

    fun changeRole(accountKey: AccountKey, roleId: Int, newName: String?, addedPersonIds: List<Int>?, removedPersonIds: List<Int>?): Int =
        send(Type.ChangeRole, accountKey) { ChangeRoleRequest(it, systemInfo, roleId, newName, addedPersonIds, removedPersonIds) }

    /**
     * The role's tasks go to receiverPersonId.
     */
    fun deleteRole(accountKey: AccountKey, roleId: Int, receiverPersonId: Int): Int =
        send(Type.DeleteRole, accountKey) { DeleteRoleRequest(it, systemInfo, roleId, receiverPersonId) }

    // ---------------------------------------------------------------------------------------------
    // Organisation, colleagues and partners

    fun inviteToZenviren(contacts: List<ContactEntry>, accountKey: AccountKey, needsCacheForResponse: Boolean): Int =
        send(Type.InviteToPellania, accountKey, needsCacheForResponse) { InvitationRequest(it, systemInfo, contacts) }

    /**
     * All inviteToZenviren overloads share one answer type, InviteToPellania, so every answer goes
     * through sendInviteComplete with the found persons, and screens match answers by request id.
     */
    fun inviteToZenviren(emails: List<String>, isColleague: Boolean, accountKey: AccountKey): Int =
        send(Type.InviteToPellania, accountKey) { InviteToPellaniaRequest(it, systemInfo, emails, isColleague) }

    fun inviteToZenviren(message: String, firstName: String, lastName: String, email: String, language: Int, accountKey: AccountKey): Int =
        send(Type.InviteToPellania, accountKey) { InviteToPellaniaRequest(it, systemInfo, message, firstName, lastName, email, language) }

    /**
     * Sends the invitation again to a person already invited.
     */
    fun inviteToZenviren(personId: Int, userId: Int): Int =
        send(Type.InviteToPellania, keyOf(userId)) { InviteToPellaniaRequest(it, systemInfo, personId) }

    /**
     * Resolves the person id and passes needsCacheForResponse through unchanged.
     */
    fun inviteToZenviren(contacts: List<ContactEntry>, userId: Int, needsCacheForResponse: Boolean): Int =
        inviteToZenviren(contacts, keyOf(userId), needsCacheForResponse)

    fun firePerson(personId: Int, toPersonId: Int, accountKey: AccountKey): Int =
        send(Type.FirePerson, accountKey) { FirePersonRequest(it, systemInfo, personId, toPersonId) }

    fun firePerson(personId: Int, toPersonId: Int, userId: Int): Int = firePerson(personId, toPersonId, keyOf(userId))

    /**
     * Sent as an UpdatePersonStatus request with its flag set to false; the answer goes out
     * through sendUpdatePersonStatusComplete.
     */
    fun restorePersonInOrganization(personId: Int, accountKey: AccountKey): Int =
        send(Type.UpdatePersonStatus, accountKey) { UpdatePersonStatusRequest(it, systemInfo, personId, false) }

    /**
     * The token may be null; the overload that takes a person id always sends null.
     */
    fun requestFriendship(personId: Int, accountKey: AccountKey, friendshipRequestToken: String?): Int =
        send(Type.RequestFriendship, accountKey) { FriendshipRequest(it, systemInfo, personId, friendshipRequestToken) }

    fun requestFriendship(personId: Int, userId: Int): Int = requestFriendship(personId, keyOf(userId), null)

    /**
     * The request names both the signed-in person of the account and the other person.
     */
    fun breakFriendship(personId: Int, accountKey: AccountKey): Int =
        send(Type.BreakFriendship, accountKey) { BreakFriendshipRequest(it, systemInfo, accountKey.userId, personId) }

    fun breakFriendship(personId: Int, userId: Int): Int = breakFriendship(personId, keyOf(userId))

    /**
     * Both partner-organisation answers carry the invited persons from the parsed result.
     */
    fun createBusinessPartnerOrganization(accountKey: AccountKey, members: List<ContactEntry>, orgName: String): Int =
        send(Type.CreateBusinessPartnerOrg, accountKey) {
            CreateBusinessPartnerOrganizationRequest(it, systemInfo, accountKey.userId, members, orgName)
        }

    fun inviteToBusinessPartnerOrg(accountKey: AccountKey, members: List<ContactEntry>, orgId: Int): Int =
        send(Type.InviteToBusinessPartnerOrg, accountKey) {
            InviteToBusinessPartnerOrganizationRequest(it, systemInfo, accountKey.userId, members, orgId)
        }

    /**
     * Renames the organisation given by orgId and is answered by sendChangeOrgNameComplete.
     * setOrgName goes through ChangeSettings instead and is answered as a settings change.
     */
    fun changeOrgName(accountKey: AccountKey, orgId: Int, newName: String): Int =
        send(Type.ChangeOrganizationName, accountKey) {
            ChangeOrganizationNameRequest(it, systemInfo, accountKey.userId, orgId, newName)
        }

    /**
     * Renames the organisation of the signed-in person.
     */
    fun setOrgName(orgName: String, accountKey: AccountKey): Int =
        send(Type.ChangeSettings, accountKey) { ChangeSettingsRequest.changeOrgNameRequest(it, systemInfo, accountKey.userId, orgName) }

    fun transferOrgControl(accountKey: AccountKey, orgId: Int): Int =
        send(Type.TransferControlOfOrganization, accountKey) {
            TransferControlOfOrganizationRequest(it, systemInfo, accountKey.userId, orgId)
        }

    /**
     * The answer broadcast carries only the account key, without request id, status or error.
     */
    fun buildOrgInviteUrl(accountKey: AccountKey): Int =
        send(Type.BuildOrgInviteUrl, accountKey) { BuildOrgInviteUrl(it, systemInfo, accountKey.userId) }

    fun buildOrgInviteUrl(userId: Int): Int = buildOrgInviteUrl(keyOf(userId))

    fun clearOrgInviteUrl(accountKey: AccountKey): Int =
        send(Type.ClearOrgInviteUrl, accountKey) { ClearOrgInviteUrlRequest(it, systemInfo, accountKey.userId) }

    fun clearOrgInviteUrl(userId: Int): Int = clearOrgInviteUrl(keyOf(userId))

    // ---------------------------------------------------------------------------------------------
    // Avatar and organisation logo

    /**
     * Makes the uploaded picture (its GUID) the avatar, cropped to size; a null GUID removes it.
     */
    fun setAvatar(size: Int, guid: String?, accountKey: AccountKey): Int =
        send(Type.SetAvatar, accountKey) { SetAvatarRequest(it, systemInfo, size, guid, accountKey.userId) }

    /**
     * Makes the uploaded picture (its GUID) the organisation logo; a null GUID removes it.
     */
    fun setOrgLogo(guid: String?, accountKey: AccountKey): Int =
        send(Type.SetOrgLogo, accountKey) { SetOrgLogoRequest(it, systemInfo, guid, accountKey.userId) }

    /**
     * Uploads the prepared avatar picture of the account and broadcasts NEW_IMAGE_UPLOADED with
     * its GUID (null when the upload failed) and the caller's start time.
     */
    fun uploadNewAvatar(accountKey: AccountKey, uploadStartTime: Long, dirManager: DirManager) {
        // The file is looked up now, on the caller's thread; only the upload itself runs on the
        // upload thread.
        val file = dirManager.avatarTemp
        uploadExecutor.execute { uploadImage(accountKey, uploadStartTime, file) }
    }

    /**
     * Same as uploadNewAvatar for the prepared organisation logo.
     */
    fun uploadNewLogo(accountKey: AccountKey, uploadStartTime: Long) {
        // The logo file sits in the account's data directory, while the avatar file comes from the
        // DirManager the caller passes in.
        val file = dirManagerTemp.getLogoTemp(dirManagerTemp.getDataDir(accountKey))
        uploadExecutor.execute { uploadImage(accountKey, uploadStartTime, file) }
    }

    private fun uploadImage(accountKey: AccountKey, uploadStartTime: Long, file: File) {
        // sendUploadFile blocks, which this upload thread allows. A failed upload gives a null
        // GUID, and the broadcast goes out either way.
        val guid = sendUploadFile(accountKey, file.absolutePath, file.name)
        val intent = Intent(Broadcaster.NEW_IMAGE_UPLOADED)
        Broadcaster.packAccountKey(intent, accountKey)
        // Uploads have no request id, so the caller's start time is the value echoed back for
        // telling one upload from another.
        EditImageIntentMapper.packUploadedImageStartTime(intent, uploadStartTime)
        EditImageIntentMapper.packUploadedImageGuid(intent, guid)
        broadcaster.send(intent)
    }

    // ---------------------------------------------------------------------------------------------
    // Library files

    fun getFileList(accountKey: AccountKey): Int =
        send(Type.GetFileList, accountKey) { GetFileListRequest(it, systemInfo, 200) }

    fun getFile(accountKey: AccountKey, fileId: Long): Int =
        send(Type.GetFile, accountKey) { GetFileRequest(it, systemInfo, fileId) }

    /**
     * Puts an uploaded file (its GUID) into the library, shared with the given lists.
     */
    fun createFile(accountKey: AccountKey, addedProjects: List<Int>, description: String, guid: String): Int =
        send(Type.CreateFile, accountKey) { CreateFileRequest(it, systemInfo, addedProjects, description, guid) }

    fun newVersionFile(accountKey: AccountKey, fileId: Int, commentary: String, guid: String): Int =
        send(Type.NewVersionFile, accountKey) { NewVersionFileRequest(it, systemInfo, fileId, commentary, guid) }

    /**
     * Like createFile and newVersionFile, the answer goes to its broadcast with the callback args
     * unchanged.
     */
    fun changeFileRequest(
        accountKey: AccountKey,
        fileId: Int,
        addedProjects: List<Int>,
        removedProjects: List<Int>,
        description: String,
        newName: String
    ): Int = send(Type.ChangeFile, accountKey) {
        ChangeFileRequest(it, systemInfo, fileId, addedProjects, removedProjects, description, newName)
    }

    /**
     * Uploads a file to the account's file service (multipart/form-data, one part "file") and
     * returns the GUID the service gives it, or null when the upload failed. The path is a file's,
     * a file URI (what a voice recording gives) or a content URI (what the file picker's attach gives). Blocks: call it off the main thread.
     */
    fun sendUploadFile(accountKey: AccountKey, filePath: String, fileName: String?): String? {
        val octetStream = "application/octet-stream".toMediaTypeOrNull()
        val file = if (filePath.startsWith("file:")) File(Uri.parse(filePath).path ?: filePath) else File(filePath)
        val content = if (filePath.startsWith("content:")) {
            try {
                // A content: URI is read fully into memory. An IOException or a null stream leaves
                // content null, and the upload then falls back to the file check below.
                P.getApp().contentResolver.openInputStream(Uri.parse(filePath))?.use { it.readBytes() }
            } catch (e: IOException) {
                null
            }
        } else null
        // There is nothing to upload: no bytes from a content URI and no regular file at the path.
        if (content == null && !file.isFile) {
            _L.w(TAG, "sendUploadFile: no file at %s", filePath)
            return null
        }
        // Without a name from the caller, the part takes the file's name; for a content URI, that
        // is the last segment of the URI.
        val name = fileName ?: file.name

        // Bytes read from a content URI take precedence over the file; either one is sent as
        // application/octet-stream.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", name, content?.toRequestBody(octetStream) ?: file.asRequestBody(octetStream))
            .build()
        // The session travels only in the Cookie header, built from this account's entry in the
        // cookie store.
        val request = Request.Builder()
            .url(accountKey.uploadFileUrl())
            .post(body)
            .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
            .addHeader("Cookie", cookieStore.get(accountKey).toHeaderValue())
            .build()

        return try {
            // execute blocks until the response arrives, and use closes the response afterwards,
            // whether or not the body was read.
            P.getAppComponentStatic().okHttpClient().newCall(request).execute().use { response ->
                val text = response.body?.string()
                if (!response.isSuccessful || text == null) {
                    _L.w(TAG, "sendUploadFile: HTTP %d %s", response.code, response.message)
                    null
                } else {
                    // A body that ContractUtils cannot turn into a result gives null, the same as
                    // an HTTP error.
                    ContractUtils.parseUploadFileResponse(text)?.guid
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here, and it ends as null, so for network failures
            // callers only need to check for a null GUID.
            _L.w(TAG, e, "sendUploadFile: %s", e.message)
            null
        }
    }

    /**
     * Old callers pass the person id and the cookie header themselves.
     */
    fun sendUploadFile(userId: Int, filePath: String, fileName: String?, cookieHeaderValue: String?): String? =
        sendUploadFile(keyOf(userId), filePath, fileName)

    // ---------------------------------------------------------------------------------------------
    // Answers

    override fun InvokeCallback(callbackArgs: CallbackArgs) {
        val accountKey = callbackArgs.accountKey
        // rawResult may be null, and each branch below copes with that through safe calls and
        // default values.
        val result: GeneralParseResult? = callbackArgs.rawResult

        // This check runs before the type switch, so the answer still reaches its screen as a
        // broadcast after the logout has started.
        if (callbackArgs.errorCode == RequestQueueItem.ErrorCode.NotLoggedIn) {
            // The server no longer knows the session; without a description it ended it itself.
            _L.d(TAG, "app state, logoutUser, Got error 59. accountKey: %s", accountKey)
            logoutBus.logout(accountKey, callbackArgs.errorText == null)
        }

        val id = callbackArgs.requestId
        val type = callbackArgs.type
        val status = callbackArgs.resultType
        val code = callbackArgs.errorCode
        val text = callbackArgs.errorText

        // Each branch turns the parsed result into the args type its broadcast carries. Null parts
        // pass on as null, and missing ids or list types become 0. A request type without a branch
        // falls to the else and is only logged, so a new type needs its own branch to reach any
        // screen.
        when (type) {
            Type.GetFamiliarV3Completion ->
                broadcaster.sendSuggestionsLoaded(IRequestCallback.SbiCallbackArgsWithPersons(id, type, status, code, text, result?.foundPersons), accountKey)
            Type.SearchPersons ->
                broadcaster.sendSearchPersonsComplete(IRequestCallback.SbiCallbackArgsWithPersons(id, type, status, code, text, result?.foundPersons), accountKey)
            Type.GetRoles ->
                broadcaster.sendRolesLoaded(IRequestCallback.SbiCallbackArgsWithPersons(id, type, status, code, text, result?.foundPersons), accountKey)
            Type.InviteToPellania ->
                broadcaster.sendInviteComplete(IRequestCallback.SbiCallbackArgsWithPersons(id, type, status, code, text, result?.foundPersons), accountKey)
            // Pending invites, catalogs and several other answers go out with callbackArgs as
            // received rather than a typed copy.
            Type.GetPendingInvites ->
                broadcaster.sendPendingInvitesReceived(callbackArgs, accountKey)
            Type.GetPerson ->
                broadcaster.sendPersonInfoReceived(IRequestCallback.SbiCallbackArgsWithPersonInfo(id, type, status, code, text, result?.foundPerson, result?.lastAction), accountKey)
            Type.UpdateProfile -> {
                // remove both reads and frees the entry. When the entry is missing, 0 goes out as
                // the person id.
                val personId = updatedPersonIds.remove(id) ?: 0
                broadcaster.sendProfileUpdated(IRequestCallback.SbiCallbackArgsWithInt(id, type, status, code, text, personId), accountKey)
            }
            Type.GetPredefinedStatuses ->
                broadcaster.sendDefaultStatusesUpdated(IRequestCallback.SbiCallbackArgsWithStringList(id, type, status, code, text, result?.defaultStatuses), accountKey)
            // Only this answer picks between two broadcasts by status. Any status other than Ok is
            // reported as no connection, and neither broadcast carries the account or the request
            // id.
            Type.SendCode ->
                if (status == RequestQueueItem.Status.Ok) broadcaster.sendOnCodeSentToEmail()
                else broadcaster.sendOnCodeSentToEmailNoConnection()
            Type.GetProjectSuggestions ->
                broadcaster.sendProjectSuggestionsLoaded(IRequestCallback.SbiCallbackArgsWithProjects(id, type, status, code, text, result?.projectSuggestions), accountKey)
            Type.GetProjects ->
                broadcaster.sendProjectsListLoaded(IRequestCallback.SbiCallbackArgsWithProjects(id, type, status, code, text, result?.projects), accountKey)
            // Built by hand: the account key and the args are packed into a FORMS_LIST_LOADED
            // intent that carries the trimmed project suggestions, not the full projects.
            Type.GetFormsList -> {
                val intent = Intent(FORMS_LIST_LOADED)
                Broadcaster.packAccountKey(intent, accountKey)
                SbiCallbackArgs.packSelf(intent, IRequestCallback.SbiCallbackArgsWithProjectsSuggestions(id, type, status, code, text, result?.trimProjectSuggestions))
                broadcaster.send(intent)
            }
            // The list type tells screens which list was refreshed; it is 0 when there is no
            // result.
            Type.GetTaskList, Type.RelevanceSearch, Type.GetForms ->
                broadcaster.sendTaskListUpdated(IRequestCallback.SbiCallbackArgsWithTaskList(id, type, status, code, text, result?.taskListType ?: 0), accountKey)
            // The answer to searchTasks goes out as its own broadcast, even though the request it
            // sends is a relevance search.
            Type.SearchTasks ->
                broadcaster.sendSearchComplete(IRequestCallback.SbiCallbackArgsWithTaskList(id, type, status, code, text, result?.taskListType ?: 0), accountKey)
            Type.GetFormTemplate ->
                broadcaster.sendFormTemplatesReceived(IRequestCallback.SbiCallbackArgsWithFormTemplates(id, type, status, code, text, result?.formTemplates), accountKey)
            Type.GetCatalogs ->
                broadcaster.sendCatalogFetched(callbackArgs, accountKey)
            Type.CreateProject ->
                broadcaster.sendProjectCreated(IRequestCallback.SbiCallbackArgsWithProject(id, type, status, code, text, result?.addedEntityId ?: 0), accountKey)
            Type.ChangeProject, Type.DeleteProject ->
                broadcaster.sendProjectChanged(callbackArgs, accountKey)
            Type.GetCalendar -> {
                // A task can appear in several meetings. Duplicates are dropped while the
                // first-seen order is kept; for example, meetings for tasks 5, 7 and 5 give [5,
                // 7].
                val taskIds = ArrayList<Long>()
                result?.meetings?.forEach { meeting -> if (!taskIds.contains(meeting.taskId)) taskIds.add(meeting.taskId) }
                broadcaster.sendCalendarReceived(callbackArgs, accountKey, taskIds)
            }
            Type.GetRecurringTasks ->
                broadcaster.sendRecurringTasksLoaded(recurringArgs(callbackArgs, result), accountKey)
            Type.CreateRecurringTask ->
                broadcaster.sendRecurringTaskCreated(recurringArgs(callbackArgs, result), accountKey)
            Type.UpdateRecurringTask ->
                broadcaster.sendRecurringTaskUpdated(recurringArgs(callbackArgs, result), accountKey)
            Type.DeleteRecurringTask ->
                broadcaster.sendRecurringTaskDeleted(recurringArgs(callbackArgs, result), accountKey)
            Type.CreateRole ->
                broadcaster.sendRoleCreated(callbackArgs, accountKey, result?.addedEntityId ?: 0)
            Type.ChangeRole ->
                broadcaster.sendRoleChanged(callbackArgs, accountKey)
            Type.DeleteRole ->
                broadcaster.sendRoleDeleted(callbackArgs, accountKey)
            Type.FirePerson ->
                broadcaster.sendPersonFired(callbackArgs, accountKey)
            Type.UpdatePersonStatus ->
                broadcaster.sendUpdatePersonStatusComplete(callbackArgs, accountKey)
            Type.RequestFriendship ->
                broadcaster.sendRequestFriendshipComplete(callbackArgs, accountKey)
            Type.BreakFriendship ->
                broadcaster.sendBreakFriendshipComplete(callbackArgs, accountKey)
            Type.CreateBusinessPartnerOrg ->
                broadcaster.sendNewBusinessPartnerOrgCreated(IRequestCallback.SbiCallbackArgsWithInvitedPersons(id, type, status, code, text, result?.invitedPersons), accountKey)
            Type.InviteToBusinessPartnerOrg ->
                broadcaster.sendToBusinessPartnerOrgInvited(IRequestCallback.SbiCallbackArgsWithInvitedPersons(id, type, status, code, text, result?.invitedPersons), accountKey)
            Type.ChangeOrganizationName ->
                broadcaster.sendChangeOrgNameComplete(callbackArgs, accountKey)
            Type.ChangeSettings ->
                broadcaster.sendProfileSettingsChangedUpdated(callbackArgs, accountKey)
            Type.TransferControlOfOrganization ->
                broadcaster.sendTransferControlComplete(callbackArgs, accountKey)
            Type.BuildOrgInviteUrl ->
                broadcaster.sendInvitationLinkObtained(accountKey)
            Type.ClearOrgInviteUrl ->
                broadcaster.sendInvitationLinkDisabled(accountKey)
            Type.SetAvatar ->
                broadcaster.sendProfilePhotoUpdated(callbackArgs, accountKey)
            Type.SetOrgLogo ->
                broadcaster.sendOrgLogoUpdated(callbackArgs, accountKey)
            // owners builds a new map for each answer; the map is empty when the result or its
            // persons are null.
            Type.GetFileList ->
                broadcaster.sendGotFileList(IRequestCallback.SbiCallbackArgsWithFileList(id, type, status, code, text, owners(result), result?.files), accountKey)
            Type.GetFile ->
                broadcaster.sendGotFile(IRequestCallback.SbiCallbackArgsWithFile(id, type, status, code, text, owners(result), result?.projects, result?.receivedFile), accountKey)
            Type.CreateFile ->
                broadcaster.sendFileCreated(callbackArgs, accountKey)
            Type.NewVersionFile ->
                broadcaster.sendFileNewVersion(callbackArgs, accountKey)
            Type.ChangeFile ->
                broadcaster.sendFileChanged(callbackArgs, accountKey)
            else ->
                _L.w(TAG, "InvokeCallback: no listener for %s (request %d)", type, id)
        }
    }

    /**
     * Shared by the four recurring-task answers: it copies the callback fields and adds the parsed
     * recurring tasks.
     */
    private fun recurringArgs(args: CallbackArgs, result: GeneralParseResult?) =
        IRequestCallback.SbiCallbackArgsWithRecurringTasks(args.requestId, args.type, args.resultType, args.errorCode, args.errorText, result?.recurringTasks)

    /**
     * The persons the answer brought along (file owners), by id.
     */
    private fun owners(result: GeneralParseResult?): HashMap<Int, Person> {
        // When two persons share an id, the later one replaces the earlier one in the map.
        val owners = HashMap<Int, Person>()
        result?.persons?.forEach { owners[it.id] = it }
        return owners
    }

    companion object {
        /**
         * FormListPresenter's action for the answer to getFormsList.
         */
        const val FORMS_LIST_LOADED = "FORMS_LIST_LOADED"
    }
}
