/*
 * Reads and writes RadioButtonFormFieldEnumValueDto as a JSON object with the keys Value, Name and
 * IsRemoved. All three values are nullable, so fromJson never throws for an absent or null key. It
 * starts each field at null, fills it from the matching key and builds the DTO once the object
 * ends. toJson writes the three keys back in the same order and refuses a null DTO.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RadioButtonFormFieldEnumValueDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<RadioButtonFormFieldEnumValueDto>() {
    /**
     * Index order here must match the when branches 0 to 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Value", "Name", "IsRemoved")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "name")

    /**
     * The boxed Boolean type lets IsRemoved hold a JSON null as well as true or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "isRemoved")

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("RadioButtonFormFieldEnumValueDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RadioButtonFormFieldEnumValueDto {
        var value: Int? = null
        var name: String? = null
        var isRemoved: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> isRemoved = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return RadioButtonFormFieldEnumValueDto(
            value = value,
            name = name,
            isRemoved = isRemoved
        )
    }

    override fun toJson(writer: JsonWriter, value: RadioButtonFormFieldEnumValueDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Value")
        nullableIntAdapter.toJson(writer, value.value)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("IsRemoved")
        nullableBooleanAdapter.toJson(writer, value.isRemoved)
        writer.endObject()
    }
}
