/*
 * Converts NoteFormFieldButtonDto to and from a JSON object with capitalized keys, reading and
 * writing each of its six nullable properties. fromJson matches keys against a fixed name table
 * and routes each value to one of two shared adapters, for strings or for boxed ints. toJson
 * writes the same six keys in a fixed order and rejects a null object outright.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NoteFormFieldButtonDtoJsonAdapter(moshi: Moshi) : JsonAdapter<NoteFormFieldButtonDto>() {
    /**
     * Each name's position here is the index that selectName returns, so the when branches in
     * fromJson must keep this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Name", "Action", "CustomUrl", "SubFormId", "PrintFormId", "BotId")
    /**
     * One instance serves both Name and CustomUrl, and the Int adapter below serves the four
     * numeric keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "action")

    /**
     * The capacity 44 is 21 characters of prefix, 22 of the type name and one closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("NoteFormFieldButtonDto").append(')')
    }

    /**
     * A key missing from the JSON leaves its field null, and if a key repeats, the last value read
     * wins.
     */
    override fun fromJson(reader: JsonReader): NoteFormFieldButtonDto {
        var nameField: String? = null
        var actionField: Int? = null
        var customUrlField: String? = null
        var subFormIdField: Int? = null
        var printFormIdField: Int? = null
        var botIdField: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // On -1 both the name and its value must be skipped, or the next loop pass would read
            // the value as a name.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> nameField = nullableStringAdapter.fromJson(reader)
                1 -> actionField = nullableIntAdapter.fromJson(reader)
                2 -> customUrlField = nullableStringAdapter.fromJson(reader)
                3 -> subFormIdField = nullableIntAdapter.fromJson(reader)
                4 -> printFormIdField = nullableIntAdapter.fromJson(reader)
                5 -> botIdField = nullableIntAdapter.fromJson(reader)
            }
        }

        // This consumes the closing brace, so the caller's reader is left just past this object.
        reader.endObject()
        return NoteFormFieldButtonDto(
            name = nameField,
            action = actionField,
            customUrl = customUrlField,
            subFormId = subFormIdField,
            printFormId = printFormIdField,
            botId = botIdField,
        )
    }

    /**
     * All six names are written even when a value is null, and whether such a null shows up in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: NoteFormFieldButtonDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("Action")
        nullableIntAdapter.toJson(writer, value_.action)
        writer.name("CustomUrl")
        nullableStringAdapter.toJson(writer, value_.customUrl)
        writer.name("SubFormId")
        nullableIntAdapter.toJson(writer, value_.subFormId)
        writer.name("PrintFormId")
        nullableIntAdapter.toJson(writer, value_.printFormId)
        writer.name("BotId")
        nullableIntAdapter.toJson(writer, value_.botId)
        writer.endObject()
    }
}
