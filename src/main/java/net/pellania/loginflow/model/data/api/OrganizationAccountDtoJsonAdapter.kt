/*
 * Reads and writes OrganizationAccountDto as a JSON object with nine keys. fromJson collects each
 * value into a nullable local, chosen by the index that selectName reports for the options table.
 * It checks the required fields after the object closes and then builds the instance. toJson
 * writes the same nine keys in the same order, using five adapters from the Moshi instance that
 * are shared by fields of the same type.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [OrganizationAccountDto].
 */
public class OrganizationAccountDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrganizationAccountDto>() {
  /**
   * The order here drives the when branches in fromJson: 0 is "personId", 4 is "orgId" and 8 is
   * "region".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("personId", "email", "logoId",
      "logo", "orgId", "orgName", "domain", "isPersonActivated", "region")

  /**
   * Serves both personId and orgId.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "personId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  /**
   * Uses the boxed Int type, so logoId and region can hold null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "logoId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orgName")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isPersonActivated")

  public override fun toString(): String =
      buildString(44) {
          append("GeneratedJsonAdapter(").append("OrganizationAccountDto").append(')')
      }

  public override fun fromJson(reader: JsonReader): OrganizationAccountDto {
    // Every local starts as null, so null after the loop means the key was absent or, for optional
    // fields, explicitly null.
    var personId: Int? = null
    var email: String? = null
    var logoId: Int? = null
    var logo: String? = null
    var orgId: Int? = null
    var orgName: String? = null
    var domain: String? = null
    var isPersonActivated: Boolean? = null
    var region: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field fails at once on a JSON null, and the error names the field.
        0 -> personId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personId",
            "personId", reader)
        1 -> email = nullableStringAdapter.fromJson(reader)
        2 -> logoId = nullableIntAdapter.fromJson(reader)
        3 -> logo = nullableStringAdapter.fromJson(reader)
        4 -> orgId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgId", "orgId",
            reader)
        5 -> orgName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgName",
            "orgName", reader)
        6 -> domain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("domain",
            "domain", reader)
        7 -> isPersonActivated = nullableBooleanAdapter.fromJson(reader)
        8 -> region = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Each unknown key is consumed together with its whole value, so extra fields, including
          // nested objects, do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked for absence only here. For example,
    // {"personId":1,"orgId":2,"orgName":"A"} fails for the missing "domain", while leaving out
    // every optional key just leaves those properties null.
    return OrganizationAccountDto(
        personId = personId ?: throw Util.missingProperty("personId", "personId", reader),
        email = email,
        logoId = logoId,
        logo = logo,
        orgId = orgId ?: throw Util.missingProperty("orgId", "orgId", reader),
        orgName = orgName ?: throw Util.missingProperty("orgName", "orgName", reader),
        domain = domain ?: throw Util.missingProperty("domain", "domain", reader),
        isPersonActivated = isPersonActivated,
        region = region
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrganizationAccountDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key of every property is written. Null values go through the nullable adapters, and
    // whether they appear in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("personId")
    intAdapter.toJson(writer, value_.personId)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("logoId")
    nullableIntAdapter.toJson(writer, value_.logoId)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("orgId")
    intAdapter.toJson(writer, value_.orgId)
    writer.name("orgName")
    stringAdapter.toJson(writer, value_.orgName)
    writer.name("domain")
    stringAdapter.toJson(writer, value_.domain)
    writer.name("isPersonActivated")
    nullableBooleanAdapter.toJson(writer, value_.isPersonActivated)
    writer.name("region")
    nullableIntAdapter.toJson(writer, value_.region)
    writer.endObject()
  }
}
