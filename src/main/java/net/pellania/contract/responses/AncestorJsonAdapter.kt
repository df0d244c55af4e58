/*
 * Converts Ancestor to and from a JSON object whose string keys Id and Title are both required. A
 * single String adapter serves both keys, and reading fails if either key is null or absent.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AncestorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Ancestor>() {
    /**
     * Index 0 is Id and index 1 is Title, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Ancestor").append(')')
    }

    override fun fromJson(reader: JsonReader): Ancestor {
        var id: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for Id or Title fails at once, naming both the property
                // and the key.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)

                1 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "Title", reader)

            }
        }
        reader.endObject()
        // A key that never appeared is reported here, after the whole object has been read, so
        // unknown trailing keys are still consumed first.
        return Ancestor(
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                title = title ?: throw Util.missingProperty("title", "Title", reader)
        )
    }

    /**
     * A null Ancestor is rejected; nullSafe is needed to write one.
     */
    override fun toJson(writer: JsonWriter, value_: Ancestor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("Title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
