/*
 * Maps RealActionDto to and from a JSON object with the keys AuthorId and RolesId. fromJson stores
 * each recognised value in a local, skips unknown keys and builds the DTO after endObject.
 * AuthorId is required, while RolesId may be absent or null. toJson writes both keys in that order
 * and refuses a null DTO.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RealActionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RealActionDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("AuthorId", "RolesId")

    /**
     * Primitive int adapter, used for AuthorId, which fromJson treats as required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
        "authorId")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "rolesId")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RealActionDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RealActionDto {
        var authorId: Int? = null
        var rolesId: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    authorId = intAdapter.fromJson(reader)
                    // Fires when AuthorId is present but reads as null; the error names both
                    // authorId and AuthorId.
                    if (authorId == null) {
                        throw Util.unexpectedNull("authorId", "AuthorId", reader)
                    }
                }
                1 -> rolesId = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return RealActionDto(
            authorId = authorId ?: throw Util.missingProperty("authorId", "AuthorId", reader),
            rolesId = rolesId
        )
    }

    override fun toJson(writer: JsonWriter, value: RealActionDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AuthorId")
        intAdapter.toJson(writer, value.authorId)
        writer.name("RolesId")
        nullableListOfIntAdapter.toJson(writer, value.rolesId)
        writer.endObject()
    }
}
