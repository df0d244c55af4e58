/*
 * Converts a FormFieldDto.Money to and from a JSON object keyed by the twenty-three names in
 * options. fromJson gathers values into locals in whatever order the keys arrive, skips unknown
 * keys, and constructs the Money once the object closes. toJson emits every key in list order. The
 * first seventeen keys are handled as in the FormLink adapter. The rest add Formula as text,
 * FormulaTree as a nested object, and ShowSum, EqualsFieldId, CheckStartingStep and Currency as
 * optional scalars.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * Every adapter lookup happens in the property initialisers. Construction therefore fails if the
 * Moshi has no adapter for FormulaTreeDescriptionDto or for the other nested DTOs.
 */
class FormFieldDto_MoneyJsonAdapter(moshi: Moshi) : JsonAdapter<FormFieldDto.Money>() {
    /**
     * Positions 0 to 16 hold the same keys as in the FormLink list, but from 17 on the same branch
     * numbers mean different keys. Edits must keep this list and the when branches in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
        "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
        "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default",
        "EditableStep", "ChoiceId", "VisibilityCondition", "Formula", "ShowSum",
        "EqualsFieldId", "CheckStartingStep", "FormulaTree", "Currency")

    /**
     * Only Id and TypeId go through this non-null adapter, so only those two reject JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    /**
     * This one boxed adapter serves ParentId, Index, EqualsFieldId, CheckStartingStep, Currency
     * and the other optional numbers.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

    /**
     * Also reads Formula, which is kept as raw text. Nothing in this adapter parses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tooltip")

    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
        moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
        moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * FormulaTree is decoded as its own nested object, separate from Formula, and the two are
     * never compared here.
     */
    private val nullableFormulaTreeDescriptionDtoAdapter: JsonAdapter<FormulaTreeDescriptionDto?> =
        moshi.adapter(FormulaTreeDescriptionDto::class.java, emptySet(), "formulaTree")

    /**
     * 40 is the exact result length: 21 for the prefix, 18 for "FormFieldDto.Money" and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Money").append(')') }
    /**
     * Throws JsonDataException when Id or TypeId is missing or null. A payload such as
     * {"Id":1,"TypeId":2} gives a Money with every other property null.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.Money {
        // Fails if the next token is not an object, for example when the value is a JSON array.
        reader.beginObject()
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
        var formula: String? = null
        var showSum: Boolean? = null
        var equalsFieldId: Int? = null
        var checkStartingStep: Int? = null
        var formulaTree: FormulaTreeDescriptionDto? = null
        var currency: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> typeId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("typeId", "TypeId", reader)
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
                17 -> formula = nullableStringAdapter.fromJson(reader)
                // A JSON null ShowSum stays null rather than becoming false, so readers of Money
                // see three states.
                18 -> showSum = nullableBooleanAdapter.fromJson(reader)
                19 -> equalsFieldId = nullableIntAdapter.fromJson(reader)
                20 -> checkStartingStep = nullableIntAdapter.fromJson(reader)
                21 -> formulaTree = nullableFormulaTreeDescriptionDtoAdapter.fromJson(reader)
                22 -> currency = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Skipping instead of failing means a misspelled key such as "currency" is
                    // dropped without error, and Currency then stays null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required checks run in argument order, so when both are absent the error names Id.
        return FormFieldDto.Money(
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
            formula = formula,
            showSum = showSum,
            equalsFieldId = equalsFieldId,
            checkStartingStep = checkStartingStep,
            formulaTree = formulaTree,
            currency = currency
        )
    }

    /**
     * Rejects a null Money outright; wrap this adapter with nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Money?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is followed by exactly one value call. Omitting one would make the writer pair
        // the next name incorrectly and throw.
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
        writer.name("Formula")
        nullableStringAdapter.toJson(writer, value_.formula)
        writer.name("ShowSum")
        nullableBooleanAdapter.toJson(writer, value_.showSum)
        writer.name("EqualsFieldId")
        nullableIntAdapter.toJson(writer, value_.equalsFieldId)
        writer.name("CheckStartingStep")
        nullableIntAdapter.toJson(writer, value_.checkStartingStep)
        writer.name("FormulaTree")
        nullableFormulaTreeDescriptionDtoAdapter.toJson(writer, value_.formulaTree)
        // Currency is written as a bare number through the boxed Int adapter, with nothing else
        // attached to it.
        writer.name("Currency")
        nullableIntAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }
}
