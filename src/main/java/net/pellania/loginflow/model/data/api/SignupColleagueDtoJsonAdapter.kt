/*
 * Converts SignupColleagueDto to and from a JSON object with the keys id, email and isAdmin. Each
 * value goes through an adapter taken from the Moshi instance at construction. fromJson reads the
 * object once and collects values into locals. It builds the DTO only after endObject, so key
 * order does not matter. id and email are required, while isAdmin may be absent or null.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SignupColleagueDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SignupColleagueDto>() {
  /**
   * selectName returns a name's index in this list, so this order must match the when branches in
   * fromJson: id is 0, email is 1 and isAdmin is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "isAdmin")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "email")

  private val isAdminAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isAdmin")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SignupColleagueDto").append(')') }

  public override fun fromJson(reader: JsonReader): SignupColleagueDto {
    var id: Int? = null
    var email: String? = null
    var isAdmin: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        2 -> isAdmin = isAdminAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so a missing id or email fails here with an
    // exception rather than inside the loop.
    return SignupColleagueDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        isAdmin = isAdmin
    )
  }

  public override fun toJson(writer: JsonWriter, value: SignupColleagueDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("isAdmin")
    isAdminAdapter.toJson(writer, value.isAdmin)
    writer.endObject()
  }
}
