/*
 * Converts between the server contract DTOs and the local cache entities in both directions.
 * Outbound, toSyncEventDto turns a queued local SyncEvent into its wire form and hands its payload
 * to the task-change, task-create, form-data, attachment and external-source mappers. Inbound, the
 * profile, persons, organizations, projects, catalogs, form templates, tasks and notes become
 * entities: a missing optional value gets a fixed default such as 0, -1, false, "" or an empty
 * list, and a missing value the client expects is logged through _L.e before its default is
 * applied. Epoch-millisecond timestamps become Calendar values through toCalendar and come back
 * through fromCalendar or timeInMillis. The functions keep no state apart from the TAG constant.
 */
package net.pellania.androidclient.network.syncV2.rep

import java.util.Calendar

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.AdditionalCatalogData
import net.pellania.androidclient.data.Attachment
import net.pellania.androidclient.data.AttachmentEx
import net.pellania.androidclient.data.Catalog
import net.pellania.androidclient.data.CatalogDependency
import net.pellania.androidclient.data.CatalogDependencyRule
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.data.CatalogLinkColumn
import net.pellania.androidclient.data.Counters
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.CurrentStep
import net.pellania.androidclient.data.EnumValue
import net.pellania.androidclient.data.ExternalSource
import net.pellania.androidclient.data.FavoritesList
import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.data.FormData
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.data.FormulaTree
import net.pellania.androidclient.data.HelpDeskSettings
import net.pellania.androidclient.data.Imap
import net.pellania.androidclient.data.InboxGroupEntity
import net.pellania.androidclient.data.InboxGroupingType
import net.pellania.androidclient.data.Note
import net.pellania.androidclient.data.Organization
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.PersonAgreement
import net.pellania.androidclient.data.PrintForm
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.data.RealAction
import net.pellania.androidclient.data.Row
import net.pellania.androidclient.data.SLAPolicy
import net.pellania.androidclient.data.ServerError
import net.pellania.androidclient.data.SharedField
import net.pellania.androidclient.data.SyncEvent
import net.pellania.androidclient.data.SyncEventDeleteTask
import net.pellania.androidclient.data.SyncEventNewNote
import net.pellania.androidclient.data.SyncEventNewTask
import net.pellania.androidclient.data.SyncEventReadTask
import net.pellania.androidclient.data.SyncEventTakeFromQueue
import net.pellania.androidclient.data.Task
import net.pellania.androidclient.data.TaskChangeParams
import net.pellania.androidclient.data.VisibilityCondition
import net.pellania.androidclient.data.WorkFlowAdvancedStep
import net.pellania.androidclient.data.WorkFlowConditionalAdding
import net.pellania.androidclient.data.WorkflowStep
import net.pellania.androidclient.utils.ByteUtils
import net.pellania.common.TimeUtils
import net.pellania.common.asArrayList
import net.pellania.common.to2ArrayList
import net.pellania.contract.data.AdditionalCatalogDataDto
import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.CatalogDto
import net.pellania.contract.data.CatalogFormFieldDependencyDto
import net.pellania.contract.data.CatalogItemDto
import net.pellania.contract.data.CatalogLinkColumnDto
import net.pellania.contract.data.ChangeScheduledOperation
import net.pellania.contract.data.CloseType
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.CurrentStepDto
import net.pellania.contract.data.DefaultCommentChannelType
import net.pellania.contract.data.ExternalDataDto
import net.pellania.contract.data.HelpDeskSettingsDto
import net.pellania.contract.data.MailboxReferenceDto
import net.pellania.contract.data.NoteFormFieldButtonDto
import net.pellania.contract.data.OrganizationV2Dto
import net.pellania.contract.data.PersonAgreementDto
import net.pellania.contract.data.PersonFavoritesDto
import net.pellania.contract.data.PersonInboxGroupDto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.PrintFormInfoDto
import net.pellania.contract.data.ProfileDto
import net.pellania.contract.data.ProjectImapDto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RadioButtonFormFieldEnumValueDto
import net.pellania.contract.data.RealActionDto
import net.pellania.contract.data.RowDto
import net.pellania.contract.data.SLAPolicyDto
import net.pellania.contract.data.SharedPartnerV2Dto
import net.pellania.contract.data.SyncEventDto
import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.WorkFlowAdvancedStepDto
import net.pellania.contract.data.WorkFlowConditionItemDto
import net.pellania.contract.data.WorkFlowStepDto
import net.pellania.contract.data.form.FormDataDto
import net.pellania.contract.data.form.FormFieldDataDto
import net.pellania.contract.data.form.FormFieldDto
import net.pellania.contract.data.form.FormLinkPairDto
import net.pellania.contract.data.form.FormTemplateDto
import net.pellania.contract.data.form.FormulaTreeDescriptionDto
import net.pellania.contract.data.task.CreateTaskParamsDto
import net.pellania.contract.data.task.TaskChangeParamsDto
import net.pellania.contract.data.task.TaskDto
import net.pellania.contract.data.task.TaskNoteDto

/**
 * Every _L.e warning in this file uses this tag, so searching the log for it shows each place
 * where a server value arrived null and was replaced or passed on as null.
 */
private const val TAG = "DtoMapper"

// Maps the server list type to the local list type id
fun toListTypeEntity(type: SyncListType, activityState: SyncTaskActivityParam?): Int =
    when (type) {
        // Recent is the only list type whose id depends on the activity state. Active gives -2,
        // Closed gives -3, and null or any other state gives 2, so (Recent, null) maps to 2 and
        // (Recent, Closed) maps to -3.
        SyncListType.Recent -> when (activityState) {
            SyncTaskActivityParam.Active -> -2
            SyncTaskActivityParam.Closed -> -3
            else -> 2
        }

        // The other list types ignore activityState. The when is used as an expression over an
        // enum with no else branch, so a new SyncListType constant will not compile until it is
        // given an id here.
        SyncListType.Scheduled -> 9
        SyncListType.InboxDue -> -9
        SyncListType.Inbox -> 6
        SyncListType.Announcements -> 5
        SyncListType.ByMe -> 1
        SyncListType.Search -> 4
        SyncListType.Undefined -> 0
        SyncListType.Pinned -> 7
        SyncListType.Following -> 10
        SyncListType.All -> 3
    }

/**
 * The caller always gets a ServerError with a non-null code. The description is copied unchanged
 * and may be null.
 */
fun ApiErrorDto.toErrorEntity(): ServerError {
    val errorDto = this
    // A null code is logged and then sent on as 0, so after mapping a missing code cannot be told
    // apart from a real code of 0.
    if (errorDto.code == null)
        _L.e(TAG, "toErrorEntity, errorDto.code is null")

    return ServerError(
        description = errorDto.description,
        code = errorDto.code ?: 0
    )
}

/**
 * Returns null for any SyncEvent subtype not listed below, so the caller must skip or handle
 * events that have no wire form. When the event has no clientTime, System.currentTimeMillis() is
 * sent, which is the time of mapping and not the time the event was recorded.
 */
fun SyncEvent.toSyncEventDto(): SyncEventDto? {
    val syncEvent = this
    // Each branch copies the eventId and the subtype's own ids. Only NewTask and NewNote carry a
    // params payload, and TakeFromQueue always sends takeFromQueue = true.
    return when (syncEvent) {
        is SyncEventNewTask -> SyncEventDto.NewTask(
            eventId = syncEvent.eventId,
            params = toCreateTaskChangeParams(syncEvent.createTaskParams),
            clientTime = syncEvent.clientTime?.let(::fromCalendar) ?: System.currentTimeMillis()
        )
        is SyncEventDeleteTask -> SyncEventDto.DeleteTask(
            eventId = syncEvent.eventId,
            clientTime = syncEvent.clientTime?.let(::fromCalendar) ?: System.currentTimeMillis(),
            deleteTaskId = syncEvent.deleteTaskId
        )
        is SyncEventReadTask -> SyncEventDto.ReadTask(
            eventId = syncEvent.eventId,
            clientTime = syncEvent.clientTime?.let(::fromCalendar) ?: System.currentTimeMillis(),
            taskId = syncEvent.taskId,
            readNoteId = syncEvent.readNoteId
        )
        is SyncEventNewNote -> SyncEventDto.NewNote(
            eventId = syncEvent.eventId,
            clientTime = syncEvent.clientTime?.let(::fromCalendar) ?: System.currentTimeMillis(),
            params = toTaskChangeParamsDto(syncEvent.taskChangeParams),
            noteId = syncEvent.noteId
        )
        is SyncEventTakeFromQueue -> SyncEventDto.TakeFromQueue(
            eventId = syncEvent.eventId,
            clientTime = syncEvent.clientTime?.let(::fromCalendar) ?: System.currentTimeMillis(),
            taskId = syncEvent.taskId,
            takeFromQueue = true
        )
        else -> null
    }
}

/**
 * Outgoing note parameters treat zero or empty as "not set". spentTime, spentMinutes, editNoteId,
 * reassignPersonId and duration become null when they are 0, and an empty watcher list becomes
 * null instead of []. Non-empty watcher lists are copied with toList.
 */
