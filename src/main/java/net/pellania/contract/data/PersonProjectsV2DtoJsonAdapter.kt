/*
 * Reads and writes PersonProjectsV2Dto as a JSON object with Profile and Stamp. Both fields are
 * optional, so any object, including an empty one, reads without error. Unknown names are skipped
 * together with their values. The nested profile is handled by the adapter that Moshi resolves for
 * ProfileDto.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PersonProjectsV2DtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PersonProjectsV2Dto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Profile", "Stamp")

  /**
   * Declared nullable because Profile is optional in the DTO, so a missing or null entry leaves
   * profile null.
   */
  private val profileAdapter: JsonAdapter<ProfileDto?> = moshi.adapter(ProfileDto::class.java,
      emptySet(), "profile")

  private val stringOrNullAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "stamp")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PersonProjectsV2Dto").append(')')
  }

  override fun fromJson(reader: JsonReader): PersonProjectsV2Dto {
    var profile: ProfileDto? = null
    var stamp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> profile = profileAdapter.fromJson(reader)
        1 -> stamp = stringOrNullAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersonProjectsV2Dto(
        profile = profile,
        stamp = stamp)
  }

  override fun toJson(writer: JsonWriter, value_: PersonProjectsV2Dto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Profile is always written before Stamp, and fromJson accepts either order because it matches
    // fields by name.
    writer.name("Profile")
    profileAdapter.toJson(writer, value_.profile)
    writer.name("Stamp")
    stringOrNullAdapter.toJson(writer, value_.stamp)
    writer.endObject()
  }
}
