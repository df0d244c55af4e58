/*
 * Describes one inbox grouping entry, covering form, person, role, project, subject words, form
 * step and an optional visibility condition, with JSON reading and writing. The numeric ids
 * default to -1 when the JSON omits them, and the condition is written and read as a nested object
 * only when present.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper

class InboxGroupEntity : BaseDataSimple {
    var id: Int = 0
    var formId: Int = -1
    var personId: Int = -1
    var roleId: Int = -1
    var projectId: Int = -1
    var subject: List<String> = emptyList()
    var formStepNo: Int = -1
    var formCondition: VisibilityCondition? = null

    override fun writeJson(g: JsonGenerator) {
        g.writeStartObject()
        g.writeNumberField("Id", id)
        g.writeNumberField("FormId", formId)
        g.writeNumberField("PersonId", personId)
        g.writeNumberField("RoleId", roleId)
        g.writeNumberField("ProjectId", projectId)
        JsonHelper.writeStrArray("Subject", subject, g)
        g.writeNumberField("FormStepNo", formStepNo)
        // FormCondition is left out entirely when null, and reading such JSON leaves formCondition
        // null.
        formCondition?.let {
            g.writeFieldName("FormCondition")
            it.writeJson(g)
        }
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser) {
        if (jp.currentToken != JsonToken.START_OBJECT)
            // Without START_OBJECT the parser is left untouched and all fields keep their
            // defaults.
            return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            when (fieldName) {
                "Id" -> id = jp.intValue
                "FormId" -> formId = jp.intValue
                "PersonId" -> personId = jp.intValue
                "RoleId" -> roleId = jp.intValue
                "ProjectId" -> projectId = jp.intValue
                "Subject" -> subject = JsonHelper.readStrArrayList(jp)
                "FormStepNo" -> formStepNo = jp.intValue
                "FormCondition" -> {
                    // Each FormCondition key builds a fresh condition, so data from an earlier
                    // instance never mixes in.
                    formCondition = VisibilityCondition()
                    formCondition!!.readJson(jp)
                }
                else -> JsonHelper.skip(jp)
            }
        }
    }

    override fun toString(): String {
        // The condition is reported only as present or absent, which keeps the output short.
        return "InboxGroupEntity(id=$id, formId=$formId, personId=$personId, roleId=$roleId," +
                " projectId=$projectId, subject=$subject, formStepNo=$formStepNo," +
                " hasFormCondition=${formCondition != null})"
    }
}
