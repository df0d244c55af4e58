/*
 * Maps FormLinkPairDto to and from {"FieldId": ..., "LinkFieldId": ...}. Both values are optional,
 * so fromJson never fails for a missing key. One shared Int? adapter handles both fields in each
 * direction.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FormLinkPairDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormLinkPairDto>() {
    /**
     * Index 0 is FieldId and 1 is LinkFieldId, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "LinkFieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "fieldId")

    /**
     * 37 is 21 for the prefix, 15 for FormLinkPairDto and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("FormLinkPairDto").append(')') }

    override fun fromJson(reader: JsonReader): FormLinkPairDto {
        var fieldId: Int? = null
        var linkFieldId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = nullableIntAdapter.fromJson(reader)
                1 -> linkFieldId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} gives a pair with both ids null.
        return FormLinkPairDto(
                fieldId = fieldId,
                linkFieldId = linkFieldId
        )
    }

    /**
     * A null pair throws; only nullSafe() lets it be written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: FormLinkPairDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        nullableIntAdapter.toJson(writer, value.fieldId)
        writer.name("LinkFieldId")
        nullableIntAdapter.toJson(writer, value.linkFieldId)
        writer.endObject()
    }
}
