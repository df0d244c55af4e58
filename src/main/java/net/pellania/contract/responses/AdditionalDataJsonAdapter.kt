/*
 * Reads and writes AdditionalData as a JSON object with a single EditorIds key that holds a list
 * of integers. A parameterized List adapter from Moshi handles the elements, and fromJson skips
 * any other key.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AdditionalDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdditionalData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("EditorIds")

    /**
     * The elements use boxed Integer because a generic List cannot hold primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "editorIds")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AdditionalData").append(')')
    }

    override fun fromJson(reader: JsonReader): AdditionalData {
        var editorIds: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A missing key and an explicit null both leave editorIds null; if the key
                // repeats, the last value wins.
                0 -> editorIds = this.nullableListOfIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AdditionalData(
                editorIds = editorIds
        )
    }

    /**
     * A null AdditionalData is rejected; nullSafe is needed to write one.
     */
    override fun toJson(writer: JsonWriter, value_: AdditionalData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // EditorIds is written even when the list is null, subject to the writer's serializeNulls
        // setting.
        writer.name("EditorIds")
        this.nullableListOfIntAdapter.toJson(writer, value_.editorIds)
        writer.endObject()
    }
}
