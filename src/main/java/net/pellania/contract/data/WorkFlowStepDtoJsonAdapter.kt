/*
 * Converts WorkFlowStepDto to and from a JSON object with one key, Name, whose string value may be
 * null. Reading matches each key against a prebuilt options table and skips every other key. It
 * builds the DTO from the last Name value seen. Writing always emits the Name key, even when the
 * name is null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WorkFlowStepDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WorkFlowStepDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(WorkFlowStepDto)"

    override fun fromJson(reader: JsonReader): WorkFlowStepDto {
        var nameResult: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for Name) or -1 for any other key,
            // so a JSON object without Name yields a DTO whose name is null.
            when (reader.selectName(options)) {
                0 -> {
                    // Name
                    nameResult = this.nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WorkFlowStepDto(
            nameResult
        )
    }

    override fun toJson(writer: JsonWriter, value: WorkFlowStepDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Name")
        this.nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
