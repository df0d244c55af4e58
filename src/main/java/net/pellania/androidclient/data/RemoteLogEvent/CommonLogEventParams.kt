/*
 * Holds optional parameters for remote log events and writes the ones that are set into an Android
 * Bundle as string values. Callers create an instance through the nested Builder, which copies
 * only non-null settings. fillBundleWithParams then puts each set field under its key and skips
 * unset ones. The companion helpers read people, forms, tasks and comments from a CacheController.
 * They derive the task-created flags and test whether a user's own task has an unread reply from
 * someone else.
 */
package net.pellania.androidclient.data.RemoteLogEvent

import android.os.Bundle

import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.Note
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Task
import net.pellania.androidclient.helpers.FormHelper
import net.pellania.androidclient.helpers.INote
import net.pellania.androidclient.service.CacheController

class CommonLogEventParams {
    /**
     * These display names are sent under the "type" key; toString returns them, so
     * SIGN_UP_OR_LOG_IN becomes "signup or login" in the bundle.
     */
    enum class ButtonType(private val buttonName: String) {
        SIGN_UP("signup"),
        LOG_IN("login"),
        SIGN_UP_OR_LOG_IN("signup or login");
        override fun toString(): String = buttonName
    }

    enum class InvitationType(private val invitationTypeName: String) {
        BUSINESS_PARTNER("business partner"),
        MEMBER("member");
        override fun toString(): String = invitationTypeName
    }
    /** Add custom params for logging event here */
    private var mButtonType: ButtonType? = null
    /**
     * Null means not set, and fillBundleWithParams writes no key for a null field.
     */
    private var mScreenName: String? = null
    private var mInvitationType: InvitationType? = null
    private var mIsWithMembers :Boolean? = null
    private var mIsWithPartners :Boolean? = null
    private var mIsForm :Boolean? = null

