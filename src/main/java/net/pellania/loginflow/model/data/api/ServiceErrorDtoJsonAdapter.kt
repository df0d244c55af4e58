/*
 * Converts ServiceErrorDto to and from a JSON object with the keys code, description and data. All
 * three are nullable constructor parameters, so fromJson needs no presence flags. It reads
 * whatever it finds, leaves absent keys null, skips unknown keys and builds the object once after
 * endObject. toJson writes the three keys in a fixed order.
 */
package net.pellania.loginflow.model.data.api

class ServiceErrorDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<net.pellania.loginflow.model.data.api.ServiceErrorDto>() {
    public override fun fromJson(reader: com.squareup.moshi.JsonReader): net.pellania.loginflow.model.data.api.ServiceErrorDto {
        var code: Int? = null
        var description: String? = null
        var data: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value: {"code":1,"code":2} yields code 2.
                0 -> code = nullableIntAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> data = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed with their values, so extra fields from the server
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return net.pellania.loginflow.model.data.api.ServiceErrorDto(code = code, description = description,
                data = data)
    }

    public override fun toJson(writer: com.squareup.moshi.JsonWriter,
            value_: net.pellania.loginflow.model.data.api.ServiceErrorDto?) {
        // A null value throws; wrap the adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * 37 = 21 + 15 + 1, the exact string length.
     */
    public override fun toString(): kotlin.String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ServiceErrorDto").append(')')
    }

    private val options: com.squareup.moshi.JsonReader.Options =
            com.squareup.moshi.JsonReader.Options.of("code", "description", "data")

    /**
     * The boxed Integer adapter lets a JSON null code read as null instead of failing.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.javaObjectType,
            kotlin.collections.emptySet(), "code")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> = moshi.adapter(
            kotlin.String::class.java, kotlin.collections.emptySet(), "description")
}
