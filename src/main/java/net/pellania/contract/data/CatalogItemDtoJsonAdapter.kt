/*
 * Converts CatalogItemDto to and from JSON with Moshi. fromJson loops over the object's keys,
 * sends each matched name to the adapter for its type and keeps the result in a local variable.
 * Unknown keys are skipped, and after the object closes the DTO is built from the locals. No field
 * is required, so a missing key and a JSON null both end up as null. toJson writes the four keys
 * in the same order as the options table.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CatalogItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CatalogItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Values",
            "CatalogId", "SortOrder")

    /**
     * A boxed Long adapter is used so that Id can decode to null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "values")

    /**
     * One boxed Int adapter serves both CatalogId and SortOrder.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "catalogId")

    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("CatalogItemDto").append(')') }

    override fun fromJson(reader: JsonReader): CatalogItemDto {
        var id: Long? = null
        var values: List<String>? = null
        var catalogId: Int? = null
        var sortOrder: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> values = nullableListOfStringAdapter.fromJson(reader)
                2 -> catalogId = nullableIntAdapter.fromJson(reader)
                // Index 3 is SortOrder, which reuses the catalogId adapter because both fields are
                // nullable Ints.
                3 -> sortOrder = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field whose key was absent is passed as null, so {} gives an item with all four
        // fields null.
        return CatalogItemDto(
            id = id,
            values = values,
            catalogId = catalogId,
            sortOrder = sortOrder,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CatalogItemDto?) {
        // A null item is refused rather than written as JSON null, so callers must use the
        // nullSafe wrapper for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("Values")
        nullableListOfStringAdapter.toJson(writer, value_.values)
        writer.name("CatalogId")
        nullableIntAdapter.toJson(writer, value_.catalogId)
        writer.name("SortOrder")
        nullableIntAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }
}
