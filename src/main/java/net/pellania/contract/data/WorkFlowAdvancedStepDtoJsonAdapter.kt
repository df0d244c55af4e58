/*
 * Reads and writes WorkFlowAdvancedStepDto as a JSON object with the single key Addings. Each
 * element is converted by the adapter Moshi supplies for WorkFlowConditionalAddingDto, reached
 * through a list adapter built at construction. No key is required, so an empty object yields a
 * DTO whose addings is null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WorkFlowAdvancedStepDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WorkFlowAdvancedStepDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Addings")

  /**
   * The list adapter looks up its element adapter from the same Moshi instance, so whatever
   * adapter is registered there for WorkFlowConditionalAddingDto decides how each element is read
   * and written.
   */
  private val nullableListOfWorkFlowConditionalAddingDtoAdapter:
      JsonAdapter<List<WorkFlowConditionalAddingDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WorkFlowConditionalAddingDto::class.java), emptySet(), "addings")

  /**
   * 45 is 21 for the prefix, plus 23 for the type name, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("WorkFlowAdvancedStepDto").append(')')
    }

  override fun fromJson(reader: JsonReader): WorkFlowAdvancedStepDto {
      var addings: List<WorkFlowConditionalAddingDto>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> addings = nullableListOfWorkFlowConditionalAddingDtoAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return WorkFlowAdvancedStepDto(
          addings = addings
      )
  }

  override fun toJson(writer: JsonWriter, value_: WorkFlowAdvancedStepDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("Addings")
      nullableListOfWorkFlowConditionalAddingDtoAdapter.toJson(writer, value_.addings)
      writer.endObject()
  }
}
