/*
 * Maps TaskStepInfoDto to and from a JSON object keyed Num, Name and IsQueue. Every member is
 * nullable, so reading never fails because a member is missing or null. It collects whatever
 * values are present and builds the object once the closing brace has been consumed.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TaskStepInfoDtoJsonAdapter(moshi: Moshi): JsonAdapter<TaskStepInfoDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Num", "Name", "IsQueue")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(java.lang.Integer::class.java, emptySet(), "num")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(java.lang.Boolean::class.java, emptySet(), "isQueue")


    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): TaskStepInfoDto {
        // Absent keys leave these variables at null, and a key repeated in the input keeps its
        // last value.
        var num: Int? = null
        var name: String? = null
        var isQueue: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Branch numbers follow the order of names in options, so reordering one side
                // without the other swaps values between properties.
                0 -> num = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> isQueue = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return TaskStepInfoDto(num, name, isQueue)
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: TaskStepInfoDto?) {
        // Writing a null value throws, so use nullSafe() on this adapter when the value itself may
        // be null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Num")
        nullableIntAdapter.toJson(writer, value.num)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("IsQueue")
        nullableBooleanAdapter.toJson(writer, value.isQueue)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TaskStepInfoDto)"
    }
}
