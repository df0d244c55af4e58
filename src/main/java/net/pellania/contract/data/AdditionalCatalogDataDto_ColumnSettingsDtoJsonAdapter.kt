/*
 * Converts one ColumnSettingsDto to and from a JSON object with the keys "ColumnOriginalPos",
 * "SortOrder", "Visible" and "GroupBy". fromJson matches each key it meets to a slot, skips
 * unknown keys and builds the DTO once the object closes. Keys may arrive in any order, and
 * missing keys stay null. toJson writes all four keys in that fixed order. Two value adapters
 * serve the four fields, one for integers and one for booleans.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantVisibilityModifier",
    "UnusedImport")
public class AdditionalCatalogDataDto_ColumnSettingsDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdditionalCatalogDataDto.ColumnSettingsDto>() {
    public override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("AdditionalCatalogDataDto.ColumnSettingsDto").append(
        ')')
            }

    /**
     * The positions 0 to 3 must stay in step with the when branches in fromJson; adding a key
     * means adding both the name and a branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ColumnOriginalPos",
        "SortOrder", "Visible", "GroupBy")

    /**
     * One boxed-Int adapter serves both columnOriginalPos and sortOrder, so that a JSON null reads
     * as a Kotlin null rather than failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "columnOriginalPos")

    /**
     * Shared by visible and groupBy, with the same boxed-type reasoning as the Int adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "visible")

    /**
     * A repeated key overwrites the earlier one, so {"SortOrder":1,"SortOrder":2} yields sortOrder
     * 2.
     */
    public override fun fromJson(reader: JsonReader): AdditionalCatalogDataDto.ColumnSettingsDto {
        var columnOriginalPos: Int? = null
        var sortOrder: Int? = null
        var visible: Boolean? = null
        var groupBy: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> columnOriginalPos = nullableIntAdapter.fromJson(reader)
                1 -> sortOrder = nullableIntAdapter.fromJson(reader)
                2 -> visible = nullableBooleanAdapter.fromJson(reader)
                3 -> groupBy = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdditionalCatalogDataDto.ColumnSettingsDto(
            columnOriginalPos = columnOriginalPos,
            sortOrder = sortOrder,
            visible = visible,
            groupBy = groupBy
        )
    }

    public override fun toJson(writer: JsonWriter,
            value_: AdditionalCatalogDataDto.ColumnSettingsDto?) {
        // A null DTO is rejected; callers wanting JSON null must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whatever key order the input had, output order is always ColumnOriginalPos, SortOrder,
        // Visible, GroupBy.
        writer.beginObject()
        writer.name("ColumnOriginalPos")
        nullableIntAdapter.toJson(writer, value_.columnOriginalPos)
        writer.name("SortOrder")
        nullableIntAdapter.toJson(writer, value_.sortOrder)
        writer.name("Visible")
        nullableBooleanAdapter.toJson(writer, value_.visible)
        writer.name("GroupBy")
        nullableBooleanAdapter.toJson(writer, value_.groupBy)
        writer.endObject()
    }
}
