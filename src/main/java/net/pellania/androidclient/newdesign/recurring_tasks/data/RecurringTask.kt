/*
 * Model of a recurring task filled from a JSON object by Jackson's streaming parser. readJson
 * walks the object's fields. It stores scalars directly and hands PeriodicityRule and
 * Request.Params to their own readers. It skips anything it does not recognise, so absent fields
 * keep their defaults.
 */
package net.pellania.androidclient.newdesign.recurring_tasks.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Calendar
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class RecurringTask : BaseData() {
    var name: String = ""
    var history: Array<String> = arrayOf()
    var periodicityRule: Rule = Rule()
    var id: Long = 0
    var state: Int = 0
    var nextRunTime: Calendar? = null
    /**
     * Copied from taskParams when Request.Params is read; it stays null otherwise.
     */
    var relativeDueDate: Int? = null
    var taskParams: CreateTaskParams? = null
    var personId: Int = 0
    var begin: Calendar? = null

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Reads nothing unless the parser already sits on START_OBJECT, so the caller must advance
        // to it first.
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val fieldName = jp.currentName()
                // Each loop pass lands on a field name; this extra nextToken moves onto its value
                // before a branch reads it.
                jp.nextToken()
                when (fieldName) {

                    "Request" -> {
                        if (jp.currentToken == JsonToken.START_OBJECT) {
                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                val requestFieldName = jp.currentName()
                                jp.nextToken()
                                // Only Params is parsed inside Request; every other request field
                                // has its value skipped.
                                if (requestFieldName == "Params") {
                                    val params = CreateTaskParams()
                                    // taskParams is assigned before parsing, so it refers to the
                                    // same object readJson fills, which the relativeDueDate copy
                                    // then reads.
                                    taskParams = params
                                    params.readJson(jp, accountKey, cc)
                                    relativeDueDate = taskParams?.relativeDueDate
                                } else {
                                    JsonHelper.getAndSkip(jp)
                                }
                            }
                        }
                    }

                    "Id" -> {
                        id = jp.longValue
                    }

                    "End" -> {
                        // The end date is stored on periodicityRule, not on this object.
                        periodicityRule.end = TimeHelper.strToCalendar(JsonHelper.rnString(jp), true)
                    }

                    "Name" -> {
                        name = jp.valueAsString
                    }

                    "State" -> {
                        state = jp.intValue
                    }

                    "PeriodicityRule" -> {
                        periodicityRule.readJson(jp, accountKey, cc)
                    }

                    "NextRunTime" -> {
                        nextRunTime = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false)
                    }

                    "PersonId" -> {
                        personId = jp.intValue
                    }

                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
    }
}
