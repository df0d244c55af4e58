/*
 * Converts WorkFlowConditionItemDto to and from a JSON object with eight capitalized keys, none of
 * them required. Construction resolves one adapter per value type from Moshi. fromJson fills local
 * variables key by key and builds the DTO after the closing brace, and toJson writes the same keys
 * in the same order. Childrens is read through a list adapter whose elements are again
 * WorkFlowConditionItemDto, so a condition tree is converted recursively to whatever depth the
 * JSON has.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WorkFlowConditionItemDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WorkFlowConditionItemDto>() {
  /**
   * Positions in this list are the branch numbers in fromJson, from FieldId at 0 to Childrens at
   * 7, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("FieldId",
      "RoleIds",
      "Type",
      "Value",
      "CatalogColumn",
      "CatalogColumnName",
      "CatalogValues",
      "Childrens")

  /**
   * FieldId, Type and CatalogColumn all share this adapter, and all three accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fieldId")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "roleIds")

  /**
   * Value and CatalogColumnName share this adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "value")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "catalogValues")

  /**
   * Moshi builds this list adapter around the element adapter for WorkFlowConditionItemDto, the
   * same type this adapter serves, which is what lets nested Childrens arrays be read at any
   * depth.
   */
  private val nullableListOfWorkFlowConditionItemDtoAdapter:
      JsonAdapter<List<WorkFlowConditionItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WorkFlowConditionItemDto::class.java), emptySet(), "childrens")

  /**
   * 46 is 21 for the prefix, plus 24 for the type name, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WorkFlowConditionItemDto").append(')')
    }

  /**
   * No key is checked for presence, so {} yields a DTO with all eight properties null, and unknown
   * keys are skipped.
   */
  override fun fromJson(reader: JsonReader): WorkFlowConditionItemDto {
      var fieldId: Int? = null
      var roleIds: List<Int>? = null
      var type: Int? = null
      var value: String? = null
      var catalogColumn: Int? = null
      var catalogColumnName: String? = null
      var catalogValues: List<String>? = null
      var childrens: List<WorkFlowConditionItemDto>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> fieldId = nullableIntAdapter.fromJson(reader)
          1 -> roleIds = nullableListOfIntAdapter.fromJson(reader)
          2 -> type = nullableIntAdapter.fromJson(reader)
          3 -> value = nullableStringAdapter.fromJson(reader)
          4 -> catalogColumn = nullableIntAdapter.fromJson(reader)
          5 -> catalogColumnName = nullableStringAdapter.fromJson(reader)
          6 -> catalogValues = nullableListOfStringAdapter.fromJson(reader)
          7 -> childrens = nullableListOfWorkFlowConditionItemDtoAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return WorkFlowConditionItemDto(
          fieldId = fieldId,
          roleIds = roleIds,
          type = type,
          value = value,
          catalogColumn = catalogColumn,
          catalogColumnName = catalogColumnName,
          catalogValues = catalogValues,
          childrens = childrens
      )
  }

  /**
   * Always writes all eight keys; null properties are kept or dropped according to the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: WorkFlowConditionItemDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("FieldId")
      nullableIntAdapter.toJson(writer, value_.fieldId)
      writer.name("RoleIds")
      nullableListOfIntAdapter.toJson(writer, value_.roleIds)
      writer.name("Type")
      nullableIntAdapter.toJson(writer, value_.type)
      writer.name("Value")
      nullableStringAdapter.toJson(writer, value_.value)
      writer.name("CatalogColumn")
      nullableIntAdapter.toJson(writer, value_.catalogColumn)
      writer.name("CatalogColumnName")
      nullableStringAdapter.toJson(writer, value_.catalogColumnName)
      writer.name("CatalogValues")
      nullableListOfStringAdapter.toJson(writer, value_.catalogValues)
      writer.name("Childrens")
      nullableListOfWorkFlowConditionItemDtoAdapter.toJson(writer, value_.childrens)
      writer.endObject()
  }
}