fun toTaskChangeParamsDto(taskChangeParams: TaskChangeParams): TaskChangeParamsDto {
    // spentTime is a Double truncated toward zero by toInt, so 1.75 is sent as 1 and 0.4 is sent
    // as 0, not null, because only exactly 0.0 maps to null. category indexes
    // TaskCategory.values(), so it must be a valid ordinal or the lookup throws
    // ArrayIndexOutOfBoundsException. remindDueInDays, deleteNoteId, createdSubprocessTaskIds,
    // relativeDueDate, parentTaskId and attachments are always sent as null from here.
    return TaskChangeParamsDto(
        approveType = taskChangeParams.approveType,
        isReopened = taskChangeParams.isReopened,
        confirmFriendship = taskChangeParams.confirmFriendship,
        spentTime = if (taskChangeParams.spentTime == 0.0) null else taskChangeParams.spentTime.toInt(),
        spentMinutes = if (taskChangeParams.spentMinutes == 0) null else taskChangeParams.spentMinutes,
        removedProjectIds = taskChangeParams.removedProjectIds,
        removedApprovalIdsBySteps = taskChangeParams.removedApprovalIdsBySteps,
        rerequestedApprovalIdsBySteps = taskChangeParams.rerequestedApprovalIdsBySteps,
        attachmentIdsToSign = taskChangeParams.attachmentIdsToSign,
        attachmentIdsToRevokeSign = taskChangeParams.attachmentIdsToRevokeSign,
        subject = taskChangeParams.subject,
        editNoteId = if (taskChangeParams.editNoteId == 0L) null else taskChangeParams.editNoteId,
        taskId = taskChangeParams.taskId,
        text = taskChangeParams.text,
        reassignPersonId = if (taskChangeParams.reassignPersonId == 0) null else taskChangeParams.reassignPersonId,
        dueDate = taskChangeParams.dueDate?.timeInMillis,
        due = taskChangeParams.due?.timeInMillis,
        duration = if (taskChangeParams.duration == 0) null else taskChangeParams.duration,
        isDueDateChanged = taskChangeParams.isDueDateChanged,
        asapType = taskChangeParams.asapType,
        category = TaskCategory.values()[taskChangeParams.category],
        addedProjectIds = taskChangeParams.addedProjectIds,
        addedApprovalIdsBySteps = taskChangeParams.addedApprovalIdsBySteps,
        isBlog = taskChangeParams.isBlog,
        scheduleDateTime = taskChangeParams.scheduleDateTime?.timeInMillis,
        form = taskChangeParams.form?.let(::toFormDataDto),
        follow = taskChangeParams.follow,
        externalSource = taskChangeParams.externalSource?.let(::toExternalSourceDto),
        closeType = taskChangeParams.closeType,
        addedWatcherParticipantIds = if (taskChangeParams.addedWatcherParticipantIds.isEmpty()) null else taskChangeParams.addedWatcherParticipantIds.toList(),
        removedWatcherParticipantIds = if (taskChangeParams.removedWatcherParticipantIds.isEmpty()) null else taskChangeParams.removedWatcherParticipantIds.toList(),
        rerequestedWatcherParticipantIds = if (taskChangeParams.rerequestedWatcherParticipantIds.isEmpty()) null else taskChangeParams.rerequestedWatcherParticipantIds.toList(),
        attachmentsEx = taskChangeParams.attachmentsEx?.map(::toAttachmentExDto),
        remindDueInDays = null,
        deleteNoteId = null,
        removeAttachmentIds = taskChangeParams.removedAttachmentIds,
        createdSubprocessTaskIds = null,
        changeScheduled = taskChangeParams.changeScheduled,
        relativeDueDate = null,
        parentTaskId = null,
        attachments = null
    )
}

/**
 * Follows the same zero-to-null and empty-to-null rules and the same category ordinal lookup as
 * toTaskChangeParamsDto. It never sends an external source, a scheduled-change operation or
 * re-requested watchers, and it always sends CloseType.Undefined.id as the close type.
 * relativeDueDate and parentTaskId, which the change mapper leaves null, are copied here.
 */
fun toCreateTaskChangeParams(createTaskParams: CreateTaskParams): CreateTaskParamsDto {
    return CreateTaskParamsDto(
        taskId = createTaskParams.taskId,
        text = createTaskParams.text,
        reassignPersonId = if (createTaskParams.reassignPersonId == 0) null else createTaskParams.reassignPersonId,
        dueDate = createTaskParams.dueDate?.timeInMillis,
        due = createTaskParams.due?.timeInMillis,
        duration = if (createTaskParams.duration == 0) null else createTaskParams.duration,
        isDueDateChanged = createTaskParams.isDueDateChanged,
        asapType = createTaskParams.asapType,
        category = TaskCategory.values()[createTaskParams.category],
        addedProjectIds = createTaskParams.addedProjectIds,
        addedApprovalIdsBySteps = createTaskParams.addedApprovalIdsBySteps,
        isBlog = createTaskParams.isBlog,
        scheduleDateTime = createTaskParams.scheduleDateTime?.timeInMillis,
        form = createTaskParams.form?.let(::toFormDataDto),
        follow = createTaskParams.follow,
        externalSource = null,
        closeType = CloseType.Undefined.id,
        addedWatcherParticipantIds = if (createTaskParams.addedWatcherParticipantIds.isEmpty()) null else createTaskParams.addedWatcherParticipantIds.toList(),
        removedWatcherParticipantIds = if (createTaskParams.removedWatcherParticipantIds.isEmpty()) null else createTaskParams.removedWatcherParticipantIds.toList(),
        relativeDueDate = createTaskParams.relativeDueDate,
        attachmentsEx = createTaskParams.attachmentsEx?.map(::toAttachmentExDto),
        parentTaskId = createTaskParams.parentTaskId,
        changeScheduled = null,
        rerequestedWatcherParticipantIds = null,
        attachments = null
    )
}

/**
 * Builds the outgoing field list in the form's own field order and leaves out fields that are not
 * to be sent. The form's id becomes the templateId.
 */
fun toFormDataDto(formData: FormData): FormDataDto {
    val fieldDataList = mutableListOf<FormFieldDataDto>()
        .apply {
            // A field whose __fieldTypeId is -1 is logged with the form id and field id and left
            // out of the list, instead of falling through to the Base mapping in
            // toFormFieldDataDto.
            formData.fd_fields.forEach { fieldData ->
                if (fieldData.__fieldTypeId == -1) {
                    _L.e(TAG, "fieldData.__fieldType == -1, FormId: ${formData.id}, fieldDataId: ${fieldData.id}")
                    // return@forEach ends only the current lambda call, so the loop carries on
                    // with the next field and does not leave toFormDataDto.
                    return@forEach
                }

                // Fields of type 14 are not sent
                if (fieldData.__fieldTypeId == 14)
                    return@forEach

                // Each remaining field is converted on its own, so one field's type never affects
                // another's mapping.
                add(
                    toFormFieldDataDto(fieldData)
                )
            }
        }

    return FormDataDto().apply {
        // The Long id is narrowed with toInt, so it must fit in an Int. Larger values wrap around
        // and would name a different template.
        templateId = formData.id.toInt()
        fields = fieldDataList
    }
}

// Chooses the DTO kind by the field type id
fun toFormFieldDataDto(fieldData: FieldData): FormFieldDataDto {
    // Several type ids share one DTO kind. Any id not listed here, including one added later,
    // falls to Base and carries only fieldId and rowId, so its value is not sent.
    return when (fieldData.__fieldTypeId) {
        // NumDecimal passes the Double value through unchanged.
        2,
        16 ->
            FormFieldDataDto.NumDecimal(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                value = fieldData.value
            )
        // Numeric truncates the Double value toward zero with toLong, so 3.9 is sent as 3. Each
        // Int in values is widened to Long.
        5,
        6 ->
            FormFieldDataDto.Numeric(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                value = fieldData.value?.toLong(),
                values = fieldData.values?.map(Int::toLong)
            )
        // Text sends only the text, and a null text stays null.
        0,
        20,
        24 ->
            FormFieldDataDto.Text(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                text = fieldData.text
            )
        // A zero duration is sent as null, so the server cannot tell a zero duration from a
        // missing one. The date is sent as epoch milliseconds, or null when unset.
        4,
        7,
        10,
        17 ->
            FormFieldDataDto.Date(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                date = fieldData.date?.timeInMillis,
                duration = fieldData.duration.takeUnless { it == 0 }
            )
        // Link sends the subject together with the linked task ids.
        33 ->
            FormFieldDataDto.Link(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                subject = fieldData.subject,
                taskIds = fieldData.taskIds
            )
        // Bool sends only the bit value.
        1,
        11,
        19 ->
            FormFieldDataDto.Bool(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                bit = fieldData.bit
            )
        // Money reads the amount from the same value field that NumDecimal uses.
        3 -> {
            FormFieldDataDto.Money(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                amount = fieldData.value
            )
        }
        // Files sends new uploads from att as AttachmentExDto and already stored files from
        // attachments as AttachmentDto, in two separate lists. Either list stays null when its
        // source is null.
        22 ->
            FormFieldDataDto.Files(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                newFiles = fieldData.att
                    ?.map(::toAttachmentExDto),
                existingFiles = fieldData.attachments
                    ?.map(::toAttachmentDto)
            )
        // Type 8 is sent as a Table only when __isATable is set and is otherwise sent as a Bool
        // using bit. Each table row is reduced to its id, and the row contents are not sent.
        8 ->
            if (fieldData.__isATable) {
                FormFieldDataDto.Table(
                    fieldId = fieldData.id,
                    rowId = fieldData.rowId,
                    rows = fieldData.rows?.map {
                        RowDto(id = it.id)
                    },
                    rowsLocked = fieldData.rowsLocked
                )
            } else {
                FormFieldDataDto.Bool(
                    fieldId = fieldData.id,
                    rowId = fieldData.rowId,
                    bit = fieldData.bit
                )
            }
        // Catalog sends the selected items through toCatalogItemDto, and a null selection stays
        // null.
        26 ->
            FormFieldDataDto.Catalog(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                items = fieldData.catalogItems
                    ?.map(::toCatalogItemDto)
            )
        // RadioButton narrows the Double value with toInt, truncating toward zero, and sends the
        // values list unchanged.
        32 ->
            FormFieldDataDto.RadioButton(
                fieldId = fieldData.id,
                rowId = fieldData.rowId,
                value = fieldData.value?.toInt(),
                values = fieldData.values
            )
        else ->
            FormFieldDataDto.Base(
                fieldId = fieldData.id,
                rowId = fieldData.rowId
            )
    }
}

