/*
 * Converts CatalogFormFieldDependencyDto to and from JSON with Moshi. fromJson walks the object's
 * keys and matches each against the options table. It hands each value to the adapter for that
 * field's type and keeps the result in a local variable. After the object closes, it builds the
 * DTO and enforces that CatalogId appeared and was not null. toJson writes all four keys in a
 * fixed order, and one rule-list adapter serves both list fields, so both lists decode the same
 * way.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CatalogFormFieldDependencyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CatalogFormFieldDependencyDto>() {
    /**
     * Each name's index here is its branch label in fromJson, from 0 for CatalogId to 3 for
     * ItemSelectionRules. Reordering this list without reordering the when branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CatalogId",
            "DependencySelectionRules", "ActionColumnTitle", "ItemSelectionRules")

    /**
     * Adapter for the primitive int type, used only for the one required field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "catalogId")

    private val nullableListOfCatalogFormFieldDependencyRuleDtoAdapter:
            JsonAdapter<List<CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto::class.java),
            emptySet(), "dependencySelectionRules")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "actionColumnTitle")

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("CatalogFormFieldDependencyDto").append(')') }

    override fun fromJson(reader: JsonReader): CatalogFormFieldDependencyDto {
        var catalogId: Int? = null
        var dependencySelectionRules:
                List<CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto>? = null
        var actionColumnTitle: String? = null
        var itemSelectionRules:
                List<CatalogFormFieldDependencyDto.CatalogFormFieldDependencyRuleDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A CatalogId key that is present with a null value is rejected here through
                // unexpectedNull. A missing key is caught separately, after the loop.
                0 -> catalogId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("catalogId", "CatalogId", reader)
                1 -> dependencySelectionRules =
                        nullableListOfCatalogFormFieldDependencyRuleDtoAdapter.fromJson(reader)
                2 -> actionColumnTitle = nullableStringAdapter.fromJson(reader)
                3 -> itemSelectionRules =
                        nullableListOfCatalogFormFieldDependencyRuleDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested arrays or objects, so
                    // the next hasNext call sees the following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // catalogId can only still be null here if the key never appeared, because a null value
        // was already rejected inside the loop. For example, {"DependencySelectionRules":[]} fails
        // with missingProperty, while {"CatalogId":5} builds a DTO whose other three fields are
        // null.
        return CatalogFormFieldDependencyDto(
            catalogId = catalogId ?: throw
                    Util.missingProperty("catalogId", "CatalogId", reader),
            dependencySelectionRules = dependencySelectionRules,
            actionColumnTitle = actionColumnTitle,
            itemSelectionRules = itemSelectionRules
        )
    }

    override fun toJson(writer: JsonWriter, value_: CatalogFormFieldDependencyDto?) {
        if (value_ == null) {
            // A null DTO is refused rather than written as JSON null, so callers that need null
            // output must use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // If a list or the title is null, the writer's null handling decides whether that key
        // appears in the output.
        writer.beginObject()
        writer.name("CatalogId")
        intAdapter.toJson(writer, value_.catalogId)
        writer.name("DependencySelectionRules")
        nullableListOfCatalogFormFieldDependencyRuleDtoAdapter.toJson(writer,
                value_.dependencySelectionRules)
        writer.name("ActionColumnTitle")
        nullableStringAdapter.toJson(writer, value_.actionColumnTitle)
        writer.name("ItemSelectionRules")
        nullableListOfCatalogFormFieldDependencyRuleDtoAdapter.toJson(writer,
                value_.itemSelectionRules)
        writer.endObject()
    }
}
