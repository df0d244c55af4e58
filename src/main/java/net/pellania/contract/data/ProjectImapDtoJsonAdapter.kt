/*
 * Converts ProjectImapDto to and from a JSON object with the keys MailboxId, MailAddress,
 * ConnectionIsOk and Removed. fromJson collects values in locals and builds the object after the
 * closing brace; toJson writes the four keys in that same order. No key is required, so an empty
 * object yields a ProjectImapDto with all properties null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProjectImapDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectImapDto>() {
    /**
     * Positions 0 to 3 in this list are the branch numbers in fromJson, so the order must stay in
     * step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MailboxId",
        "MailAddress", "ConnectionIsOk", "Removed")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "mailboxId")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mailAddress")
    /**
     * Shared by ConnectionIsOk and Removed, whatever property name it was created with.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "connectionIsOk")

    /**
     * Capacity 36 equals the result's length: 21 for "GeneratedJsonAdapter(", 14 for
     * "ProjectImapDto" and 1 for ")".
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProjectImapDto").append(')') }

    override fun fromJson(reader: JsonReader): ProjectImapDto {
        var mailboxId: Int? = null
        var mailAddress: String? = null
        var connectionIsOk: Boolean? = null
        var removed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mailboxId = this.nullableIntAdapter.fromJson(reader)
                1 -> mailAddress = this.nullableStringAdapter.fromJson(reader)
                2 -> connectionIsOk = this.nullableBooleanAdapter.fromJson(reader)
                3 -> removed = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unknown key, so the name is skipped first and
                    // then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key seen twice keeps its last value; an explicit null and a missing key both give
        // null.
        return ProjectImapDto(
            mailboxId = mailboxId,
            mailAddress = mailAddress,
            connectionIsOk = connectionIsOk,
            removed = removed,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectImapDto?) {
        // Rejects null; wrap this adapter with nullSafe() where a null object must be written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("MailboxId")
        this.nullableIntAdapter.toJson(writer, value_.mailboxId)
        writer.name("MailAddress")
        this.nullableStringAdapter.toJson(writer, value_.mailAddress)
        writer.name("ConnectionIsOk")
        this.nullableBooleanAdapter.toJson(writer, value_.connectionIsOk)
        writer.name("Removed")
        this.nullableBooleanAdapter.toJson(writer, value_.removed)
        writer.endObject()
    }
}
