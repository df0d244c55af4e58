/*
 * Typed values that a Filter writes into its Values array, with one sealed subclass per field
 * kind. Each subclass writes a JSON object that starts with a "__type" tag naming its kind,
 * followed by one kind-specific key such as Value, Text, Bit, Values, Date, Amount, Id or TaskId.
 * No subclass uses the cache controller argument, and reading is a shared no-op, so these objects
 * are output-only.
 */
package net.pellania.androidclient.data.register

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser

import java.math.BigDecimal

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

sealed class FilterValue : BaseData() {

    class Numeric(private val id: Int) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            // Every subclass writes the __type tag before its payload, and the tag string is
            // emitted unchanged.
            g.writeStringField("__type", "FormFieldNumeric:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            g.writeNumberField("Value", id)
            g.writeEndObject()
        }
    }

    class String(private val text: kotlin.String) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldString:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // Text is written exactly as given; it is not trimmed and no case is changed.
            g.writeStringField("Text", text)
            g.writeEndObject()
        }
    }

    class Bool(private val bit: Boolean) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldBool:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // Stored under Bit as a JSON boolean, not as a string or a number.
            g.writeBooleanField("Bit", bit)
            g.writeEndObject()
        }
    }

    class RadioButton(private val value: Int) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldRadioButton:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // A single value is still wrapped in a one-element int array under Values, so 7
            // becomes [7].
            JsonHelper.writeIntArray("Values", arrayListOf(value), g)
            g.writeEndObject()
        }
    }

    class Date(private val timestamp: Long) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldDate:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // The Long is formatted to a string by TimeHelper.timestampToStr, so the format
            // follows that helper rather than being written as a number.
            g.writeStringField("Date", TimeHelper.timestampToStr(timestamp))
            g.writeEndObject()
        }
    }

    class Money(private val number: BigDecimal?) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldMoney:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // number may be null when a range bound is open; it is passed straight to the
            // generator under Amount.
            g.writeNumberField("Amount", number)
            g.writeEndObject()
        }
    }

    class CatalogItem(private val id: Int) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldCatalogItem:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // Catalog item ids go under Id, while Numeric uses Value and Link uses TaskId for the
            // same kind of int.
            g.writeNumberField("Id", id)
            g.writeEndObject()
        }
    }

    class Link(private val id: Int) : FilterValue() {

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            g.writeStartObject()
            g.writeStringField("__type", "FormFieldLink:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms")
            // The link's id is written under the key TaskId.
            g.writeNumberField("TaskId", id)
            g.writeEndObject()
        }
    }

    /**
     * No subclass overrides this, so no FilterValue can be read back from JSON.
     */
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {}
}
