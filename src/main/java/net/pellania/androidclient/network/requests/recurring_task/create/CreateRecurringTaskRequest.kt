/*
 * Builds the JSON request that creates a recurring task from a name, a Rule and the parameters for
 * the tasks it will create. The constructor fixes the contract name and sets reqUrl. writeParams
 * first lets BaseRequest write its fields, then appends Name, the serialized Rule, the rule's
 * Begin and End times as strings, and a CreateTask object that wraps the task parameters under
 * Params.
 */
package net.pellania.androidclient.network.requests.recurring_task.create

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val CONTRACT_NAME = "CreateRecurringTaskV2:#Pellania.ClientServiceV2.JsonClasses"

class CreateRecurringTaskRequest(reqid: Int, systemInfo: SystemInfo, private val name: String, private val rule: Rule, private val createTaskParams: CreateTaskParams) : BaseRequest(CONTRACT_NAME, reqid, systemInfo)  {
    init {
        reqUrl = "CreateRecurringTaskV2"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        g.writeStringField("Name", name)

        g.writeFieldName("Rule")
        rule.writeJson(g, cc)

        // Begin and End come from the rule's own calendars, formatted by TimeHelper, and sit
        // beside the Rule object rather than inside it.
        g.writeStringField("Begin", TimeHelper.calendarToStr(rule.begin, false))
        // A rule with no end still gets an End field, written as JSON null rather than left out.
        g.writeStringField("End", if(rule.end == null) null else TimeHelper.calendarToStr(rule.end, false))

        with(createTaskParams) {
            g.writeFieldName("CreateTask")
            g.writeStartObject()

            g.writeFieldName("Params")
            // writeJson is called on createTaskParams through with; cc must not be null here, or
            // !! throws after the earlier fields are already written.
            writeJson(g, true, cc!!)

            g.writeEndObject()
        }
    }
}
