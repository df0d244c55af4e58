/*
 * Holds an organisation's integration setup, including its type code, enabled flag, identifiers,
 * workflows and fields to initiate, with JSON reading and writing. Nested workflows are parsed by
 * JsonHelper.readArray into IntegrationWorkflowInfo objects. isCryptoStep combines the type check
 * in IntegrationType with a search over those workflows.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class OrganizationIntegrationInfo : BaseData() {
    var isEnabled = false
    var id = -1
    var integrationType = -1
    var integrationGuid = ""
    var displayedString = ""
    var integrationWorkflows = ArrayList<IntegrationWorkflowInfo>()
    var fieldsToInitiateIds = ArrayList<Int>()

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("Id", id)
        g.writeBooleanField("IsEnabled", isEnabled)
        g.writeStringField("IntegrationGuid", integrationGuid)
        // displayedString uses the key DisplayedSetting in both directions, so it round-trips.
        g.writeStringField("DisplayedSetting", displayedString)
        g.writeNumberField("IntegrationType", integrationType)

        JsonHelper.writeArray("IntegrationWorkflows", integrationWorkflows, g, cc)
        JsonHelper.writeIntArray("FieldsToInitiateIds", fieldsToInitiateIds, g)

        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT)
            // Without START_OBJECT nothing is read and the -1 and empty-string defaults remain.
            return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName()
            jp.nextToken()
            when (fieldName) {
                "Id" -> id = jp.intValue
                "IsEnabled" -> isEnabled = jp.booleanValue
                "IntegrationType" -> integrationType = jp.intValue
                "IntegrationGuid" -> integrationGuid = jp.text
                "DisplayedSetting" -> displayedString = jp.text
                "IntegrationWorkflows" -> integrationWorkflows =
                    JsonHelper.readArray(jp, IntegrationWorkflowInfo::class.java, accountKey, cc)
                "FieldsToInitiateIds" -> fieldsToInitiateIds = JsonHelper.readIntArrayList(jp)
                else -> JsonHelper.getAndSkip(jp)
            }
        }
    }

    fun isCryptoStep(step: Int): Boolean {
        // Both parts must hold: with integrationType 28 and workflows indexed 2 and 4, step 4
        // gives true, step 3 gives false, and any other type code gives false.
        return IntegrationType.isCryptoPro(this) && hasStepInWorkflow(step)
    }

    private fun hasStepInWorkflow(workFlowStep: Int): Boolean {
        // Returns false when there are no workflows.
        return integrationWorkflows.any { it.workflowIndex == workFlowStep }
    }
}
