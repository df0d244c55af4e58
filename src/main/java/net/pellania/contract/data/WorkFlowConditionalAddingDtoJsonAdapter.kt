/*
 * Reads any JSON object into a fresh WorkFlowConditionalAddingDto while discarding every field,
 * and writes any instance as an empty object {}.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// code is generated
class WorkFlowConditionalAddingDtoJsonAdapter(
    @Suppress("UNUSED_PARAMETER") moshi: Moshi
) : JsonAdapter<WorkFlowConditionalAddingDto>() {
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("WorkFlowConditionalAddingDto").append(')')
    }

    override fun fromJson(reader: JsonReader): WorkFlowConditionalAddingDto {
        // A JSON value that is not an object fails here with an exception before any instance is
        // built.
        reader.beginObject()
        // There are no names to match, so every key is unknown. The loop just consumes name and
        // value pairs until the closing brace, which endObject then reads.
        while (reader.hasNext()) {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
        reader.endObject()
        return WorkFlowConditionalAddingDto()
    }

    override fun toJson(writer: JsonWriter, value_: WorkFlowConditionalAddingDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
