/*
 * Converts AdditionalEmailDto to and from a JSON object whose single recognised key is "Email".
 * The string value is read and written through a nullable String adapter obtained from Moshi at
 * construction. Unknown keys are skipped while reading, and toJson always writes the "Email" name.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantVisibilityModifier",
    "UnusedImport")
public class AdditionalEmailDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AdditionalEmailDto>() {
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AdditionalEmailDto").append(')') }

    private val options: JsonReader.Options = JsonReader.Options.of("Email")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "email")

    /**
     * email stays null when the key is absent; a repeated "Email" key keeps the last value read.
     */
    public override fun fromJson(reader: JsonReader): AdditionalEmailDto {
        var email: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming both the name and the value keeps the loop aligned for the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdditionalEmailDto(
            email = email
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AdditionalEmailDto?) {
        // Null input throws instead of being written, so nullable fields of this type need a
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
