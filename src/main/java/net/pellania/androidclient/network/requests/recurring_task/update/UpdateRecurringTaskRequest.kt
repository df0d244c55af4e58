/*
 * Builds the request that updates a recurring task, with fields that can each be left out. TaskId
 * and Name are always written after the BaseRequest fields. State, Rule with its Begin and End,
 * and the CreateTask wrapper appear only when the matching constructor argument is non-null, so
 * omitted arguments send no field at all rather than null.
 */
package net.pellania.androidclient.network.requests.recurring_task.update

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val CONTRACT_NAME = "UpdateRecurringTaskV2:#Pellania.ClientServiceV2.JsonClasses"

/**
 * rule, state and createTaskParams default to null, so a caller can name only the parts that
 * change.
 */
class UpdateRecurringTaskRequest(reqid: Int,
                                 systemInfo: SystemInfo,
                                 private val taskId: Long,
                                 private val name: String,
                                 private val rule: Rule? = null,
                                 private val state: Int? = null,
                                 private val createTaskParams: CreateTaskParams? = null) : BaseRequest(CONTRACT_NAME, reqid, systemInfo) {
    init {
        reqUrl = "UpdateRecurringTaskV2"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        g.writeNumberField("TaskId", taskId)
        g.writeStringField("Name", name)
        // With state 3 the body gains "State": 3; with null there is no State key.
        state?.let { g.writeNumberField("State", it) }

        // The rows below are optional and written only when present
        rule?.let { rule ->
            g.writeFieldName("Rule")
            rule.writeJson(g, cc)

            g.writeStringField("Begin", TimeHelper.calendarToStr(rule.begin, false))
            // Within a present rule, a missing end is written as JSON null; with no rule, neither
            // Begin nor End appears.
            g.writeStringField("End", if(rule.end == null) null else TimeHelper.calendarToStr(rule.end, false))
        }

        createTaskParams?.let { createTaskParams ->
            g.writeFieldName("CreateTask")
            g.writeStartObject()

            g.writeFieldName("Params")
            // cc is unwrapped only on this branch, so an update without createTaskParams still
            // works when cc is null.
            createTaskParams.writeJson(g, true, cc!!)

            g.writeEndObject()
        }
    }
}