/**
 * Copies every attachment property into the DTO. A missing dateTaken is sent as 0 instead of null.
 */
fun toAttachmentDto(attachment: Attachment): AttachmentDto {
    return AttachmentDto(
        id = attachment.id,
        hasPreviewImg = attachment.hasPreviewImg,
        hasPreviewPdf = attachment.hasPreviewPdf,
        isText = attachment.isText,
        size = attachment.size,
        name = attachment.name,
        rootId = attachment.rootId,
        url = attachment.url,
        isPdf = attachment.isPdf,
        isReference = attachment.isReference,
        dateTaken = attachment.dateTaken?.timeInMillis ?: 0,
        isInitialEmailHtml = attachment.isInitialEmailHtml
    )
}

/**
 * The Int id is widened to Long, and values is copied into a new list with toList.
 */
fun toCatalogItemDto(catalogItem: CatalogItem): CatalogItemDto {
    return CatalogItemDto(
        id = catalogItem.id.toLong(),
        values = catalogItem.values.toList(),
        catalogId = catalogItem.catalogId,
        sortOrder = catalogItem.sortOrder
    )
}

/**
 * messageStatusDto is always null outbound, so a status the entity carries in statusInfo is not
 * sent back.
 */
fun toExternalSourceDto(externalSource: ExternalSource): ExternalDataDto {
    return ExternalDataDto(
        code = externalSource.code,
        description = externalSource.description,
        inbound = externalSource.inbound,
        messageStatusDto = null,
        dataSource = externalSource.dataSource,
        mailboxReference = externalSource.mailboxReference?.let(::toMailboxReferenceDto),
        integrationId = externalSource.integrationId,
        replyToMessageDto = externalSource.replyToMessage,
        avatarId = externalSource.avatarId,
        sourceName = externalSource.sourceName
    )
}

/**
 * Copies the id and email unchanged and applies no default to either.
 */
fun toMailboxReferenceDto(mailboxReference: ExternalSource.MailboxReference): MailboxReferenceDto {
    return MailboxReferenceDto(
        id = mailboxReference.id,
        email = mailboxReference.email
    )
}

/**
 * Copies all fields as given. Unlike toAttachmentExEntity, it applies no defaults and logs
 * nothing.
 */
fun toAttachmentExDto(attachmentEx: AttachmentEx): AttachmentExDto {
    return AttachmentExDto(
        type = attachmentEx.type,
        guid = attachmentEx.guid,
        url = attachmentEx.url,
        urlName = attachmentEx.urlName,
        existingId = attachmentEx.existingId
    )
}

/**
 * A null title or hash is logged but still passed to FavoriteEntity as null. Only projectId gets a
 * default, which is 0.
 */
fun PersonFavoritesDto.toFavoriteEntity(): FavoritesList.FavoriteEntity {
    val favoritesDto = this

    if (favoritesDto.title == null)
        _L.e(TAG, "toFavoriteEntity, favoritesDto.title is null")

    if (favoritesDto.hash == null)
        _L.e(TAG, "toFavoriteEntity, favoritesDto.hash is null")

    return FavoritesList.FavoriteEntity(
        favoritesDto.hash,
        favoritesDto.title,
        favoritesDto.projectId ?: 0
    )
}

/**
 * Absent ids (formId, personId, roleId, projectId) and an absent formStepNo become -1 rather than
 * 0, and an absent subject becomes an empty list. The form condition goes through the recursive
 * toVisibilityConditionEntity.
 */
fun toInboxGroupEntity(inboxGroupDto: PersonInboxGroupDto): InboxGroupEntity {
    return InboxGroupEntity().apply {
        id = inboxGroupDto.id
        formId = inboxGroupDto.formId ?: -1
        personId = inboxGroupDto.personId ?: -1
        roleId = inboxGroupDto.roleId ?: -1
        projectId = inboxGroupDto.projectId ?: -1
        subject = inboxGroupDto.subject ?: emptyList()
        formStepNo = inboxGroupDto.formStepNo ?: -1
        formCondition = inboxGroupDto.formCondition?.let { item -> toVisibilityConditionEntity(item) }
    }
}

/**
 * Builds a new Counters in which every counter missing from the DTO reads as 0.
 */
fun CountersDto.toCountersEntity(): Counters {
    val countersDto = this
    return Counters().apply {
        inboxUnreadCount = countersDto.inboxUnreadCount ?: 0
        inProgressCount = countersDto.inProgressCount ?: 0
        inProgressOverdueCount = countersDto.inProgressOverdueCount ?: 0
        unreadAnnouncementCount = countersDto.unreadAnnouncementCount ?: 0
        nextOverdueCount = countersDto.nextOverdueCount ?: 0
        somedayOverdueCount = countersDto.somedayOverdueCount ?: 0
        scheduledOverdueCount = countersDto.scheduledOverdueCount ?: 0
        unreadFollowingCount = countersDto.unreadFollowingCount ?: 0
    }
}

/**
 * Fills a new Profile from the DTO. Numeric fields fall back to 0, needMobilePinLock falls back to
 * false, and text fields stay null when absent.
 */
fun ProfileDto.toProfileEntity(): Profile {
    val profileDto = this
    return Profile().apply {
        id = profileDto.id
        personName = profileDto.personName
        // A missing organizationId is logged and then stored as 0.
        if (profileDto.organizationId == null)
            _L.e(TAG, "toProfileEntity, profileDto.organizationId is null")
        organizationId = profileDto.organizationId ?: 0
        organizationName = profileDto.organizationName
        organizationDomain = profileDto.organizationDomain
        organizationFlags = profileDto.organizationFlags ?: 0
        employeeCount = profileDto.employeeCount ?: 0
        maxEmployeeCount = profileDto.maxEmployeeCount ?: 0
        nativeOrganizationName = profileDto.nativeOrganizationName
        tariffId = profileDto.tariffId
        organizationDefaultRights = profileDto.organizationDefaultRights ?: 0
        orgLogoUrl = profileDto.orgLogoUrl
        orgInviteUrl = profileDto.orgInviteUrl
        // The locale is stored by its id, and a missing locale becomes 0.
        locale = profileDto.locale?.id ?: 0
        profileFlags = profileDto.profileFlags ?: 0
        rights = profileDto.rights ?: 0
        // asArrayList keeps null for a null list, so rightFlags and roles can be null in the
        // entity, whereas inboxGroups below always gets a list.
        rightFlags = asArrayList(profileDto.rightFlags)
        eMail = profileDto.eMail
        // mapNotNull drops additional emails that have no address, so entries with emails "a" and
        // null give ["a"]. A null additionalEmails list stays null.
        additionalEmails = asArrayList(profileDto.additionalEmails?.mapNotNull { it.email })
        roles = asArrayList(profileDto.roles)
        adminLink = profileDto.adminLink

        publicLastName = profileDto.publicLastName
        publicFirstName = profileDto.publicFirstName
        nativeLastName = profileDto.nativeLastName
        nativeFirstName = profileDto.nativeFirstName
        departmentCatalogId = profileDto.departmentCatalogId ?: 0
        needMobilePinLock = profileDto.needMobilePinLock ?: false
        featureFlags = profileDto.featureFlags

        // A missing group list becomes an empty ArrayList, and each group is converted with
        // toInboxGroupEntity.
        inboxGroups = profileDto.inboxGroups?.map { inboxGroupDtoItem ->
            toInboxGroupEntity(inboxGroupDtoItem)
        } ?: ArrayList<InboxGroupEntity>()

        // The default is the ordinal of InboxGroupingType.NONE, so reordering that enum changes
        // the value stored for profiles that send no grouping type.
        inboxGroupingType = profileDto.inboxGroupingType ?: InboxGroupingType.NONE.ordinal
    }
}

