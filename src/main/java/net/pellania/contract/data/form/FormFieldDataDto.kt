/*
 * Models the stored value of one form field as a sealed family of Moshi DTOs, with one class per
 * kind of value, and every class carries the field id and an optional row id. Each class fixes its
 * own type constant from FormFieldDataType. The companion factory registers each class under that
 * constant's typeName, written in the "__type" JSON key, so the label and the class always change
 * together. Base reports Unknown and is not registered under any label; the factory's default
 * adapter is built from the Moshi instance by FormFieldDataDto_BaseJsonAdapter.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.adapters.PolymorphicJsonAdapterFactory
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.CatalogItemDto
import net.pellania.contract.data.RowDto

sealed interface FormFieldDataDto {

    /**
     * typeName is the exact label the factory below registers for "__type". Editing one of these
     * strings changes which JSON objects map to that subtype. The Unknown label is never passed to
     * withSubtype.
     */
    enum class FormFieldDataType(val typeName: String) {
        Unknown("Unknown"),
        Bool("FormFieldBool:#Pellania.BackEnd.Forms"),
        Text("FormFieldString:#Pellania.BackEnd.Forms"),
        Numeric("FormFieldNumeric:#Pellania.BackEnd.Forms"),
        NumDecimal("FormFieldNumDecimal:#Pellania.BackEnd.Forms"),
        Money("FormFieldMoney:#Pellania.BackEnd.Forms"),
        Date("FormFieldDate:#Pellania.BackEnd.Forms"),
        Files("FormFieldFiles:#Pellania.BackEnd.Forms"),
        Catalog("FormFieldCatalogItem:#Pellania.BackEnd.Forms"),
        Table("FormFieldTable:#Pellania.BackEnd.Forms"),
        RadioButton("FormFieldRadioButton:#Pellania.BackEnd.Forms"),
        Link("FormFieldLink:#Pellania.BackEnd.Forms"),
    }

    /**
     * Non-nullable, so a generated adapter rejects a missing or null FieldId. RowId may be absent
     * or null.
     */
    val fieldId: Int
    val rowId: Int?
    val type: FormFieldDataType

    @JsonClass(generateAdapter = true)
    class Bool(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Bit")
        val bit: Boolean?
    ) : FormFieldDataDto {
        /**
         * type is set in the class body, not taken from the constructor, so every Bool reports the
         * same constant whatever the input holds.
         */
        override val type = FormFieldDataType.Bool
    }

    @JsonClass(generateAdapter = true)
    class Text(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Text")
        val text: String?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Text
    }

    /**
     * Value and Values are both optional, and nothing here requires exactly one of them. Readers
     * must handle one, both or neither being set.
     */
    @JsonClass(generateAdapter = true)
    class Numeric(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Value")
        val value: Long?,
        @Json(name = "Values")
        val values: List<Long>?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Numeric
    }

    @JsonClass(generateAdapter = true)
    class NumDecimal(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Value")
        val value: Double?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.NumDecimal
    }

    @JsonClass(generateAdapter = true)
    class Money(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Amount")
        val amount: Double?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Money
    }

    /**
     * The date is a Long carrying the DateJ annotation from the adapters package, and Duration is
     * a separate optional Int.
     */
    @JsonClass(generateAdapter = true)
    class Date(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Date")
        @DateJ
        val date: Long?,
        @Json(name = "Duration")
        val duration: Int?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Date
    }

    /**
     * New uploads and already stored attachments arrive in separate lists, with different element
     * types: AttachmentExDto and AttachmentDto.
     */
    @JsonClass(generateAdapter = true)
    class Files(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "NewFiles")
        val newFiles: List<AttachmentExDto>?,
        @Json(name = "ExistingFiles")
        val existingFiles: List<AttachmentDto>?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Files
    }

    @JsonClass(generateAdapter = true)
    class Catalog(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Items")
        val items: List<CatalogItemDto>?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Catalog
    }

    /**
     * Holds nested rows as RowDto, plus an optional lock flag for those rows.
     */
    @JsonClass(generateAdapter = true)
    class Table(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Rows")
        val rows: List<RowDto>?,
        @Json(name = "RowsLocked")
        val rowsLocked: Boolean?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Table
    }

    /**
     * Has the same single-or-list shape as Numeric, but with Int elements instead of Long.
     */
    @JsonClass(generateAdapter = true)
    class RadioButton(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Value")
        val value: Int?,
        @Json(name = "Values")
        val values: List<Int>?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.RadioButton
    }

    /**
     * Pairs an optional subject text with an optional list of Long task ids.
     */
    @JsonClass(generateAdapter = true)
    class Link(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?,
        @Json(name = "Subject")
        val subject: String?,
        @Json(name = "TaskIds")
        val taskIds: List<Long>?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Link
    }

    /**
     * Carries only the two shared keys and reports Unknown. It is the only class here that is not
     * passed to withSubtype.
     */
    @JsonClass(generateAdapter = true)
    class Base(
        @Json(name = "FieldId")
        override val fieldId: Int,
        @Json(name = "RowId")
        override val rowId: Int?
    ) : FormFieldDataDto {
        override val type = FormFieldDataType.Unknown
    }

    companion object {

        /**
         * Each withSubtype call pairs a class with the typeName of the enum constant of the same
         * name; for example, Money is tied to Money.typeName. A new subclass needs both a new enum
         * constant and a new call here. The default adapter is created inside a lambda, from
         * whichever Moshi instance is passed in.
         */
        val factory: PolymorphicJsonAdapterFactory<FormFieldDataDto> =
            PolymorphicJsonAdapterFactory.of(FormFieldDataDto::class.java, "__type")
                .withSubtype(Bool::class.java, FormFieldDataType.Bool.typeName)
                .withSubtype(Text::class.java, FormFieldDataType.Text.typeName)
                .withSubtype(Numeric::class.java, FormFieldDataType.Numeric.typeName)
                .withSubtype(NumDecimal::class.java, FormFieldDataType.NumDecimal.typeName)
                .withSubtype(Money::class.java, FormFieldDataType.Money.typeName)
                .withSubtype(Date::class.java, FormFieldDataType.Date.typeName)
                .withSubtype(Files::class.java, FormFieldDataType.Files.typeName)
                .withSubtype(Catalog::class.java, FormFieldDataType.Catalog.typeName)
                .withSubtype(Table::class.java, FormFieldDataType.Table.typeName)
                .withSubtype(RadioButton::class.java, FormFieldDataType.RadioButton.typeName)
                .withSubtype(Link::class.java, FormFieldDataType.Link.typeName)
                .withDefaultJsonAdapter { moshi ->
                    FormFieldDataDto_BaseJsonAdapter(moshi)
                }

    }

}