    companion object {
        private const val TYPE_PARAMETER = "type"
        private const val SCREEN_PARAMETER = "screen"
        private const val MEMBERS_PARAMETER_NAME = "members"
        private const val PARTNERS_PARAMETER_NAME = "businesspartners"
        private const val FORM_PARAMETER_NAME = "form"
        private const val FALSE_AS_STRING = "false"
        private const val TRUE_AS_STRING = "true"

        @JvmStatic
        fun taskContainsMembers(userId: Int, cc: CacheController, createTaskParams: CreateTaskParams): Boolean{
            // Returns false if the user isn't cached. A participant counts as a member when they
            // share the user's orgId, are not the user, and do not have id 1730.
            val user = cc.getPerson(userId) ?: return false
            return taskContainsPersonsWithCondition(cc, createTaskParams) { task: Person ->
                task.id != 1730 &&
                task.id != user.id &&
                task.orgId == user.orgId }
        }

        @JvmStatic
        fun taskContainsPartners(userId: Int, cc: CacheController, createTaskParams: CreateTaskParams): Boolean{
            // Any cached participant whose orgId differs from the user's counts as a partner;
            // returns false if the user isn't cached.
            val user = cc.getPerson(userId) ?: return false
            return taskContainsPersonsWithCondition(cc, createTaskParams) { task: Person ->
                task.orgId != user.orgId
            }
        }

        @JvmStatic
        fun taskIsFromFormAndContainsWorkflow(cacheController: CacheController, createTaskParams: CreateTaskParams): Boolean {
            // A task with no form is never looked up in the cache and reports no workflow.
            if (createTaskParams.form == null) return false

            val formId = createTaskParams.form.id
            val form  = cacheController.getForm(formId, false)

            return FormHelper.hasAdvancedWorkflow(form)
        }

        @JvmStatic
        fun isTaskByMeAndWithUnreadReply(userId: Int, cc: CacheController, taskId: Long): Boolean {
            // True only when the task exists, the user created it, and some Note with non-empty
            // text was written by someone other than the creator and has an id above
            // lastReadNoteId. For example, with lastReadNoteId 10, a reply with id 12 gives true
            // and one with id 9 gives false.
            val task: Task = cc.getTask(taskId) ?: return false
            if (task.taskCreatorId != userId) return false

            // A missing comment list counts as no unread reply.
            val taskComments = cc.getTaskComments(task) ?: return false

            var line: INote
            var note: Note
            var text: String

            for (i in taskComments.indices) {
                // Comments that are not Note instances are skipped.
                line = taskComments[i] as? Note ?: continue
                note = line as Note
                text = note.text
                if (text.isNotEmpty()){
                    if (note.noteCreatorId != task.taskCreatorId && note.id > task.lastReadNoteId){
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Gathers participant ids from every approval step, the non-null watcher ids and the
         * reassign person into one set, so someone listed in several roles is checked once.
         * Persons missing from the cache are skipped, and the first person meeting condition
         * returns true.
         */
        private fun taskContainsPersonsWithCondition(cacheController: CacheController, createTaskParams: CreateTaskParams,  condition: (user: Person)-> Boolean): Boolean{
            val taskParticipantIds = HashSet<Int>()
            if (createTaskParams.addedApprovalIdsBySteps != null) {
                for (ids in createTaskParams.addedApprovalIdsBySteps) {
                    if (!ids.isNullOrEmpty()) {
                        taskParticipantIds.addAll(ids)
                    }
                }
            }

            taskParticipantIds.addAll(createTaskParams.addedWatcherParticipantIds.filterNotNull())
            taskParticipantIds.add(createTaskParams.reassignPersonId)
            if (taskParticipantIds.isNullOrEmpty()) {
                return false
            }

            for (id in taskParticipantIds) {
                val person = cacheController.getPerson(id) ?: continue
                if (condition(person)){
                    return true
                }
            }
            return false
        }
    }

    /**
     * Button type and invitation type share the "type" key; if both are set, the invitation type
     * is written second and replaces the button type.
     */
    fun fillBundleWithParams(bundle: Bundle) {
        putStringIfNotNull(bundle, TYPE_PARAMETER, mButtonType)
        putStringIfNotNull(bundle, TYPE_PARAMETER, mInvitationType)
        putStringIfNotNull(bundle, SCREEN_PARAMETER, mScreenName)
        putBooleanIfNotNull(bundle, MEMBERS_PARAMETER_NAME, mIsWithMembers)
        putBooleanIfNotNull(bundle, PARTNERS_PARAMETER_NAME, mIsWithPartners)
        putBooleanIfNotNull(bundle, FORM_PARAMETER_NAME, mIsForm)
    }

    private fun putStringIfNotNull(bundle: Bundle, parameterKey: String, stringValue: Any?) {
        if (stringValue == null) return

        // Strings pass through unchanged; enums go through their toString and yield their display
        // name.
        val value = (stringValue as? String) ?: stringValue.toString()
        bundle.putString(parameterKey, value)
    }

    private fun putBooleanIfNotNull(bundle: Bundle, parameterKey: String, booleanValue: Boolean?) {
        if (booleanValue == null)
            return
        // Booleans are stored as the strings "true" or "false" with putString, not as Bundle
        // booleans.
        val value = if (booleanValue == true) TRUE_AS_STRING else FALSE_AS_STRING
        bundle.putString(parameterKey, value)
    }

    /**
     * Collects settings in its own fields and copies them into a new CommonLogEventParams on
     * build. Each setter returns this so calls can be chained. Values left unset stay null and are
     * omitted from the bundle.
     */
    class Builder {

        private var mButtonType: ButtonType? = null
        private var mScreenName: String? = null
        private var mInvitationType: InvitationType? = null
        private var mIsForm: Boolean? = null
        private var mIsWithMembers :Boolean? = null
        private var mIsWithPartners :Boolean? = null

        fun build(): CommonLogEventParams {
            val params = CommonLogEventParams()
            mButtonType?.let { params.mButtonType = mButtonType }
            mScreenName?.let { params.mScreenName = mScreenName }
            mInvitationType?.let { params.mInvitationType = mInvitationType }
            mIsWithMembers?.let { params.mIsWithMembers = mIsWithMembers }
            mIsWithPartners?.let { params.mIsWithPartners = mIsWithPartners }
            mIsForm?.let { params.mIsForm = mIsForm }
            return params
        }

        fun setButtonType(buttonType: ButtonType): Builder {
            mButtonType = buttonType
            return this
        }

        /**
         * Accepts null, which clears a screen name set earlier.
         */
        fun setScreenName(screenName: String?): Builder {
            mScreenName = screenName
            return this
        }

        fun setInvitationType(invitationType: InvitationType): Builder {
            mInvitationType = invitationType
            return this
        }

        /**
         * mIsForm is true whenever any form is attached. Members and partners are computed only
         * when the task is not a form task with an advanced workflow; otherwise they stay null on
         * a fresh builder and are omitted. A form without an advanced workflow gives form=true and
         * still gets both flags.
         */
        fun fillParamsForTaskCreatedEvent(userId: Int, cc: CacheController, createTaskParams: CreateTaskParams): Builder {
            mIsForm = createTaskParams.form != null
            val taskDoesntContainForm: Boolean = !taskIsFromFormAndContainsWorkflow(cc, createTaskParams)

            if (taskDoesntContainForm) {
                mIsWithMembers = taskContainsMembers(userId, cc, createTaskParams)
                mIsWithPartners = taskContainsPartners(userId, cc, createTaskParams)
            }
            return this
        }
    }
}
