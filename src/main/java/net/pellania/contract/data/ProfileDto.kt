package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Profile of a person.
 * All properties of the person profile are read-only.
 */
@JsonClass(generateAdapter = true)
data class ProfileDto (
    /** Person's profile identifier. */
    @Json(name = "Id") val id: Int,

    /** Person's name. */
    @Json(name = "PersonName") val personName: String?,

    /** Identifier of an organization for a person. */
    @Json(name = "OrganizationId") val organizationId: Int?,

    /** Name of an organization for a person. */
    @Json(name = "OrganizationName") val organizationName: String?,

    /** Domain name of an organization for a person. */
    @Json(name = "OrganizationDomain") val organizationDomain: String?,

    /** Organization flags. */
    @Json(name = "OrganizationFlags") val organizationFlags: Long?,

    /** Number of employees in the organization. */
    @Json(name = "EmployeeCount") val employeeCount: Int?,

    /** Max number of employees in the organization. */
    @Json(name = "MaxEmployeeCount") val maxEmployeeCount: Int?,

    /** Organization name in the native language. */
    @Json(name = "NativeOrganizationName") val nativeOrganizationName: String?,

    /** Id of an organization's tariff. */
    @Json(name = "TariffId") val tariffId: String?,

    /** Organization default rights. */
    @Json(name = "OrganizationDefaultRights") val organizationDefaultRights: Int?,

    /** Path to the logo image of the organization. */
    @Json(name = "OrgLogoUrl") val orgLogoUrl: String?,

    /** Identifier of an organization department for that profile. */
    @Json(name = "DepartmentCatalogId") val departmentCatalogId: Int?,

    /**
     * Preferred UI language of a person.
     *
     * @see LocaleType
     */
    @Json(name = "Locale") val locale: LocaleType?,

    /** Profile flags. */
    @Json(name = "ProfileFlags") val profileFlags: Long?,

    /** Rights of the person. */
    @Json(name = "Rights") val rights: Int?,

    /** Right flags of the person. */
    @Json(name = "RightFlags") val rightFlags: List<Int>?,

    /** Organization feature flags. */
    @Json(name = "FeatureFlags") val featureFlags: List<Int>?,

    /** Main email address of profile owner. */
    @Json(name = "EMail") val eMail: String?,

    /** List of additional email addresses of profile owner. */
    @Json(name = "AdditionalEmails") val additionalEmails: List<AdditionalEmailDto>?,

    /** Organization roles assigned to a person. */
    @Json(name = "Roles") val roles: List<Int>?,

    /** Admin link for the person profile. */
    @Json(name = "AdminLink") val adminLink: String?,

    /** Public last name of a person. */
    @Json(name = "PublicLastName") val publicLastName: String?,

    /** Public first name of a person. */
    @Json(name = "PublicFirstName") val publicFirstName: String?,

    /** Native last name of a person. */
    @Json(name = "NativeLastName") val nativeLastName: String?,

    /** Native first name of a person. */
    @Json(name = "NativeFirstName") val nativeFirstName: String?,

    /** Organization invitation URL */
    @Json(name = "OrgInviteUrl") val orgInviteUrl: String?,

    /** Indicates that person needs a PIN lock in the mobile app */
    @Json(name = "NeedMobilePinLock") val needMobilePinLock: Boolean?,

    /** List of document inbox groups for current person */
    @Json(name = "InboxGroups") val inboxGroups: List<PersonInboxGroupDto>?,

    /** Document inbox grouping type. */
    @Json(name = "InboxGroupingType") val inboxGroupingType: Int?
)
