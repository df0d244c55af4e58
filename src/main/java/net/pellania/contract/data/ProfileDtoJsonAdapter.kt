/*
 * Converts ProfileDto to and from a JSON object whose keys are capitalised names such as Id and
 * PersonName. Construction asks the given Moshi once for one adapter per value type, and both
 * directions reuse them, so a single string adapter serves every text property. fromJson collects
 * values into local variables while walking the object's keys, then builds ProfileDto in one call;
 * only Id is required. toJson writes the same thirty keys in the same order as the options table,
 * so every key it writes is matched again when read back.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is read only in the field initialisers below and is not kept. The adapter's
 * own fields hold no per-call state, because fromJson keeps everything in locals, so one instance
 * can serve many reads and writes.
 */
class ProfileDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileDto>() {
    /**
     * selectName returns the position of the current key in this list, and fromJson's when
     * branches are keyed by those positions. Inserting or reordering a name here therefore shifts
     * every later branch; for example Locale is 13 and ProfileFlags is 14. Keys are matched
     * exactly, so "id" or "email" in the input counts as an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "PersonName",
        "OrganizationId", "OrganizationName", "OrganizationDomain", "OrganizationFlags",
        "EmployeeCount", "MaxEmployeeCount", "NativeOrganizationName", "TariffId",
        "OrganizationDefaultRights", "OrgLogoUrl", "DepartmentCatalogId", "Locale",
        "ProfileFlags", "Rights", "RightFlags", "FeatureFlags", "EMail", "AdditionalEmails",
        "Roles", "AdminLink", "PublicLastName", "PublicFirstName", "NativeLastName",
        "NativeFirstName", "OrgInviteUrl", "NeedMobilePinLock", "InboxGroups",
        "InboxGroupingType")
    /**
     * Built for the primitive int type because Id is the one non-null property. Each adapter below
     * is shared by every property of its type, whatever property name it was created with.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "personName")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "organizationId")
    /**
     * Both OrganizationFlags and ProfileFlags are read as Long, so values outside the Int range
     * are accepted for them.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "organizationFlags")
    private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
        moshi.adapter(LocaleType::class.java, emptySet(), "locale")
    /**
     * One List<Int> adapter with boxed Integer elements serves RightFlags, FeatureFlags and Roles.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "rightFlags")
    private val nullableListOfAdditionalEmailDtoAdapter: JsonAdapter<List<AdditionalEmailDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AdditionalEmailDto::class.java), emptySet(), "additionalEmails")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "needMobilePinLock")
    private val nullableListOfPersonInboxGroupDtoAdapter:
            JsonAdapter<List<PersonInboxGroupDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PersonInboxGroupDto::class.java), emptySet(), "inboxGroups")

    /**
     * Capacity 32 is exactly the length of the result: "GeneratedJsonAdapter(" is 21 characters,
     * "ProfileDto" is 10 and ")" is 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ProfileDto").append(')') }

    /**
     * Expects the reader to be at the start of an object and consumes it up to its closing brace.
     * A key that appears twice keeps its last value. For optional properties an explicit JSON null
     * cannot be told apart from a missing key, since both leave null.
     */
    override fun fromJson(reader: JsonReader): ProfileDto {
        // Each local starts as null, meaning the key has not been seen yet. id stays nullable here
        // only so that its absence can be detected after the loop.
        var id: Int? = null
        var personName: String? = null
        var organizationId: Int? = null
        var organizationName: String? = null
        var organizationDomain: String? = null
        var organizationFlags: Long? = null
        var employeeCount: Int? = null
        var maxEmployeeCount: Int? = null
        var nativeOrganizationName: String? = null
        var tariffId: String? = null
        var organizationDefaultRights: Int? = null
        var orgLogoUrl: String? = null
        var departmentCatalogId: Int? = null
        var locale: LocaleType? = null
        var profileFlags: Long? = null
        var rights: Int? = null
        var rightFlags: List<Int>? = null
        var featureFlags: List<Int>? = null
        var eMail: String? = null
        var additionalEmails: List<AdditionalEmailDto>? = null
        var roles: List<Int>? = null
        var adminLink: String? = null
        var publicLastName: String? = null
        var publicFirstName: String? = null
        var nativeLastName: String? = null
        var nativeFirstName: String? = null
        var orgInviteUrl: String? = null
        var needMobilePinLock: Boolean? = null
        var inboxGroups: List<PersonInboxGroupDto>? = null
        var inboxGroupingType: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options. That key is left unread, which is
            // why the -1 branch must skip the name before skipping its value.
            when (reader.selectName(options)) {
                0 -> {
                    // A null from the int adapter becomes an unexpectedNull error that names both
                    // the property id and the key Id. This way "Id": null fails here rather than
                    // being reported as a missing property.
                    id = this.intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "Id", reader)
                }
                // Optional properties take whatever the adapter returns, including null, and
                // overwrite any earlier value for the same key.
                1 -> personName = this.nullableStringAdapter.fromJson(reader)
                2 -> organizationId = this.nullableIntAdapter.fromJson(reader)
                3 -> organizationName = this.nullableStringAdapter.fromJson(reader)
                4 -> organizationDomain = this.nullableStringAdapter.fromJson(reader)
                5 -> organizationFlags = this.nullableLongAdapter.fromJson(reader)
                6 -> employeeCount = this.nullableIntAdapter.fromJson(reader)
                7 -> maxEmployeeCount = this.nullableIntAdapter.fromJson(reader)
                8 -> nativeOrganizationName = this.nullableStringAdapter.fromJson(reader)
                9 -> tariffId = this.nullableStringAdapter.fromJson(reader)
                10 -> organizationDefaultRights = this.nullableIntAdapter.fromJson(reader)
                11 -> orgLogoUrl = this.nullableStringAdapter.fromJson(reader)
                12 -> departmentCatalogId = this.nullableIntAdapter.fromJson(reader)
                13 -> locale = this.nullableLocaleTypeAdapter.fromJson(reader)
                14 -> profileFlags = this.nullableLongAdapter.fromJson(reader)
                15 -> rights = this.nullableIntAdapter.fromJson(reader)
                16 -> rightFlags = this.nullableListOfIntAdapter.fromJson(reader)
                17 -> featureFlags = this.nullableListOfIntAdapter.fromJson(reader)
                18 -> eMail = this.nullableStringAdapter.fromJson(reader)
                // Each element is decoded by the AdditionalEmailDto adapter that Moshi supplies.
                // An exception inside one element propagates and fails the whole profile.
                19 -> additionalEmails = this.nullableListOfAdditionalEmailDtoAdapter.fromJson(reader)
                20 -> roles = this.nullableListOfIntAdapter.fromJson(reader)
                21 -> adminLink = this.nullableStringAdapter.fromJson(reader)
                22 -> publicLastName = this.nullableStringAdapter.fromJson(reader)
                23 -> publicFirstName = this.nullableStringAdapter.fromJson(reader)
                24 -> nativeLastName = this.nullableStringAdapter.fromJson(reader)
                25 -> nativeFirstName = this.nullableStringAdapter.fromJson(reader)
                26 -> orgInviteUrl = this.nullableStringAdapter.fromJson(reader)
                27 -> needMobilePinLock = this.nullableBooleanAdapter.fromJson(reader)
                28 -> inboxGroups = this.nullableListOfPersonInboxGroupDtoAdapter.fromJson(reader)
                29 -> inboxGroupingType = this.nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Skipping the name and then its whole value, whether scalar, array or object,
                    // lets unknown keys pass without breaking the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. It runs before the id check, so a missing Id is reported
        // only after the whole object has been read.
        reader.endObject()
        // A profile without an Id key throws missingProperty here; every other absent key becomes
        // null in the constructed ProfileDto.
        return ProfileDto(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            personName = personName,
            organizationId = organizationId,
            organizationName = organizationName,
            organizationDomain = organizationDomain,
            organizationFlags = organizationFlags,
            employeeCount = employeeCount,
            maxEmployeeCount = maxEmployeeCount,
            nativeOrganizationName = nativeOrganizationName,
            tariffId = tariffId,
            organizationDefaultRights = organizationDefaultRights,
            orgLogoUrl = orgLogoUrl,
            departmentCatalogId = departmentCatalogId,
            locale = locale,
            profileFlags = profileFlags,
            rights = rights,
            rightFlags = rightFlags,
            featureFlags = featureFlags,
            eMail = eMail,
            additionalEmails = additionalEmails,
            roles = roles,
            adminLink = adminLink,
            publicLastName = publicLastName,
            publicFirstName = publicFirstName,
            nativeLastName = nativeLastName,
            nativeFirstName = nativeFirstName,
            orgInviteUrl = orgInviteUrl,
            needMobilePinLock = needMobilePinLock,
            inboxGroups = inboxGroups,
            inboxGroupingType = inboxGroupingType,
        )
    }

