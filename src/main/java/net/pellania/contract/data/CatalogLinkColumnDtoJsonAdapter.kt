/*
 * Converts CatalogLinkColumnDto to and from JSON with Moshi. fromJson reads Name and CatalogId in
 * any order, skips other keys, and then builds the DTO. CatalogId must be present and non-null,
 * while Name may be missing or null. toJson writes Name first and then CatalogId.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CatalogLinkColumnDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CatalogLinkColumnDto>() {
    /**
     * Index 0 is Name and index 1 is CatalogId, and these indices match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "CatalogId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "catalogId")

    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("CatalogLinkColumnDto").append(')') }

    override fun fromJson(reader: JsonReader): CatalogLinkColumnDto {
        var name: String? = null
        var catalogId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                // A CatalogId key with a null value fails here through unexpectedNull, before the
                // loop ends.
                1 -> catalogId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("catalogId", "CatalogId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this point with catalogId null means the key was absent. For example,
        // {"Name":"A"} throws missingProperty, while {"CatalogId":3} yields a column whose name is
        // null.
        return CatalogLinkColumnDto(
            name = name,
            catalogId = catalogId ?: throw Util.missingProperty("catalogId", "CatalogId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CatalogLinkColumnDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The name is written through the nullable adapter, so a null name is left to the writer's
        // null handling.
        writer.beginObject()
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("CatalogId")
        intAdapter.toJson(writer, value_.catalogId)
        writer.endObject()
    }
}
