/*
 * Converts PersonV2Dto to and from JSON objects with Moshi. The constructor fetches one delegate
 * adapter per distinct value type, and several fields share each delegate. fromJson gathers values
 * into locals chosen by their index in options and builds the object only after the closing brace.
 * toJson emits the keys in that same fixed order. Only Id is required; any other key may be absent
 * or null, and unknown keys are skipped.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.adapters.DateJ

class PersonV2DtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PersonV2Dto>() {
  /**
   * The order of these keys defines the indices that the when in fromJson tests, so a change here
   * means renumbering every later branch. For example, inserting a key before "Skype" makes Skype
   * index 10, which the when stores into workPhone.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id",
      "PersonFlags", "FirstName", "LastName", "OrganizationId", "IsMyBusinessPartner",
      "PositionName", "DepartmentName", "DepartmentId", "Skype", "WorkPhone", "CellPhone",
      "Rights", "MemberIds", "IsBot", "AvatarId", "AvatarColor", "ObjectVersion", "Status",
      "PersonFlagsBinary", "FriendshipToken", "Location", "Personality", "Email",
      "PersonnelNumber", "VacationDays", "VacationDaysDate", "MessengerType")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

  /**
   * Shared by PersonFlags, DepartmentId, Rights and ObjectVersion. VacationDaysDate needs its own
   * qualified lookup below, even though its Kotlin type is also Long?.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "personFlags")

  /**
   * Serves all fourteen string fields; "firstName" names only the first of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "organizationId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isMyBusinessPartner")

  /**
   * MemberIds must be a JSON array of numbers. The element type is the boxed Integer because
   * generic types cannot hold primitives.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "memberIds")

  /**
   * PersonFlagsBinary is read as a JSON array of numbers, one per byte, not as an encoded string.
   */
  private val nullableListOfByteAdapter: JsonAdapter<List<Byte>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Byte::class.javaObjectType),
      emptySet(), "personFlagsBinary")

  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateJ()), "vacationDaysDate")

  /**
   * Capacity 33 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 11 for
   * "PersonV2Dto" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PersonV2Dto").append(')')
  }

  /**
   * The reader must be positioned at an object. A top-level JSON null fails in beginObject unless
   * the adapter is wrapped with nullSafe().
   */
  override fun fromJson(reader: JsonReader): PersonV2Dto {
    reader.beginObject()
    // The locals start null so that a missing Id can be detected after the loop. For the other
    // fields, an absent key and an explicit null end up the same.
    var id: Int? = null
    var personFlags: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    var organizationId: Int? = null
    var isMyBusinessPartner: Boolean? = null
    var positionName: String? = null
    var departmentName: String? = null
    var departmentId: Long? = null
    var skype: String? = null
    var workPhone: String? = null
    var cellPhone: String? = null
    var rights: Long? = null
    var memberIds: List<Int>? = null
    var isBot: Boolean? = null
    var avatarId: Int? = null
    var avatarColor: String? = null
    var objectVersion: Long? = null
    var status: String? = null
    var personFlagsBinary: List<Byte>? = null
    var friendshipToken: String? = null
    var location: String? = null
    var personality: String? = null
    var email: String? = null
    var personnelNumber: String? = null
    var vacationDays: Int? = null
    var vacationDaysDate: Long? = null
    var messengerType: Int? = null
    // Keys may arrive in any order; if a key repeats, its later value overwrites the earlier one.
    while (reader.hasNext()) {
      // selectName gives the exact-match index of the name in options, or -1 for any other name.
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for Id is rejected instead of stored, so the constructor never receives
            // null.
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        }

        1 -> personFlags = nullableLongAdapter.fromJson(reader)
        2 -> firstName = nullableStringAdapter.fromJson(reader)
        3 -> lastName = nullableStringAdapter.fromJson(reader)
        4 -> organizationId = nullableIntAdapter.fromJson(reader)
        5 -> isMyBusinessPartner = nullableBooleanAdapter.fromJson(reader)
        6 -> positionName = nullableStringAdapter.fromJson(reader)
        7 -> departmentName = nullableStringAdapter.fromJson(reader)
        8 -> departmentId = nullableLongAdapter.fromJson(reader)
        9 -> skype = nullableStringAdapter.fromJson(reader)
        10 -> workPhone = nullableStringAdapter.fromJson(reader)
        11 -> cellPhone = nullableStringAdapter.fromJson(reader)
        12 -> rights = nullableLongAdapter.fromJson(reader)
        13 -> memberIds = nullableListOfIntAdapter.fromJson(reader)
        14 -> isBot = nullableBooleanAdapter.fromJson(reader)
        15 -> avatarId = nullableIntAdapter.fromJson(reader)
        16 -> avatarColor = nullableStringAdapter.fromJson(reader)
        17 -> objectVersion = nullableLongAdapter.fromJson(reader)
        18 -> status = nullableStringAdapter.fromJson(reader)
        19 -> personFlagsBinary = nullableListOfByteAdapter.fromJson(reader)
        20 -> friendshipToken = nullableStringAdapter.fromJson(reader)
        21 -> location = nullableStringAdapter.fromJson(reader)
        22 -> personality = nullableStringAdapter.fromJson(reader)
        23 -> email = nullableStringAdapter.fromJson(reader)
        24 -> personnelNumber = nullableStringAdapter.fromJson(reader)
        25 -> vacationDays = nullableIntAdapter.fromJson(reader)
        26 -> vacationDaysDate = nullableLongAtDateJAdapter.fromJson(reader)
        27 -> messengerType = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName comes first because selectName leaves an unmatched name unconsumed. skipValue
          // then drops the whole value, including nested arrays or objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing Id key throws here. For example, {"FirstName":"A"} fails even though every other
    // field may be null.
    return PersonV2Dto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        personFlags = personFlags,
        firstName = firstName,
        lastName = lastName,
        organizationId = organizationId,
        isMyBusinessPartner = isMyBusinessPartner,
        positionName = positionName,
        departmentName = departmentName,
        departmentId = departmentId,
        skype = skype,
        workPhone = workPhone,
        cellPhone = cellPhone,
        rights = rights,
        memberIds = memberIds,
        isBot = isBot,
        avatarId = avatarId,
        avatarColor = avatarColor,
        objectVersion = objectVersion,
        status = status,
        personFlagsBinary = personFlagsBinary,
        friendshipToken = friendshipToken,
        location = location,
        personality = personality,
        email = email,
        personnelNumber = personnelNumber,
        vacationDays = vacationDays,
        vacationDaysDate = vacationDaysDate,
        messengerType = messengerType
        )
  }

  /**
   * A null value_ is refused rather than written as JSON null. Keys go out in options order, and
   * whether a null field appears as null or is dropped depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: PersonV2Dto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    intAdapter.toJson(writer, value_.id)
    writer.name("PersonFlags")
    nullableLongAdapter.toJson(writer, value_.personFlags)
    writer.name("FirstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("LastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("OrganizationId")
    nullableIntAdapter.toJson(writer, value_.organizationId)
    writer.name("IsMyBusinessPartner")
    nullableBooleanAdapter.toJson(writer, value_.isMyBusinessPartner)
    writer.name("PositionName")
    nullableStringAdapter.toJson(writer, value_.positionName)
    writer.name("DepartmentName")
    nullableStringAdapter.toJson(writer, value_.departmentName)
    writer.name("DepartmentId")
    nullableLongAdapter.toJson(writer, value_.departmentId)
    writer.name("Skype")
    nullableStringAdapter.toJson(writer, value_.skype)
    writer.name("WorkPhone")
    nullableStringAdapter.toJson(writer, value_.workPhone)
    writer.name("CellPhone")
    nullableStringAdapter.toJson(writer, value_.cellPhone)
    writer.name("Rights")
    nullableLongAdapter.toJson(writer, value_.rights)
    writer.name("MemberIds")
    nullableListOfIntAdapter.toJson(writer, value_.memberIds)
    writer.name("IsBot")
    nullableBooleanAdapter.toJson(writer, value_.isBot)
    writer.name("AvatarId")
    nullableIntAdapter.toJson(writer, value_.avatarId)
    writer.name("AvatarColor")
    nullableStringAdapter.toJson(writer, value_.avatarColor)
    writer.name("ObjectVersion")
    nullableLongAdapter.toJson(writer, value_.objectVersion)
    writer.name("Status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("PersonFlagsBinary")
    nullableListOfByteAdapter.toJson(writer, value_.personFlagsBinary)
    writer.name("FriendshipToken")
    nullableStringAdapter.toJson(writer, value_.friendshipToken)
    writer.name("Location")
    nullableStringAdapter.toJson(writer, value_.location)
    writer.name("Personality")
    nullableStringAdapter.toJson(writer, value_.personality)
    writer.name("Email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("PersonnelNumber")
    nullableStringAdapter.toJson(writer, value_.personnelNumber)
    writer.name("VacationDays")
    nullableIntAdapter.toJson(writer, value_.vacationDays)
    writer.name("VacationDaysDate")
    // Written through the same qualified adapter that fromJson uses for this key.
    nullableLongAtDateJAdapter.toJson(writer, value_.vacationDaysDate)
    writer.name("MessengerType")
    nullableIntAdapter.toJson(writer, value_.messengerType)
    writer.endObject()
  }
}
