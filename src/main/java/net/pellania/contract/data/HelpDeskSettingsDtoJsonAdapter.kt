/*
 * Reads and writes HelpDeskSettingsDto as a JSON object with two optional Boolean keys. Unknown
 * keys are skipped, and a missing or null key gives a null field. Both fields use the same
 * adapter.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@ExperimentalStdlibApi
class HelpDeskSettingsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<HelpDeskSettingsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("SatisfactionEnabled",
      "EnableCannedResponses")

  /**
   * One boxed-Boolean adapter serves both fields because they share a type; the object type lets a
   * JSON null be read as null instead of a primitive value.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "satisfactionEnabled")

  /**
   * 21 prefix characters plus 19 for HelpDeskSettingsDto plus 1 give 41.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("HelpDeskSettingsDto").append(')') }

  override fun fromJson(reader: JsonReader): HelpDeskSettingsDto {
    var satisfactionEnabled: Boolean? = null
    var enableCannedResponses: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 comes from SatisfactionEnabled, the first name in options.
        0 -> satisfactionEnabled = nullableBooleanAdapter.fromJson(reader)
        1 -> enableCannedResponses = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HelpDeskSettingsDto(
        satisfactionEnabled = satisfactionEnabled,
        enableCannedResponses = enableCannedResponses
    )
  }

  override fun toJson(writer: JsonWriter, value_: HelpDeskSettingsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written in this fixed order.
    writer.name("SatisfactionEnabled")
    nullableBooleanAdapter.toJson(writer, value_.satisfactionEnabled)
    writer.name("EnableCannedResponses")
    nullableBooleanAdapter.toJson(writer, value_.enableCannedResponses)
    writer.endObject()
  }
}