    /**
     * Writes one object containing all thirty keys in options order.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileDto?) {
        // Null is rejected outright. A null-tolerant adapter is obtained by calling nullSafe() on
        // this one, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null optional values are passed on to the writer. Whether they appear as JSON null or
        // are dropped together with their key depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("Id")
        // id goes through the primitive int adapter, so the Id key is written with a number in
        // every output.
        this.intAdapter.toJson(writer, value_.id)
        writer.name("PersonName")
        this.nullableStringAdapter.toJson(writer, value_.personName)
        writer.name("OrganizationId")
        this.nullableIntAdapter.toJson(writer, value_.organizationId)
        writer.name("OrganizationName")
        this.nullableStringAdapter.toJson(writer, value_.organizationName)
        writer.name("OrganizationDomain")
        this.nullableStringAdapter.toJson(writer, value_.organizationDomain)
        writer.name("OrganizationFlags")
        this.nullableLongAdapter.toJson(writer, value_.organizationFlags)
        writer.name("EmployeeCount")
        this.nullableIntAdapter.toJson(writer, value_.employeeCount)
        writer.name("MaxEmployeeCount")
        this.nullableIntAdapter.toJson(writer, value_.maxEmployeeCount)
        writer.name("NativeOrganizationName")
        this.nullableStringAdapter.toJson(writer, value_.nativeOrganizationName)
        writer.name("TariffId")
        this.nullableStringAdapter.toJson(writer, value_.tariffId)
        writer.name("OrganizationDefaultRights")
        this.nullableIntAdapter.toJson(writer, value_.organizationDefaultRights)
        writer.name("OrgLogoUrl")
        this.nullableStringAdapter.toJson(writer, value_.orgLogoUrl)
        writer.name("DepartmentCatalogId")
        this.nullableIntAdapter.toJson(writer, value_.departmentCatalogId)
        writer.name("Locale")
        this.nullableLocaleTypeAdapter.toJson(writer, value_.locale)
        writer.name("ProfileFlags")
        this.nullableLongAdapter.toJson(writer, value_.profileFlags)
        writer.name("Rights")
        this.nullableIntAdapter.toJson(writer, value_.rights)
        writer.name("RightFlags")
        this.nullableListOfIntAdapter.toJson(writer, value_.rightFlags)
        writer.name("FeatureFlags")
        this.nullableListOfIntAdapter.toJson(writer, value_.featureFlags)
        writer.name("EMail")
        this.nullableStringAdapter.toJson(writer, value_.eMail)
        writer.name("AdditionalEmails")
        this.nullableListOfAdditionalEmailDtoAdapter.toJson(writer, value_.additionalEmails)
        writer.name("Roles")
        this.nullableListOfIntAdapter.toJson(writer, value_.roles)
        writer.name("AdminLink")
        this.nullableStringAdapter.toJson(writer, value_.adminLink)
        writer.name("PublicLastName")
        this.nullableStringAdapter.toJson(writer, value_.publicLastName)
        writer.name("PublicFirstName")
        this.nullableStringAdapter.toJson(writer, value_.publicFirstName)
        writer.name("NativeLastName")
        this.nullableStringAdapter.toJson(writer, value_.nativeLastName)
        writer.name("NativeFirstName")
        this.nullableStringAdapter.toJson(writer, value_.nativeFirstName)
        writer.name("OrgInviteUrl")
        this.nullableStringAdapter.toJson(writer, value_.orgInviteUrl)
        writer.name("NeedMobilePinLock")
        this.nullableBooleanAdapter.toJson(writer, value_.needMobilePinLock)
        writer.name("InboxGroups")
        this.nullableListOfPersonInboxGroupDtoAdapter.toJson(writer, value_.inboxGroups)
        writer.name("InboxGroupingType")
        this.nullableIntAdapter.toJson(writer, value_.inboxGroupingType)
        // Closes the object opened by beginObject above, completing the single JSON value this
        // call writes.
        writer.endObject()
    }
}
