/*
 * Converts FormFieldDto.Catalog values to and from JSON objects with Moshi. Each property goes to
 * an adapter that is resolved once from the Moshi instance at construction. fromJson matches keys
 * against a fixed options table and collects values into local nullable variables. Only after the
 * closing brace does it build the Catalog, failing if Id, TypeId or CatalogId never appeared.
 * toJson writes the same keys in the same order as the options table, and the adapter keeps no
 * per-call state between reads and writes.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.CatalogFormFieldDependencyDto
import net.pellania.contract.data.WorkFlowConditionItemDto

public class FormFieldDto_CatalogJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FormFieldDto.Catalog>() {
  /**
   * selectName returns the position of a key in this list, so the order here must stay in step
   * with the numbered branches in fromJson; for example "CatalogId" sits at position 17 and is
   * handled by branch 17. Keys match only by exact spelling, so a lower-case "id" falls into the
   * unknown-key branch and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
      "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired", "RequiredFromStep",
      "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep", "ChoiceId",
      "VisibilityCondition", "CatalogId", "Prompt", "MultipleChoice", "Dependency")

  /**
   * Built from the primitive int type and used only for the three required properties Id, TypeId
   * and CatalogId.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Shared by every optional integer property (ParentId, Index, RequiredFromStep, EditableStep,
   * ChoiceId), not only the one named in the lookup.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "parentId")

  /**
   * Likewise shared by all seven optional boolean properties, from Deleted through MultipleChoice.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

  /**
   * Shared by Tooltip, Name and Code.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tooltip")

  /**
   * Adapters for the nested Default, VisibilityCondition and Dependency objects; each reads or
   * writes its whole nested value, and a JSON null gives a null property.
   */
  private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
      moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

  private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
      moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

  private val nullableCatalogFormFieldDependencyDtoAdapter:
      JsonAdapter<CatalogFormFieldDependencyDto?> =
      moshi.adapter(CatalogFormFieldDependencyDto::class.java, emptySet(), "dependency")

  /**
   * The reserved capacity of 42 is exact: "GeneratedJsonAdapter(" has 21 characters,
   * "FormFieldDto.Catalog" has 20 and the closing parenthesis has 1.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("FormFieldDto.Catalog").append(')') }

  public override fun fromJson(reader: JsonReader): FormFieldDto.Catalog? {
    // Every property starts as null so that, after the loop, a still-null required value marks a
    // key that never appeared; optional ones simply stay null when absent.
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
    var catalogId: Int? = null
    var prompt: Boolean? = null
    var multipleChoice: Boolean? = null
    var dependency: CatalogFormFieldDependencyDto? = null
    reader.beginObject()
    // Keys may arrive in any order, and if a key repeats, the later value overwrites the earlier
    // one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for a required integer is rejected here with both the property and key
        // names, while an absent key is caught later when the object is built.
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
        // CatalogId is the third required integer: input such as {"Id":1,"TypeId":2} passes
        // through this loop but then fails at construction with missingProperty.
        17 -> catalogId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogId",
            "CatalogId", reader)
        18 -> prompt = nullableBooleanAdapter.fromJson(reader)
        19 -> multipleChoice = nullableBooleanAdapter.fromJson(reader)
        20 -> dependency = nullableCatalogFormFieldDependencyDtoAdapter.fromJson(reader)
        else -> {
          // Handle any other case in the when statement above
        }
      }
    }
    // Must follow the loop so the reader has consumed this object's closing brace before
    // returning, leaving it positioned for any enclosing array or object.
    reader.endObject()
    // Optional properties pass through as read, with absent and null both giving null; only the
    // three required ones throw if still unset.
    return FormFieldDto.Catalog(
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
        catalogId = catalogId ?: throw Util.missingProperty("catalogId", "CatalogId", reader),
        prompt = prompt,
        multipleChoice = multipleChoice,
        dependency = dependency
    )
  }

  /**
   * Emits all twenty-one keys on every call, in options order; null optional values go through
   * their adapters as JSON null, so whether those keys appear depends on the writer's
   * serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: FormFieldDto.Catalog?): Unit {
    // A null top-level value is refused rather than written as JSON null; wrapping this adapter
    // with nullSafe() handles that case before toJson is reached.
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
    writer.name("CatalogId")
    intAdapter.toJson(writer, value_.catalogId)
    writer.name("Prompt")
    nullableBooleanAdapter.toJson(writer, value_.prompt)
    writer.name("MultipleChoice")
    nullableBooleanAdapter.toJson(writer, value_.multipleChoice)
    writer.name("Dependency")
    nullableCatalogFormFieldDependencyDtoAdapter.toJson(writer, value_.dependency)
    writer.endObject()
  }
}
