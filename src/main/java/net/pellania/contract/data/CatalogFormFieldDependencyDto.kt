/*
 * Describes a dependency record for a catalog as immutable classes mapped to JSON by Moshi. It has
 * one required catalog number, two optional lists of rule records and an optional column title.
 * The JSON keys are in PascalCase, while the Kotlin property names are in camelCase.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatalogFormFieldDependencyDto(
    @Json(name = "CatalogId") val catalogId: Int,
    @Json(name = "DependencySelectionRules") val dependencySelectionRules: List<CatalogFormFieldDependencyRuleDto>?,
    @Json(name = "ActionColumnTitle") val actionColumnTitle: String?,
    @Json(name = "ItemSelectionRules") val itemSelectionRules: List<CatalogFormFieldDependencyRuleDto>?
) {
    /**
     * Every field of a rule is nullable, so a rule object with any subset of its keys, even none,
     * still reads.
     */
    @JsonClass(generateAdapter = true)
    class CatalogFormFieldDependencyRuleDto(
        @Json(name = "CatalogId") val catalogId: Int?,
        @Json(name = "CatalogFieldId") val catalogFieldId: Int?,
        @Json(name = "ColumnTitle") val columnTitle: String?,
        @Json(name = "EqualityCatalogFieldId") val equalityCatalogFieldId: Int?,
        @Json(name = "EqualityCatalogId") val equalityCatalogId: Int?,
        @Json(name = "EqualityColumnTitle") val equalityColumnTitle: String?
    )
}
