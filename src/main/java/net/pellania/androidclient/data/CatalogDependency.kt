/*
 * Describes a catalog's dependency setup: an id, an action column title and two lists of
 * CatalogDependencyRule. writeJson emits one JSON object whose arrays are filled by each rule's
 * own writeJson. readJson walks the matching object and builds one rule per array element through
 * CatalogDependencyRule.readJson.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class CatalogDependency : BaseData() {

    var catalogId = 0
    /**
     * Rules are only ever appended, so reading into an instance that already holds rules keeps the
     * old ones too.
     */
    var dependencySelectionRules = ArrayList<CatalogDependencyRule>()
    var actionColumnTitle = ""
    var itemSelectionRules = ArrayList<CatalogDependencyRule>()

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("CatalogId", catalogId)
        g.writeStringField("ActionColumnTitle", actionColumnTitle)

        g.writeArrayFieldStart("DependencySelectionRules")
        dependencySelectionRules.forEach { rule ->
            rule.writeJson(g, cc)
        }
        g.writeEndArray()

        g.writeArrayFieldStart("ItemSelectionRules")
        itemSelectionRules.forEach { rule ->
            rule.writeJson(g, cc)
        }
        g.writeEndArray()

        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Without a leading START_OBJECT nothing is consumed and the fields keep their defaults.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldname = jp.currentName
            // Move from the key to its value so each branch starts on the value token.
            jp.nextToken()

            when (fieldname) {
                "CatalogId" -> {
                    catalogId = jp.intValue
                }
                "ActionColumnTitle" -> {
                    actionColumnTitle = jp.valueAsString
                }
                "DependencySelectionRules" -> {
                    // Each nextToken lands on an element's START_OBJECT, and the rule reads up to
                    // its END_OBJECT, so the next call sees either another element or END_ARRAY.
                    if (jp.currentToken == JsonToken.START_ARRAY) {
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            val rule = CatalogDependencyRule()
                            rule.readJson(jp, accountKey, cc)
                            dependencySelectionRules.add(rule)
                        }
                    }
                }
                "ItemSelectionRules" -> {
                    if (jp.currentToken == JsonToken.START_ARRAY) {
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            val rule = CatalogDependencyRule()
                            rule.readJson(jp, accountKey, cc)
                            itemSelectionRules.add(rule)
                        }
                    }
                }
                else -> JsonHelper.skip(jp)
            }
        }
    }
}
