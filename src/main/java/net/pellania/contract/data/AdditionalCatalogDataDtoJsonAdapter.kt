/*
 * Converts AdditionalCatalogDataDto to and from a JSON object whose only recognised key is
 * "Settings". Reading and writing of the list's elements is handed to a list adapter that Moshi
 * builds once when this class is constructed. fromJson skips any other keys. toJson writes the
 * "Settings" name on every call, and a null value_ must be handled by a nullSafe wrapper first.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantVisibilityModifier",
    "UnusedImport")
public class AdditionalCatalogDataDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdditionalCatalogDataDto>() {
    public override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("AdditionalCatalogDataDto").append(')') }

    /**
     * Index 0 here matches the 0 branch in fromJson, and selectName returns -1 for any name that
     * is not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Settings")

    /**
     * The parameterized type List<ColumnSettingsDto> makes Moshi return an adapter that reads and
     * writes each element with the column-settings adapter.
     */
    private val nullableListOfColumnSettingsDtoAdapter:
            JsonAdapter<List<AdditionalCatalogDataDto.ColumnSettingsDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
        AdditionalCatalogDataDto.ColumnSettingsDto::class.java), emptySet(), "settings")

    /**
     * settings starts as null, so an object without "Settings" yields a DTO with a null list; if
     * "Settings" repeats, the last value wins.
     */
    public override fun fromJson(reader: JsonReader): AdditionalCatalogDataDto {
        var settings: List<AdditionalCatalogDataDto.ColumnSettingsDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> settings = nullableListOfColumnSettingsDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value must both be consumed, or the next hasNext/selectName
                    // would land mid-pair and the loop would lose its place.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdditionalCatalogDataDto(
            settings = settings
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AdditionalCatalogDataDto?) {
        // A null DTO is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Settings")
        nullableListOfColumnSettingsDtoAdapter.toJson(writer, value_.settings)
        writer.endObject()
    }
}
