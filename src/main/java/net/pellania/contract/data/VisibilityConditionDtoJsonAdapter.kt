/*
 * Reads and writes VisibilityConditionDto as a JSON object with the keys FieldId and ValueIds,
 * using an int adapter and a list-of-Int adapter that are resolved once from Moshi. fromJson
 * gathers both values, skips unknown keys and then builds the DTO. FieldId must be present and
 * non-null, while ValueIds may be missing or null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VisibilityConditionDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VisibilityConditionDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("FieldId",
      "ValueIds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "fieldId")

  /**
   * This adapter is built from a parameterized List of boxed Int, so Moshi reads the JSON array
   * element by element, and the list as a whole may be null.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "valueIds")

  /**
   * 44 is 21 for the prefix, plus 22 for the type name, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("VisibilityConditionDto").append(')')
    }

  override fun fromJson(reader: JsonReader): VisibilityConditionDto {
      var fieldId: Int? = null
      var valueIds: List<Int>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId",
              "FieldId", reader)
          1 -> valueIds = nullableListOfIntAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // For {"ValueIds":[1,2]} this throws missingProperty for FieldId; for {"FieldId":3} it
      // returns fieldId 3 with null valueIds.
      return VisibilityConditionDto(
          fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
          valueIds = valueIds
      )
  }

  override fun toJson(writer: JsonWriter, value_: VisibilityConditionDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("FieldId")
      intAdapter.toJson(writer, value_.fieldId)
      writer.name("ValueIds")
      nullableListOfIntAdapter.toJson(writer, value_.valueIds)
      writer.endObject()
  }
}
