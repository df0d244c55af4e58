/*
 * Describes one person record in the JSON form this program exchanges, mapping each PascalCase key
 * to a camelCase property through @Json. Only id is a non-null Int. Every other property is
 * nullable, so those keys may be absent or null. vacationDaysDate carries the DateJ qualifier, so
 * it is read and written by a different Long adapter than the other Long fields.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.adapters.DateJ

/**
 * generateAdapter = true makes Moshi use the PersonV2DtoJsonAdapter class in this package instead
 * of reflection, so any change to a property here must be matched in that adapter.
 */
@JsonClass(generateAdapter = true)
class PersonV2Dto(
  @Json(name = "Id") val id: Int,
  @Json(name = "PersonFlags") val personFlags: Long?,
  @Json(name = "FirstName") val firstName: String?,
  @Json(name = "LastName") val lastName: String?,
  @Json(name = "OrganizationId") val organizationId: Int?,
  @Json(name = "IsMyBusinessPartner") val isMyBusinessPartner: Boolean?,
  @Json(name = "PositionName") val positionName: String?,
  @Json(name = "DepartmentName") val departmentName: String?,
  @Json(name = "DepartmentId") val departmentId: Long?,
  @Json(name = "Skype") val skype: String?,
  @Json(name = "WorkPhone") val workPhone: String?,
  @Json(name = "CellPhone") val cellPhone: String?,
  @Json(name = "Rights") val rights: Long?,
  @Json(name = "MemberIds") val memberIds: List<Int>?,
  @Json(name = "IsBot") val isBot: Boolean?,
  @Json(name = "AvatarId") val avatarId: Int?,
  @Json(name = "AvatarColor") val avatarColor: String?,
  @Json(name = "ObjectVersion") val objectVersion: Long?,
  @Json(name = "Status") val status: String?,
  @Json(name = "PersonFlagsBinary") val personFlagsBinary: List<Byte>?,
  @Json(name = "FriendshipToken") val friendshipToken: String?,
  @Json(name = "Location") val location: String?,
  @Json(name = "Personality") val personality: String?,
  @Json(name = "Email") val email: String?,
  @Json(name = "PersonnelNumber") val personnelNumber: String?,
  @Json(name = "VacationDays") val vacationDays: Int?,
  @DateJ @Json(name = "VacationDaysDate") val vacationDaysDate: Long?,
  @Json(name = "MessengerType") val messengerType: Int?
)
