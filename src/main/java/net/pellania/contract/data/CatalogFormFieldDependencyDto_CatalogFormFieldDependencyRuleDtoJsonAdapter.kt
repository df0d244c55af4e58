/*
 * Converts the nested CatalogFormFieldDependencyRuleDto to and from JSON with Moshi, one object
 * per rule. fromJson reads keys in any order into local variables, matching each against the
 * options table and skipping unknown ones. It then builds the rule from whatever it found. Every
 * field is nullable, so no key is required and a JSON null is kept as null. toJson writes all six
 * keys in the same order as the options table.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CatalogFormFieldDependencyDto_CatalogFormFieldDependencyRuleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto>() {
    /**
     * A name's position in this list is its branch number in fromJson, from 0 for CatalogId to 5
     * for EqualityColumnTitle.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CatalogId",
            "CatalogFieldId", "ColumnTitle", "EqualityCatalogFieldId", "EqualityCatalogId",
            "EqualityColumnTitle")

    /**
     * One boxed Int adapter is shared by all four integer fields, so a JSON null decodes to null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "catalogId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "columnTitle")

    override fun toString(): String = buildString(85) { append("GeneratedJsonAdapter(").append("CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto").append(')') }

    override fun fromJson(reader: JsonReader):
            CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto {
        var catalogId: Int? = null
        var catalogFieldId: Int? = null
        var columnTitle: String? = null
        var equalityCatalogFieldId: Int? = null
        var equalityCatalogId: Int? = null
        var equalityColumnTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one, and this
                // holds for every branch.
                0 -> catalogId = nullableIntAdapter.fromJson(reader)
                1 -> catalogFieldId = nullableIntAdapter.fromJson(reader)
                2 -> columnTitle = nullableStringAdapter.fromJson(reader)
                3 -> equalityCatalogFieldId = nullableIntAdapter.fromJson(reader)
                4 -> equalityCatalogId = nullableIntAdapter.fromJson(reader)
                5 -> equalityColumnTitle = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared stays null, so an empty object {} yields a rule whose six
        // fields are all null.
        return CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto(
            catalogId = catalogId,
            catalogFieldId = catalogFieldId,
            columnTitle = columnTitle,
            equalityCatalogFieldId = equalityCatalogFieldId,
            equalityCatalogId = equalityCatalogId,
            equalityColumnTitle = equalityColumnTitle,
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto?) {
        // A null rule is refused rather than written as JSON null, so callers that need null
        // output must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table. Each null field goes through
        // the writer's own null handling.
        writer.beginObject()
        writer.name("CatalogId")
        nullableIntAdapter.toJson(writer, value_.catalogId)
        writer.name("CatalogFieldId")
        nullableIntAdapter.toJson(writer, value_.catalogFieldId)
        writer.name("ColumnTitle")
        nullableStringAdapter.toJson(writer, value_.columnTitle)
        writer.name("EqualityCatalogFieldId")
        nullableIntAdapter.toJson(writer, value_.equalityCatalogFieldId)
        writer.name("EqualityCatalogId")
        nullableIntAdapter.toJson(writer, value_.equalityCatalogId)
        writer.name("EqualityColumnTitle")
        nullableStringAdapter.toJson(writer, value_.equalityColumnTitle)
        writer.endObject()
    }
}
