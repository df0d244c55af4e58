/*
 * Converts FormFieldDataDto.Catalog to and from a JSON object whose keys are FieldId, RowId and
 * Items. Items is read and written as an array, through the CatalogItemDto adapter that Moshi
 * supplies for each element. Reading accepts any key order and skips unknown keys, and writing
 * always emits the three keys in one order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.CatalogItemDto
import net.pellania.contract.data.RowDto
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_CatalogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Catalog>() {
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Items")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    /**
     * The parameterized List<CatalogItemDto> type makes Moshi build a collection adapter that
     * delegates each element to the CatalogItemDto adapter. An element that fails to convert makes
     * the whole read fail.
     */
    private val nullableListOfCatalogItemDtoAdapter: JsonAdapter<List<CatalogItemDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CatalogItemDto::class.java), emptySet(), "items")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Catalog").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Catalog {
        var fieldId: Int? = null
        var rowId: Int? = null
        var items: List<CatalogItemDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                // An absent or null Items gives items = null, while [] gives an empty list, so
                // callers see two different values for "no items".
                2 -> items = nullableListOfCatalogItemDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The FieldId check waits for the end of the object, so FieldId may appear after Items.
        return FormFieldDataDto.Catalog(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                items = items
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Catalog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Items")
        // A null items is passed to the list adapter as null, not as an empty array.
        nullableListOfCatalogItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
