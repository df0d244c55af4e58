/*
 * Models the fields of a form as decoded from JSON with Moshi. The interface holds the properties
 * every field kind shares, and each nested class adds the keys only its kind carries. The
 * companion's factory pairs each class with a label string carried under the "__type" key. Each
 * class also reports its kind through a fixed type property, and both sides take their values from
 * the FormFieldType enum. Only Id and TypeId, plus CatalogId on Catalog, are non-null; every other
 * key may be absent or null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass

import net.pellania.contract.adapters.PolymorphicJsonAdapterFactory
import net.pellania.contract.data.CatalogFormFieldDependencyDto
import net.pellania.contract.data.NoteFormFieldButtonDto
import net.pellania.contract.data.RadioButtonFormFieldEnumValueDto
import net.pellania.contract.data.WorkFlowConditionItemDto

interface FormFieldDto {

    /**
     * Placing the factory on the interface's companion lets callers write FormFieldDto.factory
     * without an instance; the chain below runs once, when the companion is first initialized.
     */
    companion object {
        /**
         * of gets the base type the adapters produce and "__type", the key holding the label. Each
         * withSubtype pairs a class with the typeName of the enum entry that the same class
         * returns from type. For example, Flag goes under Checkmark.typeName, so Flag.type reports
         * Checkmark. The lambda builds the Moshi-generated adapter for Base (nested classes get
         * Outer_Inner adapter names) and casts it to JsonAdapter<Any>, a cast the compiler cannot
         * check.
         */
        val factory =
            PolymorphicJsonAdapterFactory.of(FormFieldDto::class.java, "__type")
                .withSubtype(Base::class.java, FormFieldType.Default.typeName)
                .withSubtype(Phone::class.java, FormFieldType.Phone.typeName)
                .withSubtype(Text::class.java, FormFieldType.Text.typeName)
                .withSubtype(Title::class.java, FormFieldType.Title.typeName)
                .withSubtype(Number::class.java, FormFieldType.Number.typeName)
                .withSubtype(Workflow::class.java, FormFieldType.Workflow.typeName)
                .withSubtype(Project::class.java, FormFieldType.Project.typeName)
                .withSubtype(Flag::class.java, FormFieldType.Checkmark.typeName)
                .withSubtype(Catalog::class.java, FormFieldType.Catalog.typeName)
                .withSubtype(DueDate::class.java, FormFieldType.TaskDueDate.typeName)
                .withSubtype(Money::class.java, FormFieldType.Money.typeName)
                .withSubtype(
                    FileValidation::class.java,
                    FormFieldType.FileValidation.typeName
                )
                .withSubtype(RadioButton::class.java, FormFieldType.RadioButton.typeName)
                .withSubtype(Note::class.java, FormFieldType.Note.typeName)
                .withSubtype(FormLink::class.java, FormFieldType.FormLink.typeName)
                .withSubtype(Time::class.java, FormFieldType.Time.typeName)
                .withSubtype(User::class.java, FormFieldType.User.typeName)
                .withDefaultJsonAdapter { moshi ->
                    FormFieldDto_BaseJsonAdapter(moshi) as JsonAdapter<Any>
                }
    }

    /**
     * Non-null with no default in every class, so a generated adapter throws JsonDataException
     * when Id is missing or null rather than supplying a value.
     */
    val id: Int
    /**
     * From here on most shared properties are nullable. A generated adapter leaves a nullable
     * parameter without a default as null when its key is absent, so a null Boolean here is
     * distinct from false.
     */
    val parentId: Int?
    val deleted: Boolean?
    val tooltip: String?
    val name: String?
    val code: String?
    val type: FormFieldType
    /**
     * The second non-null shared key, with the same failure on a missing or null TypeId. It is
     * read from JSON independently of type, and nothing in this file checks that the two agree.
     */
    val typeId: Int
    /**
     * Like requiredFromStep and editableStep, null means the key was absent or null in the JSON,
     * not zero.
     */
    val index: Int?
    val isFormTitle: Boolean?
    val isRequired: Boolean?
    val requiredFromStep: Int?
    val notRequiredOnCreate: Boolean?
    val requiredOnClose: Boolean?
    val default: FormFieldDataDto?
    val editableStep: Int?
    val choiceId: Int?
    val visibilityCondition: WorkFlowConditionItemDto?

    @JsonClass(generateAdapter = true)
    class Base(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
    ) : FormFieldDto {
        // Set in the body rather than read from JSON, so the payload cannot change it. Base is the
        // class for the plain "Default" label and also the target of the factory's default
        // adapter. It binds only the shared keys, and its generated adapter skips any other key it
        // meets.
        override val type = FormFieldType.Default
    }

    /**
     * Registered under FormFieldType.Phone; besides the shared keys it reads Prefix, Sender,
     * DefaultText and DefaultPrefix, all optional Strings.
     */
    @JsonClass(generateAdapter = true)
    class Phone(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "Prefix") val prefix: String?,
        @Json(name = "Sender") val sender: String?,
        @Json(name = "DefaultText") val defaultText: String?,
        @Json(name = "DefaultPrefix") val defaultPrefix: String?,
    ) : FormFieldDto {
        /**
         * Has to match the entry Phone is registered under in factory, because both name the same
         * kind.
         */
        override val type = FormFieldType.Phone
    }

    /**
     * Adds Button, an optional nested DTO, plus Link and Html; Html is kept as the raw string from
     * the JSON, with no parsing here.
     */
    @JsonClass(generateAdapter = true)
    class Note(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "Button") val button: NoteFormFieldButtonDto?,
        @Json(name = "Link") val link: String?,
        @Json(name = "Html") val html: String?,
    ) : FormFieldDto {
        override val type = FormFieldType.Note
    }

    /**
     * Code in this interface that needs the standard numeric supertype must write kotlin.Number,
     * since the plain name resolves to this class. Adds FractionalPartSize and FormulaTree.
     */
    @JsonClass(generateAdapter = true)
    class Number(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "FractionalPartSize") val fractionalPartSize: Int?,
        @Json(name = "FormulaTree") val formulaTree: FormulaTreeDescriptionDto?,
    ) : FormFieldDto {
        override val type = FormFieldType.Number
    }

    /**
     * Carries both a Formula string and a FormulaTree object, which are decoded independently.
     * Nothing here derives one from the other. Currency is an Int? code, and EqualsFieldId and
     * CheckStartingStep are plain nullable Ints.
     */
    @JsonClass(generateAdapter = true)
    class Money(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "Formula") val formula: String?,
        @Json(name = "ShowSum") val showSum: Boolean?,
        @Json(name = "EqualsFieldId") val equalsFieldId: Int?,
        @Json(name = "CheckStartingStep") val checkStartingStep: Int?,
        @Json(name = "FormulaTree") val formulaTree: FormulaTreeDescriptionDto?,
        @Json(name = "Currency") val currency: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.Money
    }

    /**
     * The one class with a non-null key of its own. CatalogId is an Int without a default, so an
     * object with the catalog label but no CatalogId fails to decode instead of yielding a Catalog
     * with an invented id. Prompt and MultipleChoice are nullable Booleans, and Dependency is an
     * optional nested DTO.
     */
    @JsonClass(generateAdapter = true)
    class Catalog(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "CatalogId") val catalogId: Int,
        @Json(name = "Prompt") val prompt: Boolean?,
        @Json(name = "MultipleChoice") val multipleChoice: Boolean?,
        @Json(name = "Dependency") val dependency: CatalogFormFieldDependencyDto?
    ) : FormFieldDto {
        override val type = FormFieldType.Catalog
    }

    /**
     * Adds RoleId and Step. User also reads a RoleId key, but the two properties are declared
     * separately with no common accessor, so code must check the subtype before reading roleId.
     */
    @JsonClass(generateAdapter = true)
    class Workflow(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "RoleId") val roleId: Int?,
        @Json(name = "Step") val step: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.Workflow
    }

    /**
     * Adds RootId and MultipleChoice. Catalog reads a key with the same MultipleChoice name, yet
     * each class declares its own property, so the interface offers no shared getter for it.
     */
    @JsonClass(generateAdapter = true)
    class Project(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "RootId") val rootId: Int?,
        @Json(name = "MultipleChoice") val multipleChoice: Boolean?,
    ) : FormFieldDto {
        override val type = FormFieldType.Project
    }

    /**
     * Adds Multiline, Mask, MaxLength, WithIndex, SuggestionUrl, BotId and RelatedFieldId.
     * MaxLength is an Int? with no check here, so null, zero or negative values reach callers
     * unchanged.
     */
    @JsonClass(generateAdapter = true)
    class Text(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "Multiline") val multiline: Boolean?,
        @Json(name = "Mask") val mask: String?,
        @Json(name = "MaxLength") val maxLength: Int?,
        @Json(name = "WithIndex") val withIndex: Boolean?,
        @Json(name = "SuggestionUrl") val suggestionUrl: String?,
        @Json(name = "BotId") val botId: Int?,
        @Json(name = "RelatedFieldId") val relatedFieldId: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.Text
    }

    /**
     * Has the most extra keys of any class, nine, among them HideByDefault, IsATable,
     * ShowRowNumber, the CondVis ids, the DefaultCatalog pair and DisplayType. This class is
     * separate from the shared isFormTitle flag: any class can carry isFormTitle, while only this
     * one reports type Title.
     */
    @JsonClass(generateAdapter = true)
    class Title(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "HideByDefault") val hideByDefault: Boolean?,
        @Json(name = "IsATable") val isATable: Boolean?,
        @Json(name = "ShowRowNumber") val showRowNumber: Boolean?,
        @Json(name = "ParameterFieldId") val parameterFieldId: Int?,
        @Json(name = "CondVisFieldId") val condVisFieldId: Int?,
        @Json(name = "CondVisProjectId") val condVisProjectId: Int?,
        @Json(name = "DefaultCatalogId") val defaultCatalogId: Int?,
        @Json(name = "DefaultCatalogEnabled") val defaultCatalogEnabled: Boolean?,
        @Json(name = "DisplayType") val displayType: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.Title
    }

    /**
     * Class name and enum entry differ: DueDate is registered under FormFieldType.TaskDueDate,
     * whose label holds the DueDateFormField string. Day and minute values arrive as separate Int?
     * keys and are not combined here. For example, DefDurationInDays = 2 and DefDurationInMinutes
     * = 30 stay two independent values.
     */
    @JsonClass(generateAdapter = true)
    class DueDate(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "DefDurationInDays") val defDurationInDays: Int?,
        @Json(name = "DefRelativeDueInMinutes") val defRelativeDueInMinutes: Int?,
        @Json(name = "DueWithTime") val dueWithTime: Boolean?,
        @Json(name = "DefDurationInMinutes") val defDurationInMinutes: Int?,
    ) : FormFieldDto {
        // Reports TaskDueDate, matching the registration in factory, so a when over type must name
        // TaskDueDate to reach this class.
        override val type = FormFieldType.TaskDueDate
    }

    /**
     * Registered and typed as FormFieldType.Checkmark, although the class name and label string
     * say Flag. YesString and NoString are optional texts read after the shared keys.
     */
    @JsonClass(generateAdapter = true)
    class Flag(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "YesString") val yesString: String?,
        @Json(name = "NoString") val noString: String?,
    ) : FormFieldDto {
        /**
         * Keeps class and label in step: the FlagFormField label decodes to Flag, and Flag.type is
         * Checkmark, so code switching on type looks for Checkmark, not a Flag entry.
         */
        override val type = FormFieldType.Checkmark
    }

    /**
     * Adds ValidDaysCount and ParameterFieldId as nullable Ints; Title also reads a
     * ParameterFieldId key, but the two properties are declared separately.
     */
    @JsonClass(generateAdapter = true)
    class FileValidation(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "ValidDaysCount") val validDaysCount: Int?,
        @Json(name = "ParameterFieldId") val parameterFieldId: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.FileValidation
    }

    /**
     * EnumValues is a nullable list, so an absent key gives null while an empty JSON array gives
     * an empty list, and callers must handle both. LargeView and DisplayAs are further optional
     * keys.
     */
    @JsonClass(generateAdapter = true)
    class RadioButton(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "EnumValues") val enumValues: List<RadioButtonFormFieldEnumValueDto>?,
        @Json(name = "LargeView") val largeView: Boolean?,
        @Json(name = "DisplayAs") val displayAs: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.RadioButton
    }

    /**
     * Two of its keys are lists. SharedFieldIds holds FormLinkPairDto objects despite the Ids in
     * its name, and HierarchyFieldsIds holds plain Ints. Either list is null when its key is
     * absent.
     */
    @JsonClass(generateAdapter = true)
    class FormLink(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "FormId") val formId: Int?,
        @Json(name = "SharedFieldIds") val sharedFieldIds: List<FormLinkPairDto>?,
        @Json(name = "LookupMinStepNo") val lookupMinStepNo: Int?,
        @Json(name = "HierarchyFieldsIds") val hierarchyFieldsIds: List<Int>?,
        @Json(name = "LinkFillType") val linkFillType: Int?,
        @Json(name = "MultipleValues") val multipleValues: Boolean?,
        @Json(name = "ActiveOnly") val activeOnly: Boolean?,
    ) : FormFieldDto {
        override val type = FormFieldType.FormLink
    }

    /**
     * The smallest set of extras: a single TimeFormat key, an Int? code.
     */
    @JsonClass(generateAdapter = true)
    class Time(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "TimeFormat") val timeFormat: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.Time
    }

    /**
     * Adds RoleId and OrganizationId as nullable Ints on top of the shared keys.
     */
    @JsonClass(generateAdapter = true)
    class User(
        @Json(name = "Id") override val id: Int,
        @Json(name = "ParentId") override val parentId: Int?,
        @Json(name = "Deleted") override val deleted: Boolean?,
        @Json(name = "Tooltip") override val tooltip: String?,
        @Json(name = "Name") override val name: String?,
        @Json(name = "Code") override val code: String?,
        @Json(name = "TypeId") override val typeId: Int,
        @Json(name = "Index") override val index: Int?,
        @Json(name = "IsFormTitle") override val isFormTitle: Boolean?,
        @Json(name = "IsRequired") override val isRequired: Boolean?,
        @Json(name = "RequiredFromStep") override val requiredFromStep: Int?,
        @Json(name = "NotRequiredOnCreate") override val notRequiredOnCreate: Boolean?,
        @Json(name = "RequiredOnClose") override val requiredOnClose: Boolean?,
        @Json(name = "Default") override val default: FormFieldDataDto?,
        @Json(name = "EditableStep") override val editableStep: Int?,
        @Json(name = "ChoiceId") override val choiceId: Int?,
        @Json(name = "VisibilityCondition") override val visibilityCondition: WorkFlowConditionItemDto?,
        @Json(name = "RoleId") val roleId: Int?,
        @Json(name = "OrganizationId") val organizationId: Int?,
    ) : FormFieldDto {
        override val type = FormFieldType.User
    }

    /**
     * Source of both sides of the mapping: typeName is the label factory registers, and each entry
     * is returned by the type property of exactly one class. Entry names need not match class
     * names or labels (Checkmark, TaskDueDate). Renaming an entry therefore changes only Kotlin
     * references, while editing a typeName changes which label a class is paired with.
     */
    enum class FormFieldType(val typeName: String) {
        /**
         * The only label without the ':#' suffix the others share; it is paired with Base.
         */
        Default("Default"),
        /**
         * Each remaining label is a type name, then ':#', then a shared namespace. The whole
         * string, suffix included, is what factory registers, so editing either part changes the
         * pairing.
         */
        Phone("PhoneFormField:#Pellania.Services.JsonClasses"),
        Text("TextFormField:#Pellania.Services.JsonClasses"),
        Title("TitleFormField:#Pellania.Services.JsonClasses"),
        Number("NumberFormField:#Pellania.Services.JsonClasses"),
        Workflow("WorkflowFormField:#Pellania.Services.JsonClasses"),
        Project("ProjectFormField:#Pellania.Services.JsonClasses"),
        /**
         * Entry name differs from the type name inside its label; the class that uses it is Flag.
         */
        Checkmark("FlagFormField:#Pellania.Services.JsonClasses"),
        Catalog("CatalogFormField:#Pellania.Services.JsonClasses"),
        /**
         * Entry name differs from the type name inside its label; the class that uses it is
         * DueDate.
         */
        TaskDueDate("DueDateFormField:#Pellania.Services.JsonClasses"),
        Money("MoneyFormField:#Pellania.Services.JsonClasses"),
        FileValidation("FileValidationFormField:#Pellania.Services.JsonClasses"),
        RadioButton("RadioButtonFormField:#Pellania.Services.JsonClasses"),
        Note("NoteFormField:#Pellania.Services.JsonClasses"),
        FormLink("FormLinkFormField:#Pellania.Services.JsonClasses"),
        Time("TimeFormField:#Pellania.Services.JsonClasses"),
        /**
         * A new kind needs three edits: a new entry here, a class whose type returns it, and a
         * withSubtype line in factory.
         */
        User("UserFormField:#Pellania.Services.JsonClasses"),
    }
}