/**
 * Returns null when the DTO has no id, so the caller can skip that organization.
 * isMyBusinessPartner comes from the caller's isInternal argument and is not read from the DTO.
 */
fun toOrganizationEntity(organizationDto: OrganizationV2Dto, isInternal: Boolean): Organization? {
    return organizationDto.id?.let {
        Organization().apply {
            id = it
            isMyBusinessPartner = isInternal
            hasLogo = organizationDto.hasLogo ?: false
            name = organizationDto.name ?: ""
        }
    }
}

/**
 * Fills a Person with every text field defaulted to "" and most numbers defaulted to 0.
 * vacationDays is the exception and defaults to -1, while vacationDaysDate defaults to 0.
 */
fun PersonV2Dto.toPersonEntity(): Person {
    val personDto = this
    return Person().apply {
        id = personDto.id
        personFlags = personDto.personFlags ?: 0
        // The binary flags are turned into a Long with ByteUtils.bytesToLong and OR-ed into the
        // numeric flags, so a bit set in either source is set in the result. This must come after
        // the line above, because it reads personFlags.
        personDto.personFlagsBinary?.also {
            personFlags = personFlags or ByteUtils.bytesToLong(it)
        }
        firstName = personDto.firstName ?: ""
        lastName = personDto.lastName ?: ""
        status = personDto.status ?: ""
        orgId = personDto.organizationId ?: 0
        positionName = personDto.positionName ?: ""
        departmentName = personDto.departmentName ?: ""
        // departmentId is narrowed with toInt, so it must fit in an Int.
        departmentId = personDto.departmentId?.toInt() ?: 0
        skype = personDto.skype ?: ""
        cellPhone = personDto.cellPhone ?: ""
        workPhone = personDto.workPhone ?: ""
        rights = personDto.rights ?: 0
        // memberIds stays null when the DTO sends none.
        memberIds = asArrayList(personDto.memberIds)
        avatarColor = personDto.avatarColor
        avatarId = personDto.avatarId ?: 0
        objectVersion = personDto.objectVersion ?: 0
        friendshipRequestToken = personDto.friendshipToken
        isBot = personDto.isBot ?: false
        location = personDto.location ?: ""
        personality = personDto.personality ?: ""
        email = personDto.email ?: ""
        // An absent vacationDays is stored as -1 and not 0, so 0 stays a real day count.
        vacationDays = personDto.vacationDays ?: -1
        vacationDaysDate = personDto.vacationDaysDate ?: 0
        personnelNumber = personDto.personnelNumber ?: ""
        messengerType = personDto.messengerType ?: 0
    }
}

/**
 * A shared partner fills only a subset of Person. Fields it does not set keep the values a new
 * Person starts with.
 */
fun SharedPartnerV2Dto.toPersonEntity(): Person {
    val personDto = this
    return Person().apply {
        id = personDto.id
        firstName = personDto.firstName ?: ""
        lastName = personDto.lastName ?: ""
        // isRole is stored in isBot, so a role partner reads as a bot.
        isBot = personDto.isRole ?: false

        avatarColor = personDto.avatarColor
        avatarId = personDto.avatarId ?: 0

        positionName = personDto.positionName ?: ""

        // The role and admin markers are added onto whatever personFlags the new Person starts
        // with, and both can be added for the same partner.
        if (personDto.isRole == true)
            personFlags += 0x0000_1000
        if(personDto.isAdmin == true)
            personFlags += 0x0000_0004

        // The organization id and name are set only when an organization object is present. An
        // organization without an id gives orgId 0.
        personDto.organization?.let { orgDto ->
            orgId = orgDto.id ?: 0
            organizationName = orgDto.name ?: ""
        }
    }
}

/**
 * Fills a Catalog. Numeric fields default to 0 and workflowByItems defaults to false.
 */
fun CatalogDto.toCatalogEntity(): Catalog {
    val catalogDto = this
    return Catalog().apply {
        id = catalogDto.id
        // A missing name is logged but still stored as null.
        if (catalogDto.name == null)
            _L.e(TAG, "toCatalogEntity, catalogDto.name is null")
        name = catalogDto.name
        type = catalogDto.type ?: 0
        organizationId = catalogDto.organizationId ?: 0
        itemsCount = catalogDto.itemsCount ?: 0
        // columns, linkColumns and workflowColumnIds stay null when the DTO omits them, because
        // asArrayList passes null through.
        columns = asArrayList(catalogDto.columns)
        linkColumns = asArrayList(catalogDto.linkColumns?.map {
            toCatalogLinkColumnEntity(it)
        })
        // Additional catalog data is converted only when present and otherwise stays null.
        additionalCatalogData = catalogDto.additionalCatalogData?.let {
            toAdditionalCatalogDataEntity(it)
        }
        workflowByItems = catalogDto.workflowByItems ?: false
        workflowColumnIds = asArrayList(catalogDto.workflowColumnIds)
        objectVersion = catalogDto.objectVersion ?: 0
    }
}

/**
 * settings stays null when the DTO has no settings list.
 */
fun toAdditionalCatalogDataEntity(dataDto: AdditionalCatalogDataDto): AdditionalCatalogData {
    return AdditionalCatalogData().apply {
        settings = asArrayList(dataDto.settings?.map {
            toColumnSettingsEntity(it)
        })
    }
}

/**
 * A missing columnOriginalPos is logged and stored as 0. A missing visible flag reads as false,
 * and a missing groupBy also reads as false.
 */
fun toColumnSettingsEntity(settingsDto: AdditionalCatalogDataDto.ColumnSettingsDto)
        : AdditionalCatalogData.Settings {
    return AdditionalCatalogData.Settings().apply {

        if (settingsDto.columnOriginalPos == null)
            _L.e(TAG, "toColumnSettingsEntity, settingsDto.columnOriginalPos is null")

        columnOriginalPos = settingsDto.columnOriginalPos ?: 0
        groupBy = settingsDto.groupBy ?: false
        sortOrder = settingsDto.sortOrder ?: 0
        visible = settingsDto.visible ?: false
    }
}

/**
 * A missing name is logged but still stored as null, while catalogId is copied as given.
 */
fun toCatalogLinkColumnEntity(linkDto: CatalogLinkColumnDto): CatalogLinkColumn {
    return CatalogLinkColumn().apply {
        catalogId = linkDto.catalogId

        if (linkDto.name == null)
            _L.e(TAG, "toCatalogLinkColumnEntity, linkDto.name is null")

        name = linkDto.name
    }
}

/**
 * Fills a Form from the template. Fields and deleted fields become maps keyed by field id, and the
 * other lists become ArrayLists that stay null when absent.
 */
fun FormTemplateDto.toTemplateEntity(): Form {
    return Form().apply {
        // The Int id is widened to Long. A null field list gives a null map, not an empty one.
        id = this@toTemplateEntity.id.toLong()
        name = this@toTemplateEntity.name ?: ""
        deleted = this@toTemplateEntity.deleted ?: false
        deletedFields = this@toTemplateEntity.deletedFields?.map {
            toFormFieldEntity(it)
        }?.toIntHashMap { it.id }

        fields = this@toTemplateEntity.fields?.map {
            toFormFieldEntity(it)
        }?.toIntHashMap { it.id }

        privateChannelAccessPersonIds = asArrayList(this@toTemplateEntity.privateChannelAccessPersonIds)
        workflowSteps = asArrayList(this@toTemplateEntity.workflowSteps?.map {
            toWorkflowStepEntity(it)
        })
        workFlowAdvancedSteps = asArrayList(this@toTemplateEntity.workFlowAdvancedSteps?.map {
            toWorkFlowAdvancedStepEntity(it)
        })
        printForms = asArrayList(this@toTemplateEntity.printForms?.map {
            toPrintFormEntity(it)
        })
        canAttachFiles = this@toTemplateEntity.canAttachFiles ?: false
        externalAccessOnly = this@toTemplateEntity.externalAccessOnly ?: false
        enablePrivateCommentChannel = this@toTemplateEntity.enablePrivateCommentChannel ?: false
        // A template without a default comment channel falls back to the id of
        // DefaultCommentChannelType.Internal.
        defaultCommentChannel = this@toTemplateEntity.defaultCommentChannel
            ?: DefaultCommentChannelType.Internal.id
        userScript = this@toTemplateEntity.userScript

        // Help-desk settings are converted only when present.
        helpDeskSettings = this@toTemplateEntity.helpDeskSettings?.let {
            toHelpDeskSettingsEntity(it)
        }

        imaps = asArrayList(this@toTemplateEntity.imaps?.map {
            toImapEntity(it)
        })

        // migratedFormId and objectVersion default to 0, and isFormTasksMigrated defaults to
        // false.
        migratedFormId = this@toTemplateEntity.migratedFormId ?: 0
        isFormTasksMigrated = this@toTemplateEntity.isFormTasksMigrated ?: false
        objectVersion = this@toTemplateEntity.objectVersion ?: 0

        slaPolicies = this@toTemplateEntity.slaPolicies?.map {
            toSLAPolicyEntity(it)
        } as? ArrayList<SLAPolicy>
    }
}

