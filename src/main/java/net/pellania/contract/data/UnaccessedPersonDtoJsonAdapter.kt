/*
 * Converts UnaccessedPersonDto to and from a JSON object with thirteen capitalized keys such as Id
 * and FirstName. Construction resolves one Moshi adapter per value type, and both fromJson and
 * toJson hand each property to those adapters, so several properties share one adapter. Reading
 * gathers values into local variables and builds the DTO only after the closing brace is consumed.
 * Id is the only required key.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnaccessedPersonDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnaccessedPersonDto>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson, from Id at 0 to Banned at 12.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id",
      "Name",
      "AvatarId",
      "AvatarColor",
      "Fired",
      "IsRole",
      "IsNotActivated",
      "FirstName",
      "LastName",
      "OrganizationName",
      "OrganizationId",
      "ObjectVersion",
      "Banned")

  /**
   * A JSON null for Id cannot produce a usable int, so Id is rejected rather than left unset.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * This adapter also reads AvatarColor, FirstName, LastName and OrganizationName; the name
   * argument does not limit it to Name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "avatarId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "fired")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "objectVersion")

  /**
   * 41 is the exact length of the result: 21 characters for the prefix, 19 for the type name and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UnaccessedPersonDto").append(')')
    }

  override fun fromJson(reader: JsonReader): UnaccessedPersonDto {
      var id: Int? = null
      var name: String? = null
      var avatarId: Int? = null
      var avatarColor: String? = null
      var fired: Boolean? = null
      var isRole: Boolean? = null
      var isNotActivated: Boolean? = null
      var firstName: String? = null
      var lastName: String? = null
      var organizationName: String? = null
      var organizationId: Int? = null
      var objectVersion: Long? = null
      var banned: Boolean? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // Each branch simply reassigns its variable, so if a key repeats, its last value wins.
        when (reader.selectName(options)) {
          // An explicit null Id fails here, while an absent Id fails later in missingProperty, so
          // the two cases give different messages.
          0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
                reader)
          1 -> name = nullableStringAdapter.fromJson(reader)
          2 -> avatarId = nullableIntAdapter.fromJson(reader)
          3 -> avatarColor = nullableStringAdapter.fromJson(reader)
          4 -> fired = nullableBooleanAdapter.fromJson(reader)
          5 -> isRole = nullableBooleanAdapter.fromJson(reader)
          6 -> isNotActivated = nullableBooleanAdapter.fromJson(reader)
          7 -> firstName = nullableStringAdapter.fromJson(reader)
          8 -> lastName = nullableStringAdapter.fromJson(reader)
          9 -> organizationName = nullableStringAdapter.fromJson(reader)
          10 -> organizationId = nullableIntAdapter.fromJson(reader)
          11 -> objectVersion = nullableLongAdapter.fromJson(reader)
          12 -> banned = nullableBooleanAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Only id is checked here, so {"Name":"x"} throws missingProperty for Id.
      return UnaccessedPersonDto(
          id = id ?: throw Util.missingProperty("id", "Id", reader),
          name = name,
          avatarId = avatarId,
          avatarColor = avatarColor,
          fired = fired,
          isRole = isRole,
          isNotActivated = isNotActivated,
          firstName = firstName,
          lastName = lastName,
          organizationName = organizationName,
          organizationId = organizationId,
          objectVersion = objectVersion,
          banned = banned
      )
  }

  /**
   * Always writes all thirteen keys in the order of options; null properties are kept or dropped
   * according to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UnaccessedPersonDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("Id")
      intAdapter.toJson(writer, value_.id)
      writer.name("Name")
      nullableStringAdapter.toJson(writer, value_.name)
      writer.name("AvatarId")
      nullableIntAdapter.toJson(writer, value_.avatarId)
      writer.name("AvatarColor")
      nullableStringAdapter.toJson(writer, value_.avatarColor)
      writer.name("Fired")
      nullableBooleanAdapter.toJson(writer, value_.fired)
      writer.name("IsRole")
      nullableBooleanAdapter.toJson(writer, value_.isRole)
      writer.name("IsNotActivated")
      nullableBooleanAdapter.toJson(writer, value_.isNotActivated)
      writer.name("FirstName")
      nullableStringAdapter.toJson(writer, value_.firstName)
      writer.name("LastName")
      nullableStringAdapter.toJson(writer, value_.lastName)
      writer.name("OrganizationName")
      nullableStringAdapter.toJson(writer, value_.organizationName)
      writer.name("OrganizationId")
      nullableIntAdapter.toJson(writer, value_.organizationId)
      writer.name("ObjectVersion")
      nullableLongAdapter.toJson(writer, value_.objectVersion)
      writer.name("Banned")
      nullableBooleanAdapter.toJson(writer, value_.banned)
      writer.endObject()
  }
}
