/*
 * Reads and writes a CannedResponseDto as a JSON object with the keys GroupId, Id, Message and
 * SortOrder. fromJson walks the object once and matches each key against options. It hands each
 * value to the adapter for its type and builds the object only after endObject. toJson writes the
 * four keys back in a fixed order through the same adapters, which are fetched once from the Moshi
 * instance in the constructor.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CannedResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CannedResponseDto>() {
    /**
     * Positions here are the indices selectName returns, so the when branches in fromJson must
     * stay in this order; matching is exact and case-sensitive, so a key spelled groupId gives -1
     * and is skipped.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("GroupId", "Id", "Message", "SortOrder")

    /**
     * Shared by groupId and id; a JSON null for either ends in a JsonDataException rather than a
     * null field.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "groupId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "sortOrder")

    override fun toString(): String = "GeneratedJsonAdapter(CannedResponseDto)"

    override fun fromJson(reader: JsonReader): CannedResponseDto {
        // Locals start null so that after the loop a null means the key never appeared; a repeated
        // key simply overwrites the earlier value.
        var groupId: Int? = null
        var id: Int? = null
        var message: String? = null
        var sortOrder: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> groupId = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("groupId", "GroupId", reader)

                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                3 -> sortOrder = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so skipName must run first;
                    // skipValue then discards the whole value, including nested objects and
                    // arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"Id":5,"Message":"Hi"} reaches here with groupId still null, so
        // missingProperty throws, naming both groupId and GroupId; a missing Message or SortOrder
        // simply stays null.
        return CannedResponseDto(
                groupId = groupId ?: throw Util.missingProperty("groupId", "GroupId", reader),
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                message = message,
                sortOrder = sortOrder
        )
    }

    /**
     * A null value throws at once; the nullable Message and SortOrder are passed through as they
     * are, and the writer's serializeNulls setting decides whether a key with a null value is
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: CannedResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("GroupId")
        intAdapter.toJson(writer, value_.groupId)
        writer.name("Id")
        intAdapter.toJson(writer, value_.id)
        writer.name("Message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("SortOrder")
        nullableIntAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }
}
