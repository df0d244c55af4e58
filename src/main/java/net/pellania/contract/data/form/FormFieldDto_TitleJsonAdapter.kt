/*
 * Converts FormFieldDto.Title to and from a JSON object with twenty-six capitalized keys. The
 * first seventeen keys, from "Id" to "VisibilityCondition", are shared with the other form field
 * adapters. The last nine, from "HideByDefault" to "DisplayType", cover display and catalog
 * settings. Adapters obtained once from Moshi at construction are reused for every field. fromJson
 * gathers values into locals and builds the Title after the closing brace, failing only if Id or
 * TypeId is missing or null. toJson writes all keys back in the order of the options list.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

public class FormFieldDto_TitleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FormFieldDto.Title>() {
  /**
   * The index of each name here is what selectName returns in fromJson: "Id" is 0,
   * "VisibilityCondition" is 16, and "HideByDefault" through "DisplayType" are 17 to 25. The when
   * branches must be renumbered whenever this list changes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
      "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired", "RequiredFromStep",
      "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep", "ChoiceId",
      "VisibilityCondition", "HideByDefault", "IsATable", "ShowRowNumber", "ParameterFieldId",
      "CondVisFieldId", "CondVisProjectId", "DefaultCatalogId", "DefaultCatalogEnabled",
      "DisplayType")

  /**
   * Used only for the non-null id and typeId; the "id" string is just the name passed to Moshi.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * This nullable Int adapter is shared by ten fields: ParentId, Index, RequiredFromStep,
   * EditableStep, ChoiceId, ParameterFieldId, CondVisFieldId, CondVisProjectId, DefaultCatalogId
   * and DisplayType.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "parentId")

  /**
   * Shared by nine fields: Deleted, IsFormTitle, IsRequired, NotRequiredOnCreate, RequiredOnClose,
   * HideByDefault, IsATable, ShowRowNumber and DefaultCatalogEnabled.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "deleted")

  /**
   * Shared by Tooltip, Name and Code.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tooltip")

  /**
   * Nested objects are read and written by whatever adapters Moshi supplies for their types.
   */
  private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
      moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

  private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
      moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

  /**
   * The capacity of 40 matches the output: 21 characters for "GeneratedJsonAdapter(", 18 for
   * "FormFieldDto.Title" and 1 for ")".
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FormFieldDto.Title").append(')') }

  public override fun fromJson(reader: JsonReader): FormFieldDto.Title {
    // The locals start as null so that an absent key stays distinguishable. A duplicated key keeps
    // the last value read.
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
    // The nine extra locals are nullable and never checked. A body that lacks these keys yields a
    // Title whose corresponding properties are null.
    var hideByDefault: Boolean? = null
    var isATable: Boolean? = null
    var showRowNumber: Boolean? = null
    var parameterFieldId: Int? = null
    var condVisFieldId: Int? = null
    var condVisProjectId: Int? = null
    var defaultCatalogId: Int? = null
    var defaultCatalogEnabled: Boolean? = null
    var displayType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Here an explicit JSON null for a required key fails immediately, before the rest of the
        // object is read.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        1 -> parentId = nullableIntAdapter.fromJson(reader)
        2 -> deleted = nullableBooleanAdapter.fromJson(reader)
        3 -> tooltip = nullableStringAdapter.fromJson(reader)
        4 -> name = nullableStringAdapter.fromJson(reader)
        5 -> code = nullableStringAdapter.fromJson(reader)
        // TypeId follows the same rule as Id: JSON null is rejected at once, and an absent key is
        // caught after endObject.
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
        // Indices 17 to 25 belong to the Title-only keys. Index 17 means HideByDefault here, while
        // the Time adapter uses index 17 for TimeFormat, so the two options lists are not
        // interchangeable.
        17 -> hideByDefault = nullableBooleanAdapter.fromJson(reader)
        18 -> isATable = nullableBooleanAdapter.fromJson(reader)
        19 -> showRowNumber = nullableBooleanAdapter.fromJson(reader)
        20 -> parameterFieldId = nullableIntAdapter.fromJson(reader)
        21 -> condVisFieldId = nullableIntAdapter.fromJson(reader)
        22 -> condVisProjectId = nullableIntAdapter.fromJson(reader)
        23 -> defaultCatalogId = nullableIntAdapter.fromJson(reader)
        24 -> defaultCatalogEnabled = nullableBooleanAdapter.fromJson(reader)
        25 -> displayType = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized keys are dropped together with their whole value, nested content
          // included, so extra keys from the server do not cause a failure.
          reader.skipValue()
        }
      }
    }
    // endObject must run before construction so that the reader is left positioned after this
    // object. A missing "Id" or "TypeId" then throws missingProperty, while the other twenty-four
    // fields may be absent.
    reader.endObject()
    return FormFieldDto.Title(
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
        hideByDefault = hideByDefault,
        isATable = isATable,
        showRowNumber = showRowNumber,
        parameterFieldId = parameterFieldId,
        condVisFieldId = condVisFieldId,
        condVisProjectId = condVisProjectId,
        defaultCatalogId = defaultCatalogId,
        defaultCatalogEnabled = defaultCatalogEnabled,
        displayType = displayType
    )
  }

  /**
   * Throws on a null Title rather than writing JSON null. Otherwise it writes all twenty-six keys,
   * passing null properties to their adapters, and the writer's serializeNulls setting decides
   * whether those entries appear.
   */
  public override fun toJson(writer: JsonWriter, value_: FormFieldDto.Title?) {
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
    // The Title-only keys follow VisibilityCondition in the same order as in options, so the
    // output reads back through fromJson into the same properties.
    writer.name("HideByDefault")
    nullableBooleanAdapter.toJson(writer, value_.hideByDefault)
    writer.name("IsATable")
    nullableBooleanAdapter.toJson(writer, value_.isATable)
    writer.name("ShowRowNumber")
    nullableBooleanAdapter.toJson(writer, value_.showRowNumber)
    writer.name("ParameterFieldId")
    nullableIntAdapter.toJson(writer, value_.parameterFieldId)
    writer.name("CondVisFieldId")
    nullableIntAdapter.toJson(writer, value_.condVisFieldId)
    writer.name("CondVisProjectId")
    nullableIntAdapter.toJson(writer, value_.condVisProjectId)
    writer.name("DefaultCatalogId")
    nullableIntAdapter.toJson(writer, value_.defaultCatalogId)
    writer.name("DefaultCatalogEnabled")
    nullableBooleanAdapter.toJson(writer, value_.defaultCatalogEnabled)
    writer.name("DisplayType")
    nullableIntAdapter.toJson(writer, value_.displayType)
    writer.endObject()
  }
}
