package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Проект v2
 *
 * @property objectVersion - версия объекта
 * @property name - наименование проекта
 * @property description - описание проекта
 * @property sortOrder - порядок сортировки
 * @property color - цвет проекта
 */
@JsonClass(generateAdapter = true)
class ProjectV2Dto(
    @Json(name = "ObjectVersion")
    val objectVersion: Long?,
    @Json(name = "Id")
    val id: Int,
    @Json(name = "Name")
    val name: String?,
    @Json(name = "Description")
    val description: String?,
    @Json(name = "ParentId")
    val parentId: Int?,
    @Json(name = "SortOrder")
    val sortOrder: Int?,
    @Json(name = "Color")
    val color: String?,
    @Json(name = "MemberIds")
    val memberIds: List<Int>?,
    @Json(name = "ManagerIds")
    val managerIds: List<Int>?,
    @Json(name = "DefaultPersonId")
    val defaultPersonId: Int?,
    @Json(name = "DefaultApprovalIdsBySteps")
    val defaultApprovalIdsBySteps: List<List<Int>>?,
    @Json(name = "Navigator")
    val navigator: List<String>?,
    @Json(name = "ProjectFlags")
    val projectFlags: Long?,
    @Json(name = "OrganizationId")
    val organizationId: Int?
)