/**
 * Presized to the list size, so building the map needs no rehashing. A LinkedHashMap keeps the
 * list order. When two elements share a key, the later one replaces the value but keeps the first
 * key's position, so ids [5, 7, 5] give keys [5, 7], and key 5 holds the third element.
 */
private fun <T> List<T>.toIntHashMap(by: (T) -> Int): LinkedHashMap<Int, T> {
    val res = LinkedHashMap<Int, T>(size)

    forEach {
        res[by(it)] = it
    }

    return res
}

/**
 * Sets the properties every field has first, then fills the subtype-specific ones in the when
 * below.
 */
private fun toFormFieldEntity(formFieldDto: FormFieldDto): FormField {
    return FormField().apply {
        id = formFieldDto.id

        // A missing index is logged and stored as 0, so several such fields can end up sharing
        // index 0.
        if (formFieldDto.index == null)
            _L.e(TAG, "toFormFieldEntity, formFieldDto.index is null")

        index = formFieldDto.index ?: 0
        typeId = formFieldDto.typeId

        // The default value goes through toFieldDataEntity, the same conversion used for form
        // values in tasks and notes.
        fdefault = formFieldDto.`default`?.let {
            toFieldDataEntity(it)
        }

        name = formFieldDto.name ?: ""
        tooltip = formFieldDto.tooltip ?: ""
        deleted = formFieldDto.deleted ?: false
        isFormTitle = formFieldDto.isFormTitle ?: false
        isRequired = formFieldDto.isRequired ?: false
        // requiredFromStep defaults to 0, while parentId, choiceId and editableStep pass through
        // as given and may be null.
        requiredFromStep = formFieldDto.requiredFromStep ?: 0
        parentId = formFieldDto.parentId
        choiceId = formFieldDto.choiceId
        editableStep = formFieldDto.editableStep
        notRequiredOnCreate = formFieldDto.notRequiredOnCreate ?: false
        code = formFieldDto.code
        isRequiredOnClose = formFieldDto.requiredOnClose ?: false
        // The visibility condition tree is converted recursively and stays null when absent.
        visibilityCondition = formFieldDto.visibilityCondition?.let {
            toVisibilityConditionEntity(it)
        }

        // A when over types takes the first branch whose is-check matches, so the Base branch near
        // the end catches only subtypes that no earlier branch matches.
        when (formFieldDto) {
            is FormFieldDto.Catalog -> {
                // catalogId is copied as given, and the dependency is converted only when present.
                catalogId = formFieldDto.catalogId
                multipleChoice = formFieldDto.multipleChoice ?: false

                catalogDependency = formFieldDto.dependency?.let {
                    toCatalogDependencyEntity(it)
                }
            }
            is FormFieldDto.DueDate -> {
                defDurationInDays = formFieldDto.defDurationInDays
                defRelativeDueInMinutes = formFieldDto.defRelativeDueInMinutes
                dueWithTime = formFieldDto.dueWithTime ?: false
                defDurationInMinutes = formFieldDto.defDurationInMinutes
            }
            is FormFieldDto.FileValidation -> {
                validDaysCount = formFieldDto.validDaysCount
            }
            is FormFieldDto.Flag -> {
                yesString = formFieldDto.yesString ?: ""
                noString = formFieldDto.noString ?: ""
            }
            is FormFieldDto.FormLink -> {
                // A missing formId is logged and stored as 0. Each shared field pair becomes a
                // SharedField whose ids default to 0.
                if (formFieldDto.formId == null)
                    _L.e(TAG, "toFormFieldEntity, formFieldDto.formId is null!!!")

                formId = formFieldDto.formId ?: 0
                sharedFields = asArrayList(formFieldDto.sharedFieldIds?.map {
                    toSharedFieldEntity(it)
                })

                linkFillType = formFieldDto.linkFillType ?: 0
            }
            is FormFieldDto.Money -> {
                formula = formFieldDto.formula
                showSum = formFieldDto.showSum ?: false
                // equalsFieldId defaults to -1, not 0, when absent.
                equalsFieldId = formFieldDto.equalsFieldId ?: -1
                checkStartingStep =
                    formFieldDto.checkStartingStep ?: 0
                // The formula tree is converted recursively and stays null when the DTO has none.
                formulaTree = toFormulaTreeEntity(formFieldDto.formulaTree)
                currency = formFieldDto.currency // Валюта поля.
            }
            is FormFieldDto.Note -> {
                // The note button is converted only when present, and link is copied as given.
                button = formFieldDto.button?.let {
                    toNoteButtonEntity(it)
                }

                link = formFieldDto.link
            }
            is FormFieldDto.Number -> {
                // fractionalPartSize defaults to 0, and the formula tree is converted like the
                // Money one.
                fractionalPartSize = formFieldDto.fractionalPartSize ?: 0
                formulaTree = toFormulaTreeEntity(formFieldDto.formulaTree)
            }
            is FormFieldDto.Phone -> {
                type20_phone_prefix = formFieldDto.prefix
            }
            is FormFieldDto.Project -> {
                rootId = formFieldDto.rootId ?: 0
                multipleChoice = formFieldDto.multipleChoice ?: false
            }
            is FormFieldDto.RadioButton -> {
                // A missing enum list becomes an empty ArrayList, so enumValues is never null for
                // a radio button.
                enumValues = asArrayList(formFieldDto.enumValues?.map {
                    toEnumValueEntity(it)
                }) ?: ArrayList()

                largeView = formFieldDto.largeView ?: false
                displayAs = formFieldDto.displayAs ?: 0
            }
            is FormFieldDto.Text -> {
                multiline = formFieldDto.multiline ?: false
                mask = formFieldDto.mask
                maxLength = formFieldDto.maxLength
            }
            is FormFieldDto.Time -> {
            }
            is FormFieldDto.Title -> {
                // condVisFieldId and condVisProjectId default to -1, defaultCatalogId defaults to
                // 0, and displayType defaults to 2.
                hideByDefault = formFieldDto.hideByDefault ?: false
                isATable = formFieldDto.isATable ?: false
                condVisFieldId = formFieldDto.condVisFieldId ?: -1
                condVisProjectId = formFieldDto.condVisProjectId ?: -1
                defaultCatalogId = formFieldDto.defaultCatalogId ?: 0
                displayType = formFieldDto.displayType ?: 2
            }
            is FormFieldDto.User -> {
                // User and Workflow fields both store roleId with a default of 0. Workflow also
                // stores step, which defaults to 0.
                roleId = formFieldDto.roleId ?: 0
            }
            is FormFieldDto.Workflow -> {
                roleId = formFieldDto.roleId ?: 0
                step = formFieldDto.step ?: 0
            }
            is FormFieldDto.Base -> {
            }
        }
    }
}

/**
 * Both ids of a shared field pair default to 0 when absent.
 */
private fun toSharedFieldEntity(pairDto: FormLinkPairDto): SharedField {
    return SharedField().apply {
        fieldId = pairDto.fieldId ?: 0
        linkFieldId = pairDto.linkFieldId ?: 0
    }
}

/**
 * A missing name becomes "". A missing value is logged and stored as 0, and isRemoved defaults to
 * false.
 */
private fun toEnumValueEntity(enumDto: RadioButtonFormFieldEnumValueDto): EnumValue {
    return EnumValue().apply {
        name = enumDto.name ?: ""

        if (enumDto.value == null)
            _L.e(TAG, "toEnumValueEntity, enumDto.value is null")

        value = enumDto.value ?: 0
        isRemoved = enumDto.isRemoved ?: false
    }
}

/**
 * A missing action is logged and stored as 0. The button's customUrl is stored as url, and
 * subFormId, printFormId and botId default to 0.
 */
private fun toNoteButtonEntity(buttonDto: NoteFormFieldButtonDto): FormField.Button {
    return FormField.Button().apply {
        if (buttonDto.action == null)
            _L.e(TAG, "toNoteButtonEntity, buttonDto.action is null")

        action = buttonDto.action ?: 0
        name = buttonDto.name
        subFormId = buttonDto.subFormId ?: 0
        url = buttonDto.customUrl
        printFormId = buttonDto.printFormId ?: 0
        botId = buttonDto.botId ?: 0
    }
}

/**
 * Recurses into left and right and stops at each null subtree, so the depth of the entity tree
 * equals the depth of the server tree. For example, a node with a leaf on the left and null on the
 * right gives FormulaTree(left = FormulaTree(null, null, …), right = null). A missing fieldId or
 * operator becomes 0.
 */
private fun toFormulaTreeEntity(formulaTreeDto: FormulaTreeDescriptionDto?): FormulaTree? {
    return if (formulaTreeDto == null) null
    else FormulaTree(
        left = toFormulaTreeEntity(formulaTreeDto.left),
        right = toFormulaTreeEntity(formulaTreeDto.right),
        fieldId = formulaTreeDto.fieldId ?: 0,
        operator = formulaTreeDto.operator ?: 0
    )
}

