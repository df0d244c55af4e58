/*
 * Reads and writes KbPersonAccessRightDto as a JSON object keyed PersonId and AccessRight. One
 * nullable Int adapter serves both keys, so neither key is required. An absent key, a JSON null
 * and a skipped unknown key all leave the field null, and the DTO is built once the object closes.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION")
class KbPersonAccessRightDtoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<KbPersonAccessRightDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("PersonId", "AccessRight")
    private val nullableIntAdapter: JsonAdapter<Int?> =
 moshi.adapter(Int::class.javaObjectType, emptySet(), "personId")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("KbPersonAccessRightDto").append(')') }

    override fun fromJson(reader: JsonReader): KbPersonAccessRightDto {
        var personId: Int? = null
        var accessRight: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, each read overwrites the local variable, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    personId = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    accessRight = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbPersonAccessRightDto(
                personId = personId,
                accessRight = accessRight
        )
    }

    /**
     * Both keys are always emitted. Whether a null field appears as a JSON null or is dropped
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: KbPersonAccessRightDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PersonId")
        nullableIntAdapter.toJson(writer, value_.personId)
        writer.name("AccessRight")
        nullableIntAdapter.toJson(writer, value_.accessRight)
        writer.endObject()
    }
}
