/*
 * Reads and writes FormFieldDto.DueDate objects as JSON through Moshi. It resolves one adapter per
 * value type when constructed and reuses it for every property of that type. fromJson walks the
 * object's keys and routes each one, by its position in the options table, to the matching
 * adapter. Results stay in local variables until the object ends, and only then is the DueDate
 * constructed. Only Id and TypeId are required, and toJson emits the keys in the table's order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

public class FormFieldDto_DueDateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FormFieldDto.DueDate>() {
  /**
   * Positions here drive the branches in fromJson: "DefDurationInDays" is at 17 through
   * "DefDurationInMinutes" at 20, so inserting or reordering a key means renumbering the branches
   * to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
      "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired", "RequiredFromStep",
      "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep", "ChoiceId",
      "VisibilityCondition", "DefDurationInDays", "DefRelativeDueInMinutes", "DueWithTime",
      "DefDurationInMinutes")

  /**
   * Used only for Id and TypeId, the two properties that must be present and non-null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Serves all eight optional integers, including the three due-date values at positions 17, 18
   * and 20.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "parentId")

  /**
   * Serves Deleted, the four form flags and DueWithTime.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tooltip")

  /**
   * Adapters for the nested Default and VisibilityCondition objects; each consumes or writes the
   * entire nested value, and a JSON null gives a null property.
   */
  private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
      moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

  private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
      moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

  /**
   * "GeneratedJsonAdapter(" (21 characters) plus "FormFieldDto.DueDate" (20) plus ")" (1) fill
   * exactly the 42 characters reserved.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("FormFieldDto.DueDate").append(')') }

  public override fun fromJson(reader: JsonReader): FormFieldDto.DueDate? {
    // A null here means "not yet seen", which is how the construction step below detects a missing
    // Id or TypeId.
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
    var defDurationInDays: Int? = null
    var defRelativeDueInMinutes: Int? = null
    var dueWithTime: Boolean? = null
    var defDurationInMinutes: Int? = null
    reader.beginObject()
    // The loop runs until the current object has no more names; nested values under Default or
    // VisibilityCondition are consumed wholly by their own adapters, so the loop only ever sees
    // this object's keys.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A present but null Id fails immediately, naming both the property and the JSON key; an
        // absent Id fails only after the loop, and TypeId below follows the same rule.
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
        // These due-date keys accept null and omission alike, leaving the property null; a
        // repeated key keeps its last value.
        17 -> defDurationInDays = nullableIntAdapter.fromJson(reader)
        18 -> defRelativeDueInMinutes = nullableIntAdapter.fromJson(reader)
        19 -> dueWithTime = nullableBooleanAdapter.fromJson(reader)
        20 -> defDurationInMinutes = nullableIntAdapter.fromJson(reader)
        else -> {
          // Handle any other case in the when statement above
        }
      }
    }
    // Closes the object only after every name is consumed, so the reader ends just past this
    // object's closing brace.
    reader.endObject()
    // With input {"Id":5,"TypeId":3}, every other property is null and construction succeeds;
    // dropping TypeId instead throws missingProperty here.
    return FormFieldDto.DueDate(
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
        defDurationInDays = defDurationInDays,
        defRelativeDueInMinutes = defRelativeDueInMinutes,
        dueWithTime = dueWithTime,
        defDurationInMinutes = defDurationInMinutes
    )
  }

  /**
   * Writes every key, including optional ones whose value is null; such values are written as JSON
   * null, and their keys are kept or dropped according to the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: FormFieldDto.DueDate?): Unit {
    // Because null is refused here, callers that need nullable output must wrap the adapter with
    // nullSafe().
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
    writer.name("DefDurationInDays")
    nullableIntAdapter.toJson(writer, value_.defDurationInDays)
    writer.name("DefRelativeDueInMinutes")
    nullableIntAdapter.toJson(writer, value_.defRelativeDueInMinutes)
    writer.name("DueWithTime")
    nullableBooleanAdapter.toJson(writer, value_.dueWithTime)
    writer.name("DefDurationInMinutes")
    nullableIntAdapter.toJson(writer, value_.defDurationInMinutes)
    writer.endObject()
  }
}