/**
 * Both rule lists become empty ArrayLists when absent, and actionColumnTitle defaults to "".
 */
private fun toCatalogDependencyEntity(dependencyDto: CatalogFormFieldDependencyDto): CatalogDependency {
    return CatalogDependency().apply {
        catalogId = dependencyDto.catalogId
        dependencySelectionRules = asArrayList(
            dependencyDto.dependencySelectionRules?.map {
                toDependencyRuleEntity(it)
            }
        ) ?: ArrayList()
        actionColumnTitle = dependencyDto.actionColumnTitle ?: ""
        itemSelectionRules = asArrayList(
            dependencyDto.itemSelectionRules?.map {
                toDependencyRuleEntity(it)
            }
        ) ?: ArrayList()
    }
}

/**
 * Only the two title fields get a default, ""; the catalog ids are copied as given.
 */
private fun toDependencyRuleEntity(
    ruleDto: CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto
): CatalogDependencyRule {
    return CatalogDependencyRule().apply {
        catalogId = ruleDto.catalogId
        catalogFieldId = ruleDto.catalogFieldId
        columnTitle = ruleDto.columnTitle ?: ""
        equalityCatalogFieldId = ruleDto.equalityCatalogFieldId
        equalityCatalogId = ruleDto.equalityCatalogId
        equalityColumnTitle = ruleDto.equalityColumnTitle ?: ""
    }
}

/**
 * The DTO's childrens list is converted recursively into children, which is empty and never null.
 * catalogColumn and type default to -1, fieldId to 0, and value to "".
 */
private fun toVisibilityConditionEntity(workFlowConditionItemDto: WorkFlowConditionItemDto): VisibilityCondition {
    return VisibilityCondition().apply {
        catalogColumn = workFlowConditionItemDto.catalogColumn ?: -1
        catalogColumnName = workFlowConditionItemDto.catalogColumnName ?: ""
        children = asArrayList(
            (workFlowConditionItemDto.childrens?.map {
                toVisibilityConditionEntity(it)
            })
        ) ?: ArrayList()
        fieldId = workFlowConditionItemDto.fieldId ?: 0
        type = workFlowConditionItemDto.type ?: -1
        value = workFlowConditionItemDto.value ?: ""
        // roleIds and catalogValues become empty lists when absent.
        roleIds = asArrayList(
            workFlowConditionItemDto.roleIds
        ) ?: ArrayList()
        catalogValues = asArrayList(
            workFlowConditionItemDto.catalogValues
        ) ?: ArrayList()
    }
}

/**
 * Only the step name is carried over.
 */
private fun toWorkflowStepEntity(workFlowStepDto: WorkFlowStepDto): WorkflowStep {
    return WorkflowStep().apply {
        name = workFlowStepDto.name
    }
}

private fun toWorkFlowAdvancedStepEntity(workFlowAdvancedStepDto: WorkFlowAdvancedStepDto): WorkFlowAdvancedStep {
    return WorkFlowAdvancedStep().apply {
        workFlowConditionalAddings = asArrayList(
            workFlowAdvancedStepDto.addings?.map {
                WorkFlowConditionalAdding()
            }
        )
    }
}

/**
 * A missing fileId is logged and stored as 0, while the name is copied as given.
 */
private fun toPrintFormEntity(printFormInfoDto: PrintFormInfoDto): PrintForm {
    return PrintForm().apply {

        if (printFormInfoDto.fileId == null)
            _L.e(TAG, "toPrintFormEntity, printFormInfoDto.fileId is null")

        fileId = printFormInfoDto.fileId ?: 0
        name = printFormInfoDto.name
    }
}

/**
 * Both flags default to false when absent.
 */
private fun toHelpDeskSettingsEntity(helpDeskSettingsDto: HelpDeskSettingsDto): HelpDeskSettings {
    return HelpDeskSettings().apply {
        satisfactionEnabled = helpDeskSettingsDto.satisfactionEnabled ?: false
        enableCannedResponses = helpDeskSettingsDto.enableCannedResponses ?: false
    }
}

/**
 * The DTO's connectionIsOk is stored as connectionsIsOk. A missing mail address is logged and
 * stored as null. A missing mailbox id is logged and stored as 0.
 */
private fun toImapEntity(imapDto: ProjectImapDto): Imap {
    return Imap().apply {
        connectionsIsOk = imapDto.connectionIsOk ?: false
        if(imapDto.mailAddress == null)
            _L.e(TAG, "toImapEntity, imapDto.mailAddress is null")
        mailAddress = imapDto.mailAddress
        if(imapDto.mailboxId == null)
            _L.e(TAG, "toImapEntity, imapDto.mailboxId is null")
        mailboxId = imapDto.mailboxId ?: 0
        removed = imapDto.removed ?: false
    }
}

/**
 * Only the index is carried over, and it defaults to -1 when absent.
 */
private fun toSLAPolicyEntity(slaPolicy: SLAPolicyDto): SLAPolicy {
    return SLAPolicy().apply {
        index = slaPolicy.index ?: -1
    }
}

/**
 * Fills a Project with text defaults of "" and numeric defaults of 0, except sortOrder, which
 * defaults to -1.
 */
fun ProjectV2Dto.toProjectEntity(): Project {
    return Project().apply {
        id = this@toProjectEntity.id
        name = this@toProjectEntity.name ?: ""
        description = this@toProjectEntity.description ?: ""
        parentId = this@toProjectEntity.parentId ?: 0
        memberIds = asArrayList(this@toProjectEntity.memberIds)
        managerIds = asArrayList(this@toProjectEntity.managerIds)
        defaultPersonId = this@toProjectEntity.defaultPersonId ?: 0
        // defaultApprovalIdsBySteps stays null when absent and is otherwise converted into nested
        // ArrayLists with to2ArrayList.
        defaultApprovalIdsBySteps = this@toProjectEntity.defaultApprovalIdsBySteps?.let {
            to2ArrayList(it)
        }
        // navigator becomes an empty list when absent, while memberIds and managerIds may stay
        // null.
        navigator = asArrayList(this@toProjectEntity.navigator) ?: ArrayList()
        projectFlags = this@toProjectEntity.projectFlags ?: 0
        organizationId = this@toProjectEntity.organizationId ?: 0
        sortOrder = this@toProjectEntity.sortOrder ?: -1
        color = this@toProjectEntity.color
        objectVersion = this@toProjectEntity.objectVersion ?: 0
    }
}

/**
 * Fills a Note. Every boolean defaults to false, most ids and counts default to 0, arrays default
 * to empty, and the per-step approval lists default to empty ArrayLists.
 */
fun TaskNoteDto.toNoteEntity(): Note {
    val noteDto = this
    return Note().apply {
        isDueDateChanged = noteDto.isDueDateChanged ?: false
        isReopened = noteDto.isReopened ?: false
        isInitial = noteDto.isInitial ?: false
        isFriendshipConfirmed = noteDto.isFriendshipConfirmed ?: false
        isBlog = noteDto.isBlog ?: false
        canHide = noteDto.canHide ?: false
        confirmFriendship = noteDto.confirmFriendship ?: false

        id = noteDto.id
        taskId = noteDto.taskId ?: 0
        remindDueInDays = noteDto.remindDueInDays ?: 0
        creatorId = noteDto.creatorId
        reassignPersonId = noteDto.reassignPersonId ?: 0
        closeType = noteDto.closeType ?: 0
        approveType = noteDto.approveType ?: 0
        asapType = noteDto.asapType ?: 0
        // The category is stored by its id, and a missing category becomes 0.
        category = noteDto.category?.id ?: 0
        changedStep = noteDto.changedStep
        commentOwnerId = noteDto.commentOwnerId ?: 0
        text = noteDto.text ?: ""
        // spentTime is widened to Double and becomes 0.0 when absent, which toTaskChangeParamsDto
        // sends back out as null.
        spentTime = noteDto.spentTime?.toDouble() ?: 0.0
        addedProjectIds = noteDto.addedProjectIds?.toIntArray() ?: IntArray(0)
        removedProjectIds = noteDto.removedProjectIds?.toIntArray() ?: IntArray(0)
        // Each date goes through toCalendar, so an absent timestamp stays null rather than
        // becoming the epoch.
        dueDate = toCalendar(noteDto.dueDate)
        due = toCalendar(noteDto.due)
        duration = noteDto.duration ?: 0
        createDate = toCalendar(noteDto.createDate)
        scheduleDateTime = toCalendar(noteDto.scheduleDateTime)
        changeScheduled = noteDto.changeScheduled ?: 0
        addedApprovalIdsBySteps = to2ArrayList(noteDto.addedApprovalIdsBySteps) ?: ArrayList()
        removedApprovalIdsBySteps = to2ArrayList(noteDto.removedApprovalIdsBySteps) ?: ArrayList()
        rerequestedApprovalIdsBySteps = to2ArrayList(noteDto.rerequestedApprovalIdsBySteps) ?: ArrayList()
        attachmentsList = asArrayList(noteDto.attachments?.map {
            toAttachmentEntity(it)
        }) ?: ArrayList()
        attachmentIdsToSign = noteDto.attachmentIdsToSign?.toIntArray() ?: IntArray(0)
        attachmentIdsToRevokeSign = noteDto.attachmentIdsToRevokeSign?.toIntArray()
            ?: IntArray(0)
        // realAction, form and externalSource are converted only when present.
        realAction = noteDto.realAction?.let {
            toRealActionEntity(it)
        }
        form = noteDto.form?.let {
            it.toFormDataEntity()
        }
        // follow is stored as 1 for true, -1 for false and 0 for absent.
        _follow = toFollowType(noteDto.follow)
        subject = noteDto.subject
        externalSource = noteDto.externalSource?.let {
            toExternalSourceEntity(it)
        }
        spentMinutes = noteDto.spentMinutes ?: 0
        editNoteId = noteDto.editNoteId ?: 0
        // removedAttachmentIds passes through and may be null.
        removedAttachmentIds = noteDto.removeAttachmentIds
        deleteNoteId = noteDto.deleteNoteId ?: 0

        // Missing watcher lists become emptyList(). On the way out, toTaskChangeParamsDto turns an
        // empty list back into null, so null becomes [] and then null again.
        addedWatcherParticipantIds =
            noteDto.addedWatcherParticipantIds ?: emptyList()
        removedWatcherParticipantIds =
            noteDto.removedWatcherParticipantIds ?: emptyList()
        rerequestedWatcherParticipantIds =
            noteDto.rerequestedWatcherParticipantIds ?: emptyList()

        createdSubprocessTaskIds = noteDto.createdSubprocessTaskIds
    }
}

