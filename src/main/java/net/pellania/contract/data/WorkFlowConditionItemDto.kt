/*
 * Describes one workflow condition as a set of optional fields plus Childrens, a list of nested
 * conditions of the same type, so conditions can form a tree.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WorkFlowConditionItemDto (
    @Json(name = "FieldId")
    val fieldId: Int?,
    @Json(name = "RoleIds")
    val roleIds: List<Int>?,
    @Json(name = "Type")
    val type: Int?,
    @Json(name = "Value")
    val value: String?,
    @Json(name = "CatalogColumn")
    val catalogColumn: Int?,
    @Json(name = "CatalogColumnName")
    val catalogColumnName: String?,
    @Json(name = "CatalogValues")
    val catalogValues: List<String>?,
    @Json(name = "Childrens")
    val childrens: List<WorkFlowConditionItemDto>?
) {
    /**
     * Each id equals its constant's ordinal, from More at 0 to InRoles at 15, so inserting a
     * constant mid-list would shift the ordinals away from the ids.
     */
    enum class ConditionType(val id: Int) {
        More(0),
        Less(1),
        NotFilled(2),
        Filled(3),
        Mask(4),
        Equals(5),
        MoreOrEquals(6),
        LessOrEquals(7),
        NotEquals(8),
        Desc(9),
        Or(10),
        And(11),
        Undefined(12),
        True(13),
        False(14),
        InRoles(15)
    }
}
