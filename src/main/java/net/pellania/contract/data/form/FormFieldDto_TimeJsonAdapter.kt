/*
 * Converts FormFieldDto.Time to and from a JSON object whose keys are capitalized names such as
 * "Id" and "TimeFormat". The constructor fetches one adapter per value type from the given Moshi
 * instance, and both directions send every field through those shared adapters. fromJson reads
 * each key into a local variable and builds the object only after the whole JSON object has been
 * consumed, so the required Id and TypeId can be checked only at the end. toJson writes the same
 * eighteen keys in a fixed order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

public class FormFieldDto_TimeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FormFieldDto.Time>() {
  /**
   * The position of each key in this list is the number that selectName returns. The when branches
   * in fromJson rely on that order: "Id" is 0, "TypeId" is 6 and "TimeFormat" is 17. Inserting or
   * moving a key without renumbering the branches sends values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
      "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired", "RequiredFromStep",
      "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep", "ChoiceId",
      "VisibilityCondition", "TimeFormat")

  /**
   * This adapter serves both non-null Int fields, id and typeId; the trailing "id" is only the
   * name handed to Moshi.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * This boxed adapter accepts JSON null and is shared by ParentId, Index, RequiredFromStep,
   * EditableStep, ChoiceId and TimeFormat.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "parentId")

  /**
   * Shared by Deleted, IsFormTitle, IsRequired, NotRequiredOnCreate and RequiredOnClose.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "deleted")

  /**
   * Shared by Tooltip, Name and Code.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tooltip")

  private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
      moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

  private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
      moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

  /**
   * The initial capacity of 39 is the exact output length: 21 characters for
   * "GeneratedJsonAdapter(", 17 for "FormFieldDto.Time" and 1 for ")".
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FormFieldDto.Time").append(')') }

  public override fun fromJson(reader: JsonReader): FormFieldDto.Time {
    // Every local starts as null so that a missing key can be told apart from a present one. If
    // the input repeats a key, the later value overwrites the earlier one.
    var id: Int? = null
    var parentId: Int? = null
    var deleted: Boolean? = null
    var tooltip: String? = null
    var name: String? = null
    var code: String? = null
    var typeId: Int? = null
    var index: Int? = null
    var isFormTitle: Boolean? = null
    var isRequired: Boolean? = null
    var requiredFromStep: Int? = null
    var notRequiredOnCreate: Boolean? = null
    var requiredOnClose: Boolean? = null
    var default: FormFieldDataDto? = null
    var editableStep: Int? = null
    var choiceId: Int? = null
    var visibilityCondition: WorkFlowConditionItemDto? = null
    var timeFormat: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for Id is rejected here. The error names both the Kotlin property
        // and the JSON key.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        1 -> parentId = nullableIntAdapter.fromJson(reader)
        2 -> deleted = nullableBooleanAdapter.fromJson(reader)
        3 -> tooltip = nullableStringAdapter.fromJson(reader)
        4 -> name = nullableStringAdapter.fromJson(reader)
        5 -> code = nullableStringAdapter.fromJson(reader)
        6 -> typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId", "TypeId",
            reader)
        7 -> index = nullableIntAdapter.fromJson(reader)
        8 -> isFormTitle = nullableBooleanAdapter.fromJson(reader)
        9 -> isRequired = nullableBooleanAdapter.fromJson(reader)
        10 -> requiredFromStep = nullableIntAdapter.fromJson(reader)
        11 -> notRequiredOnCreate = nullableBooleanAdapter.fromJson(reader)
        12 -> requiredOnClose = nullableBooleanAdapter.fromJson(reader)
        13 -> default = nullableFormFieldDataDtoAdapter.fromJson(reader)
        14 -> editableStep = nullableIntAdapter.fromJson(reader)
        15 -> choiceId = nullableIntAdapter.fromJson(reader)
        16 -> visibilityCondition = nullableWorkFlowConditionItemDtoAdapter.fromJson(reader)
        17 -> timeFormat = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Missing required keys can be detected only after the closing brace is consumed. For example,
    // a body without "Id" reaches this point with id still null, and missingProperty is thrown.
    // Absent optional keys simply leave their properties null.
    reader.endObject()
    return FormFieldDto.Time(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        parentId = parentId,
        deleted = deleted,
        tooltip = tooltip,
        name = name,
        code = code,
        typeId = typeId ?: throw Util.missingProperty("typeId", "TypeId", reader),
        index = index,
        isFormTitle = isFormTitle,
        isRequired = isRequired,
        requiredFromStep = requiredFromStep,
        notRequiredOnCreate = notRequiredOnCreate,
        requiredOnClose = requiredOnClose,
        default = default,
        editableStep = editableStep,
        choiceId = choiceId,
        visibilityCondition = visibilityCondition,
        timeFormat = timeFormat
    )
  }

  /**
   * A null value throws instead of being written as JSON null. The keys are written in the same
   * order as options, so the output reads back into the same fields. Null properties still go
   * through their adapter, and the writer's serializeNulls setting decides whether those entries
   * appear.
   */
  public override fun toJson(writer: JsonWriter, value_: FormFieldDto.Time?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    intAdapter.toJson(writer, value_.id)
    writer.name("ParentId")
    nullableIntAdapter.toJson(writer, value_.parentId)
    writer.name("Deleted")
    nullableBooleanAdapter.toJson(writer, value_.deleted)
    writer.name("Tooltip")
    nullableStringAdapter.toJson(writer, value_.tooltip)
    writer.name("Name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("Code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("TypeId")
    intAdapter.toJson(writer, value_.typeId)
    writer.name("Index")
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("IsFormTitle")
    nullableBooleanAdapter.toJson(writer, value_.isFormTitle)
    writer.name("IsRequired")
    nullableBooleanAdapter.toJson(writer, value_.isRequired)
    writer.name("RequiredFromStep")
    nullableIntAdapter.toJson(writer, value_.requiredFromStep)
    writer.name("NotRequiredOnCreate")
    nullableBooleanAdapter.toJson(writer, value_.notRequiredOnCreate)
    writer.name("RequiredOnClose")
    nullableBooleanAdapter.toJson(writer, value_.requiredOnClose)
    writer.name("Default")
    nullableFormFieldDataDtoAdapter.toJson(writer, value_.default)
    writer.name("EditableStep")
    nullableIntAdapter.toJson(writer, value_.editableStep)
    writer.name("ChoiceId")
    nullableIntAdapter.toJson(writer, value_.choiceId)
    writer.name("VisibilityCondition")
    nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value_.visibilityCondition)
    writer.name("TimeFormat")
    nullableIntAdapter.toJson(writer, value_.timeFormat)
    writer.endObject()
  }
}