/**
 * A missing rolesId list becomes an empty ArrayList, while authorId is copied as given.
 */
private fun toRealActionEntity(realActionDto: RealActionDto): RealAction {
    return RealAction().apply {
        authorId = realActionDto.authorId
        rolesId = asArrayList(realActionDto.rolesId) ?: ArrayList()
    }
}

/**
 * dataSource defaults to -1 and inbound defaults to false. The DTO's messageStatusDto is kept as
 * statusInfo.
 */
private fun toExternalSourceEntity(externalSourceDto: ExternalDataDto): ExternalSource {
    return ExternalSource().apply {
        code = externalSourceDto.code
        dataSource = externalSourceDto.dataSource ?: -1
        description = externalSourceDto.description
        statusInfo = externalSourceDto.messageStatusDto
        inbound = externalSourceDto.inbound ?: false
        integrationId = externalSourceDto.integrationId
        mailboxReference = externalSourceDto.mailboxReference?.let {
            toMailboxReferenceEntity(it)
        }
        replyToMessage = externalSourceDto.replyToMessageDto
        avatarId = externalSourceDto.avatarId
        sourceName = externalSourceDto.sourceName
    }
}

/**
 * A missing id is logged and stored as 0. A missing email is logged and stored as null.
 */
private fun toMailboxReferenceEntity(mailboxReferenceDto: MailboxReferenceDto): ExternalSource.MailboxReference {
    return ExternalSource.MailboxReference().apply {

        if (mailboxReferenceDto.id == null)
            _L.e(TAG, "toMailboxReferenceEntity, mailboxReferenceDto.id is null")

        id = mailboxReferenceDto.id ?: 0
        if (mailboxReferenceDto.email == null)
            _L.e(TAG, "toMailboxReferenceEntity, mailboxReferenceDto.email is null")

        email = mailboxReferenceDto.email
    }
}

/**
 * Fills a Task. Booleans default to false, ids and counters default to 0, and lists default to
 * empty, except where a value falls back to a second server field as shown below.
 */
fun TaskDto.toTaskEntity(): Task {
    val taskDto = this
    return Task().apply {
        id = taskDto.id
        isAsap = taskDto.isAsap ?: false
        isBlog = taskDto.isBlog ?: false
        canClose = taskDto.canClose ?: false
        canDelete = taskDto.canDelete ?: false
        needsAgreement = taskDto.needsAgreement ?: false
        isFriendshipRequest = taskDto.isFriendshipRequest ?: false
        isFriendshipConfirmed = taskDto.isFriendshipConfirmed ?: false
        // isFriendshipConfirmed ends up true if either server flag is true. For example,
        // isFriendshipConfirmed = false with isAcceptedFriendshipRequest = true gives true.
        if (!isFriendshipConfirmed) {
            isFriendshipConfirmed = taskDto.isAcceptedFriendshipRequest ?: false
        }
        hasForm = taskDto.hasForm ?: false
        formId = taskDto.formId ?: 0
        formName = taskDto.formName
        currentStep = taskDto.currentStep?.let { toCurrentStepEntity(it) }
        // The second field is read only when the first is null or 0. For example, lastReadedNoteId
        // = null with lastReadTaskNoteId = 42 gives 42, and 17 with 42 gives 17.
        lastReadNoteId = taskDto.lastReadedNoteId ?: 0
        if (lastReadNoteId == 0L)
            lastReadNoteId = taskDto.lastReadTaskNoteId ?: 0

        lastNoteId = taskDto.lastNoteId ?: 0
        if(lastNoteId == 0L)
            lastNoteId = taskDto.lastTaskNoteId ?: 0

        // syncLastNoteId copies the resolved lastNoteId, so this line must stay after the fallback
        // above, or it would copy the value before the fallback was applied.
        syncLastNoteId = lastNoteId

        // A missing lastImportantNoteId is logged and stored as 0.
        if (taskDto.lastImportantNoteId == null)
            _L.e(TAG, "toTaskEntity, taskDto.lastImportantNoteId is null")

        lastImportantNoteId = taskDto.lastImportantNoteId ?: 0
        assigneeId = taskDto.assigneeId ?: 0
        type = taskDto.type ?: 0
        creatorId = taskDto.creatorId
        replyToPersonId = taskDto.replyToPersonId ?: 0
        // The category is stored by its id, and a missing category becomes 0.
        category = taskDto.category?.id ?: 0
        workflowStepsCount = taskDto.workflowStepsCount ?: 0
        workflowStepsDone = taskDto.workflowStepsDone ?: 0
        currentAgreementStep = taskDto.currentAgreementStep ?: 0
        // spentTime is widened to Double and becomes 0.0 when absent.
        spentTime = taskDto.spentTime?.toDouble() ?: 0.0
        spentMinutes = taskDto.spentMinutes ?: 0
        createDate = toCalendar(taskDto.createDate)
        due = toCalendar(taskDto.due)
        duration = taskDto.duration ?: 0
        dueDate = toCalendar(taskDto.dueDate)
        scheduleDateTime = toCalendar(taskDto.scheduleDateTime)

        // A missing changeScheduled becomes the id of ChangeScheduledOperation.None.
        changeScheduled = taskDto.changeScheduled ?: ChangeScheduledOperation.None.id

        projectIds = asArrayList(taskDto.projectIds) ?: ArrayList()
        taskLinkIds = asArrayList(taskDto.taskLinkIds) ?: ArrayList()
        linkedParentTaskId = taskDto.linkedParentTaskId ?: 0
        linkedChildrenTaskIds = asArrayList(taskDto.linkedChildrenTaskIds) ?: ArrayList()
        // Attachments are converted with toAttachmentEntity and become an empty ArrayList when
        // absent.
        attachmentsList = asArrayList(taskDto.attachments?.map { attachmentItem ->
            toAttachmentEntity(attachmentItem)
        }) ?: ArrayList()
        // Agreements stay grouped by step: each inner server list becomes one inner ArrayList of
        // PersonAgreement, in the same order.
        approvalsListBySteps =
            asArrayList(taskDto.personAgreementsBySteps?.map {
                asArrayList(it.map { innerPA ->
                    toPersonAgreementEntity(innerPA)
                })
            }) ?: ArrayList()
        // The form is converted only when present.
        form = taskDto.form?.let {
            it.toFormDataEntity()
        }
        // The server's followed flag goes through the same three-way mapping as a note's follow.
        _follow = toFollowType(taskDto.followed)
        subject = taskDto.subject
        body = taskDto.body
        isAnyRejected = taskDto.isAnyRejected ?: false
        hasAccessiblePrivateChannel = taskDto.hasAccessiblePrivateChannel ?: false
        agreementRoleIds = taskDto.agreementRoleIds ?: ArrayList<Int>()
        migratedTaskId = taskDto.migratedTaskId ?: 0
        lastCommentText = taskDto.lastCommentText

        // Watcher ids and watcher states default to emptyList(), and each state is converted with
        // toPersonAgreementEntity.
        watcherParticipantIds = taskDto.watcherParticipantIds ?: emptyList()
        watcherParticipantsState =
            taskDto.watcherParticipantsState?.map { dtoAgreement ->
                toPersonAgreementEntity(dtoAgreement)
            } ?: emptyList()
        userMentionedMeNoteId = taskDto.userMentionedMeNoteId ?: 0
    }
}

/**
 * Maps the nullable flag to three values: true gives 1, false gives -1, and null gives 0.
 */
private fun toFollowType(follow: Boolean?): Int {
    return if (follow == null) 0 else if (follow) 1 else -1
}

