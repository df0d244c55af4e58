/*
 * Reads and writes KbAccessChangeDto as a JSON object keyed PersonId, GrantedAccessRight and
 * RevokedAccessRight. All three values share one nullable Int adapter. A key that is absent or
 * holds JSON null leaves its field null, so fromJson never rejects a partial object.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KbAccessChangeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbAccessChangeDto>() {
    private val options = JsonReader.Options.of(
        "PersonId",
        "GrantedAccessRight",
        "RevokedAccessRight"
    )

    /**
     * This looks up the boxed Integer type, so null is allowed. A non-integral number such as 1.5
     * makes the read fail instead of being truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "personId")

    override fun fromJson(reader: JsonReader): KbAccessChangeDto {
        var personId: Int? = null
        var grantedAccessRight: Int? = null
        var revokedAccessRight: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> personId = nullableIntAdapter.fromJson(reader)
                1 -> grantedAccessRight = nullableIntAdapter.fromJson(reader)
                2 -> revokedAccessRight = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbAccessChangeDto(
            personId = personId,
            grantedAccessRight = grantedAccessRight,
            revokedAccessRight = revokedAccessRight
        )
    }

    /**
     * A null DTO is rejected outright. For each field, JsonWriter drops a null value together with
     * its name unless the writer has serializeNulls enabled.
     */
    override fun toJson(writer: JsonWriter, value: KbAccessChangeDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PersonId")
        nullableIntAdapter.toJson(writer, value.personId)
        writer.name("GrantedAccessRight")
        nullableIntAdapter.toJson(writer, value.grantedAccessRight)
        writer.name("RevokedAccessRight")
        nullableIntAdapter.toJson(writer, value.revokedAccessRight)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(KbAccessChangeDto)"
}
