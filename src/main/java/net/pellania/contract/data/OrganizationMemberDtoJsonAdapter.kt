/*
 * Reads and writes OrganizationMemberDto as a JSON object keyed Id, Fired, IsNotActivated and
 * IsBot. fromJson fills four local fields as it meets known keys, skips any other key, and then
 * builds the object. toJson writes all four keys in the same order and throws on a null object.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrganizationMemberDtoJsonAdapter(moshi: Moshi) : JsonAdapter<OrganizationMemberDto>() {
    /**
     * Index order matters: selectName returns 0 for Id through 3 for IsBot, matching the when
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Id", "Fired", "IsNotActivated", "IsBot")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * One Boolean adapter handles all three flags, and the Int adapter above handles only Id.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "fired")

    /**
     * The capacity 43 is 21 prefix characters, 21 for the type name and one parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OrganizationMemberDto").append(')')
    }

    /**
     * Absent keys stay null, so an empty object {} yields a member whose four properties are all
     * null.
     */
    override fun fromJson(reader: JsonReader): OrganizationMemberDto {
        var iDField: Int? = null
        var firedField: Boolean? = null
        var isNotActivatedField: Boolean? = null
        var isBotField: Boolean? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // An unmatched name returns -1 and its name and value are both skipped, which keeps
            // the reader aligned.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> iDField = nullableIntAdapter.fromJson(reader)
                1 -> firedField = nullableBooleanAdapter.fromJson(reader)
                2 -> isNotActivatedField = nullableBooleanAdapter.fromJson(reader)
                3 -> isBotField = nullableBooleanAdapter.fromJson(reader)
            }
        }

        reader.endObject()
        return OrganizationMemberDto(
            id = iDField,
            fired = firedField,
            isNotActivated = isNotActivatedField,
            isBot = isBotField,
        )
    }

    /**
     * A null object throws at once, before beginObject, so nothing is written to the writer.
     */
    override fun toJson(writer: JsonWriter, value_: OrganizationMemberDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("Fired")
        nullableBooleanAdapter.toJson(writer, value_.fired)
        writer.name("IsNotActivated")
        nullableBooleanAdapter.toJson(writer, value_.isNotActivated)
        writer.name("IsBot")
        nullableBooleanAdapter.toJson(writer, value_.isBot)
        writer.endObject()
    }
}