/**
 * The Int templateId is widened to Long. A null field list stays null, because asArrayList passes
 * null through.
 */
private fun FormDataDto.toFormDataEntity(): FormData {
    return FormData().apply {
        id = this@toFormDataEntity.templateId.toLong()
        fd_fields = asArrayList(this@toFormDataEntity.fields?.map {
            toFieldDataEntity(it)
        })
    }
}

/**
 * Rebuilds a FieldData from the server field value. It sets _innerType from the DTO kind, then
 * copies only the properties that kind carries, leaving the others at the FieldData defaults.
 */
fun toFieldDataEntity(formFieldDataDto: FormFieldDataDto): FieldData {
    return FieldData().apply {
        // This numbering belongs to _innerType and is separate from the __fieldTypeId ids that
        // toFormFieldDataDto reads. Numeric and RadioButton share 7, and NumDecimal and Money
        // share 5. The when is an expression over an enum without else, so a new FormFieldDataType
        // will not compile until it gets a number here.
        _innerType = when(formFieldDataDto.type) {
            FormFieldDataDto.FormFieldDataType.Unknown -> -1
            FormFieldDataDto.FormFieldDataType.Bool -> 1
            FormFieldDataDto.FormFieldDataType.Text -> 2
            FormFieldDataDto.FormFieldDataType.Numeric, FormFieldDataDto.FormFieldDataType.RadioButton -> 7
            FormFieldDataDto.FormFieldDataType.NumDecimal, FormFieldDataDto.FormFieldDataType.Money -> 5
            FormFieldDataDto.FormFieldDataType.Date -> 3
            FormFieldDataDto.FormFieldDataType.Files -> 6
            FormFieldDataDto.FormFieldDataType.Catalog -> 8
            FormFieldDataDto.FormFieldDataType.Table -> 9
            FormFieldDataDto.FormFieldDataType.Link -> 10
        }
        id = formFieldDataDto.fieldId
        rowId = formFieldDataDto.rowId

        // Each branch copies only the properties its DTO kind carries, and Base copies nothing
        // beyond the id and rowId set above.
        when (formFieldDataDto) {
            is FormFieldDataDto.Base -> {

            }
            is FormFieldDataDto.Bool -> {
                bit = formFieldDataDto.bit
            }
            is FormFieldDataDto.Catalog -> {
                // Catalog items are converted with toCatalogItemEntity, and a null item list stays
                // null.
                catalogItems = asArrayList(formFieldDataDto.items?.map {
                    it.toCatalogItemEntity()
                })
            }
            is FormFieldDataDto.Date -> {
                date = toCalendar(formFieldDataDto.date)
                // A zero duration is stored as null, matching the outbound rule in
                // toFormFieldDataDto.
                duration = formFieldDataDto.duration.takeUnless { it == 0 }
            }
            is FormFieldDataDto.Files -> {
                // Existing files and new uploads go to two separate lists, and each stays null
                // when the DTO omits it.
                attachments = asArrayList(formFieldDataDto.existingFiles?.map {
                    toAttachmentEntity(it)
                })

                att = asArrayList(formFieldDataDto.newFiles?.map {
                    toAttachmentExEntity(it)
                })
            }
            is FormFieldDataDto.Link -> {
                subject = formFieldDataDto.subject
                // taskIds stays null when the DTO has none.
                taskIds = asArrayList(formFieldDataDto.taskIds)
            }
            is FormFieldDataDto.Money -> {
                value = formFieldDataDto.amount
            }
            is FormFieldDataDto.NumDecimal -> {
                value = formFieldDataDto.value
            }
            is FormFieldDataDto.Numeric -> {
                // The Long value is widened to Double, and each Long in values is narrowed to Int.
                value = formFieldDataDto.value?.toDouble()
                values = asArrayList(formFieldDataDto.values?.map {
                    it.toInt()
                })
            }
            is FormFieldDataDto.RadioButton -> {
                // Each of value and values falls back to the other. value = null with values = [3,
                // 5] gives value 3.0 and values [3, 5], and value = 4 with values = null gives
                // value 4.0 and values [4].
                value = formFieldDataDto.value?.toDouble()
                if (value == null) {
                    value = formFieldDataDto.values?.firstOrNull()?.toDouble()
                }

                values = asArrayList(formFieldDataDto.values)
                if (values == null) {
                    values = formFieldDataDto.value?.let { arrayListOf(it) }
                }
            }
            is FormFieldDataDto.Table -> {
                rows = asArrayList(formFieldDataDto.rows?.map {
                    toRowEntity(it)
                })
                // When the DTO has no rowsLocked, the value the new FieldData starts with is kept.
                rowsLocked = formFieldDataDto.rowsLocked ?: rowsLocked
            }
            is FormFieldDataDto.Text -> {
                text = formFieldDataDto.text
            }
        }
    }
}

/**
 * The only mapper here that reads a catalog item back from the server. It stores the values as one
 * joined string rather than as a list.
 */
fun CatalogItemDto.toCatalogItemEntity(): CatalogItem {
    val catalogItemDto = this
    return CatalogItem().apply {
        // A missing id is logged and stored as 0, and a present Long id is narrowed with toInt.
        if (catalogItemDto.id == null)
            _L.e(TAG, "toCatalogItemEntity, catalogItemDto.id is null")

        id = catalogItemDto.id?.toInt() ?: 0
        catalogId = catalogItemDto.catalogId ?: 0
        sortOrder = catalogItemDto.sortOrder ?: 0
        // Values are joined with " | ", so ["a", "b"] becomes "a | b". A null values list leaves
        // _valuesStr null.
        _valuesStr = catalogItemDto.values?.joinToString(" | ")
    }
}

/**
 * Only the row id is kept, matching the outbound Table mapping, which also sends only row ids.
 */
private fun toRowEntity(rowDto: RowDto): Row {
    return Row().apply {
        id = rowDto.id
    }
}

/**
 * personId is copied as given, and a missing state becomes 0.
 */
private fun toPersonAgreementEntity(agreementDto: PersonAgreementDto): PersonAgreement {
    return PersonAgreement().apply {
        personId = agreementDto.personId
        state = agreementDto.state ?: 0
    }
}

/**
 * A missing type is logged and stored as 0, and existingId defaults to 0. guid, url and urlName
 * pass through.
 */
private fun toAttachmentExEntity(attachmentExDto: AttachmentExDto): AttachmentEx {
    return AttachmentEx().apply {
        if (attachmentExDto.type == null)
            _L.e(TAG, "toAttachmentExEntity, attachmentExDto.type is null")

        type = attachmentExDto.type ?: 0
        existingId = attachmentExDto.existingId ?: 0
        guid = attachmentExDto.guid
        url = attachmentExDto.url
        urlName = attachmentExDto.urlName
    }
}

/**
 * Booleans default to false and rootId and size default to 0. dateTaken goes through toCalendar,
 * so a null timestamp stays null.
 */
private fun toAttachmentEntity(attachmentDto: AttachmentDto): Attachment {
    return Attachment().apply {
        id = attachmentDto.id
        rootId = attachmentDto.rootId ?: 0
        name = attachmentDto.name
        url = attachmentDto.url
        size = attachmentDto.size ?: 0
        isText = attachmentDto.isText ?: false
        isPdf = attachmentDto.isPdf ?: false
        hasPreviewImg = attachmentDto.hasPreviewImg ?: false
        hasPreviewPdf = attachmentDto.hasPreviewPdf ?: false
        isReference = attachmentDto.isReference ?: false
        isInitialEmailHtml = attachmentDto.isInitialEmailHtml ?: false
        dateTaken = toCalendar(attachmentDto.dateTaken)
    }
}

/**
 * A missing num is logged but still assigned, so num can be null. name and isQueue are copied as
 * given.
 */
private fun toCurrentStepEntity(currentStepDto: CurrentStepDto): CurrentStep {
    return CurrentStep().apply {
        name = currentStepDto.name

        if (currentStepDto.num == null)
            _L.e(TAG, "toCurrentStepEntity, currentStepDto.num is null")

        num = currentStepDto.num
        isQueue = currentStepDto.isQueue
    }
}

/**
 * Used as a function reference in toSyncEventDto, where it is called only when clientTime is
 * non-null.
 */
private fun fromCalendar(calendar: Calendar): Long = calendar.timeInMillis

/**
 * A null timestamp gives null. Otherwise the calendar from TimeUtils.getCalendarUTC is set to the
 * given epoch milliseconds, so 0 gives a calendar at the epoch rather than null.
 */
fun toCalendar(timeStamp: Long?): Calendar? {
    if (timeStamp == null)
        return null

    return TimeUtils.getCalendarUTC().apply {
        timeInMillis = timeStamp
    }
}

/**
 * A DTO list as the ArrayList that the cache entities keep; null stays null.
 */
fun <T> asArrayList(list: List<T>?): ArrayList<T>? = list.asArrayList()

/**
 * A DTO list of lists as the nested ArrayLists that the cache entities keep; null stays null.
 */
fun <T> to2ArrayList(list: List<List<T>>?): ArrayList<ArrayList<T>>? = list.to2ArrayList()
