/*
 * Models one visibility condition as a tree node and converts it to and from JSON with Jackson
 * streaming. A node holds a type code from the companion constants, a field id or catalog column
 * to test, a comparison value, catalog values and role ids. Child conditions are stored under the
 * "Childrens" key and are read recursively as VisibilityCondition. writeJson and readJson must use
 * the same key names for a node to round-trip.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper

class VisibilityCondition : BaseDataSimple {

    companion object {
            /**
             * These codes are stored in type; the default of -1 matches none of them.
             */
            const val MORE = 0
            const val LESS = 1
            const val NOT_FILLED = 2
            const val FILLED = 3
            const val MASK = 4
            const val EQUALS = 5
            const val MORE_OR_EQUALS = 6
            const val LESS_OR_EQUALS = 7
            const val NOT_EQUALS = 8
            const val DESC = 9
            const val OR = 10
            const val AND = 11
            const val UNDEFINED = 12
            const val TRUE = 13
            const val FALSE = 14
            const val IS_ROLE  = 15
        }

    /**
     * -1 and empty values mark an unset field and are written out as they are.
     */
    var catalogColumn: Int = -1
    var catalogColumnName: String = ""
    var children: ArrayList<VisibilityCondition> = ArrayList()
    var fieldId: Int = -1
    var type: Int = -1
    var value: String = ""
    var roleIds: ArrayList<Int> = ArrayList()
    var catalogValues: ArrayList<String> = ArrayList()

    constructor()

    /**
     * Writes every field, including unset defaults, with children serialized through JsonHelper.
     */
    override fun writeJson(g: JsonGenerator) {
        g.writeStartObject()

        g.writeNumberField("CatalogColumn", catalogColumn)
        g.writeStringField("CatalogColumnName", catalogColumnName)
        JsonHelper.writeArray("Childrens", children, g)
        g.writeNumberField("FieldId", fieldId)
        g.writeNumberField("Type", type)
        g.writeStringField("Value", value)
        JsonHelper.writeStrArray("CatalogValues", catalogValues, g)
        JsonHelper.writeIntArray("RoleIds", roleIds, g)

        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser) {
        // Expects the parser to be on the object's START_OBJECT; otherwise nothing is read and the
        // fields keep their current values.
        if(jp.currentToken == JsonToken.START_OBJECT){
            while(jp.nextToken() !== JsonToken.END_OBJECT){
                val fieldName = jp.currentName
                // Moves from the field name to its value token.
                val curToken = jp.nextToken()
                // A JSON null leaves the field at its current value, so "Value": null keeps "".
                if(curToken == JsonToken.VALUE_NULL)
                    continue
                // Unknown keys are passed to JsonHelper.skip, which keeps the loop on the next
                // field name.
                when(fieldName){
                    "CatalogColumn" -> catalogColumn = jp.intValue
                    "CatalogColumnName" -> catalogColumnName = jp.valueAsString
                    "Childrens" -> children = JsonHelper.readArray(jp, VisibilityCondition::class.java)
                    "FieldId" -> fieldId = jp.intValue
                    "Type" -> type = jp.intValue
                    "Value" -> value = jp.valueAsString
                    "CatalogValues" -> catalogValues = JsonHelper.readStrArrayList(jp)
                    "RoleIds" -> roleIds = JsonHelper.readIntArrayList(jp)
                    else -> JsonHelper.skip(jp)
                }
            }
        }
    }
}
