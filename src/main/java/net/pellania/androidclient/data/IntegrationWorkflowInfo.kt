/*
 * Carries one workflow index for an integration, serialised as a one-field JSON object. When the
 * JSON lacks WorkflowIndex the value stays -1, which matches no real step in
 * OrganizationIntegrationInfo.hasStepInWorkflow.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class IntegrationWorkflowInfo : BaseData() {
    var workflowIndex = -1

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("WorkflowIndex", workflowIndex)
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT)
            return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName()
            jp.nextToken()

            when (fieldName) {
                "WorkflowIndex" -> workflowIndex = jp.intValue
                else -> JsonHelper.getAndSkip(jp)
            }
        }
    }
}
