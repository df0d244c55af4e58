/*
 * Converts FormulaTreeDescriptionDto to and from a JSON object with the keys Left, Right, Operator
 * and FieldId. Left and Right are read and written through an adapter for the same type, so a
 * formula tree nests as deep as the JSON does, and each child is a full object or null. fromJson
 * collects the values in locals and builds the DTO only after endObject, so any missing key simply
 * leaves its field null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FormulaTreeDescriptionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FormulaTreeDescriptionDto>() {

    private val options = JsonReader.Options.of("Left", "Right", "Operator", "FieldId")
    /**
     * Looked up from Moshi for the DTO's own type, and Moshi returns null-safe adapters from such
     * lookups, so a JSON null child gives null instead of an error.
     */
    private val nullableFormulaTreeDescriptionDtoAdapter: JsonAdapter<FormulaTreeDescriptionDto?> =
        moshi.adapter(FormulaTreeDescriptionDto::class.java, emptySet(), "left")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "operator")


    override fun fromJson(reader: JsonReader): FormulaTreeDescriptionDto {
        var left: FormulaTreeDescriptionDto? = null
        var right: FormulaTreeDescriptionDto? = null
        var operator: Int? = null
        var fieldId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the order of the names in options. If a key repeats, the later
            // value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> left = nullableFormulaTreeDescriptionDtoAdapter.fromJson(reader)
                1 -> right = nullableFormulaTreeDescriptionDtoAdapter.fromJson(reader)
                2 -> operator = nullableIntAdapter.fromJson(reader)
                3 -> fieldId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key gives -1, and both its name and its value must be skipped so
                    // the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FormulaTreeDescriptionDto(
            left = left,
            right = right,
            operator = operator,
            fieldId = fieldId
        )
    }

    override fun toJson(writer: JsonWriter, value: FormulaTreeDescriptionDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Left")
        nullableFormulaTreeDescriptionDtoAdapter.toJson(writer, value.left)
        writer.name("Right")
        nullableFormulaTreeDescriptionDtoAdapter.toJson(writer, value.right)
        writer.name("Operator")
        nullableIntAdapter.toJson(writer, value.operator)
        writer.name("FieldId")
        nullableIntAdapter.toJson(writer, value.fieldId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FormulaTreeDescriptionDto)"
}
