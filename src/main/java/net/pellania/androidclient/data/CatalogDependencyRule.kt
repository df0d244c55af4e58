/*
 * Serializes one dependency rule between two catalog columns. Both titles are always written,
 * while each of the four catalog and field ids is written only when set. readJson reads the same
 * keys in any order, so an id left null is absent from the JSON and stays null when read back.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Правило зависимости.
 */
class CatalogDependencyRule : BaseData() {
    /**
     * The four ids are nullable so that an absent key can be told apart from an id of zero.
     */
    var catalogFieldId: Int? = null
    var catalogId: Int? = null
    var equalityCatalogFieldId: Int? = null
    var equalityCatalogId: Int? = null
    var columnTitle = ""
    var equalityColumnTitle = ""

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeStringField("ColumnTitle", columnTitle)
        g.writeStringField("EqualityColumnTitle", equalityColumnTitle)
        // Example: with catalogId 5 and the other ids null, the object holds ColumnTitle,
        // EqualityColumnTitle and CatalogId only.
        catalogId?.let { g.writeNumberField("CatalogId", it) }
        catalogFieldId?.let { g.writeNumberField("CatalogFieldId", it) }
        equalityCatalogId?.let { g.writeNumberField("EqualityCatalogId", it) }
        equalityCatalogFieldId?.let { g.writeNumberField("EqualityCatalogFieldId", it) }
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldname = jp.currentName
            jp.nextToken()

            // Ids are read with intValue and titles with valueAsString; any other key is skipped.
            when (fieldname) {
                "ColumnTitle" -> {
                    columnTitle = jp.valueAsString
                }
                "EqualityColumnTitle" -> {
                    equalityColumnTitle = jp.valueAsString
                }
                "CatalogFieldId" -> {
                    catalogFieldId = jp.intValue
                }
                "CatalogId" -> {
                    catalogId = jp.intValue
                }
                "EqualityCatalogFieldId" -> {
                    equalityCatalogFieldId = jp.intValue
                }
                "EqualityCatalogId" -> {
                    equalityCatalogId = jp.intValue
                }
                else -> JsonHelper.skip(jp)
            }
        }
    }
}
