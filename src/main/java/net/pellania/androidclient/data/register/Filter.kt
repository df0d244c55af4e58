/*
 * Builds filter conditions and writes them as JSON objects. Each companion factory picks an
 * operator and fills a list of typed FilterValue entries. writeJson then emits the field id, the
 * operator's numeric id, an optional catalog column and those values. The constructor is private,
 * so filters come only from the factories, and the values list is filled only inside their apply
 * blocks. Reading is a no-op, so the type serves only for output.
 */
package net.pellania.androidclient.data.register

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser

import java.math.BigDecimal

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class Filter private constructor(private val fieldId: Int,
                                 private val operator: Operator,
                                 private val catalogColumn: Int? = null) : BaseData() {

    /**
     * Order is kept as added, so for Range filters the first entry is the from bound and the
     * second is the to bound.
     */
    private val values = ArrayList<FilterValue>()

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("FieldId", fieldId)
        g.writeNumberField("OperatorId", operator.id)
        // The CatalogColumn key is written only by the two catalog-column factories; otherwise it
        // is left out of the object.
        if (catalogColumn != null)
            g.writeNumberField("CatalogColumn", catalogColumn)
        // IsEmpty filters add no values, so the Values key is left out rather than written as an
        // empty array.
        if (values.isNotEmpty())
            JsonHelper.writeArray("Values", values, g, cc)
        g.writeEndObject()
    }

    /**
     * Reading is a no-op, so a Filter cannot be rebuilt from JSON through this method.
     */
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {}

    companion object {
        /**
         * Prefix match on text; for example, stringMatch(3, "ab") writes FieldId 3, OperatorId 6
         * and one FormFieldString value.
         */
        fun stringMatch(fieldId: Int, value: String) = Filter(fieldId, Operator.MatchPrefix).apply {
            values.add(FilterValue.String(value))
        }

        fun stringEquals(fieldId: Int, value: String) = Filter(fieldId, Operator.Equals).apply {
            values.add(FilterValue.String(value))
        }

        fun checkMarkEquals(fieldId: Int, bit: Boolean) = Filter(fieldId, Operator.Equals).apply {
            values.add(FilterValue.Bool(bit))
        }

        /**
         * Each id is parsed with toInt, so a non-numeric string throws NumberFormatException
         * before the filter is returned; the same holds for the other factories that call toInt.
         */
        fun radioButtonIsIn(fieldId: Int, ids: List<String>) = Filter(fieldId, Operator.IsIn).apply {
            ids.forEach { values.add(FilterValue.RadioButton(it.toInt())) }
        }

        /**
         * A range always carries exactly two values, from and then to; dateRange(5, a, b) writes
         * OperatorId 5 and two FormFieldDate entries.
         */
        fun dateRange(fieldId: Int, from: Long, to: Long) = Filter(fieldId, Operator.Range).apply {
            values.add(FilterValue.Date(from))
            values.add(FilterValue.Date(to))
        }

        fun contactIsEmpty(fieldId: Int) = Filter(fieldId, Operator.IsEmpty)

        fun contactIsIn(fieldId: Int, ids: List<String>) = Filter(fieldId, Operator.IsIn).apply {
            ids.forEach { values.add(FilterValue.Numeric(it.toInt())) }
        }

        fun numberEquals(fieldId: Int, number: BigDecimal) = Filter(fieldId, Operator.Equals).apply {
            values.add(FilterValue.Money(number))
        }

        /**
         * Either bound may be null, and a Money entry is still added for it, so the array keeps
         * two entries and position still tells from apart from to.
         */
        fun numberRange(fieldId: Int, from: BigDecimal?, to: BigDecimal?) = Filter(fieldId, Operator.Range).apply {
            values.add(FilterValue.Money(from))
            values.add(FilterValue.Money(to))
        }

        fun catalogIsEmpty(fieldId: Int) = Filter(fieldId, Operator.IsEmpty)

        fun catalogIsIn(fieldId: Int, ids: List<String>) = Filter(fieldId, Operator.IsIn).apply {
            ids.forEach { values.add(FilterValue.CatalogItem(it.toInt())) }
        }

        /**
         * Uses the same IsEmpty operator as catalogIsEmpty but limits it to one column through
         * CatalogColumn.
         */
        fun catalogColumnEmpty(fieldId: Int, catalogColumn: Int) = Filter(fieldId, Operator.IsEmpty, catalogColumn)

        /**
         * These values are raw strings, not parsed ids; the parameter shadows the field, which is
         * why the loop writes to this.values.
         */
        fun catalogColumnIsIn(fieldId: Int, values: List<String>, catalogColumn: Int) = Filter(fieldId, Operator.IsIn, catalogColumn)
                .apply {
                    values.forEach { this.values.add(FilterValue.String(it)) }
                }

        /**
         * Step ids are sent as strings, unlike the IsIn factories that parse ids to Int.
         */
        fun stepIsIn(fieldId: Int, ids: List<String>) = Filter(fieldId, Operator.IsIn).apply {
            ids.forEach { values.add(FilterValue.String(it)) }
        }

        fun formIsIn(fieldId: Int, ids: List<String>) = Filter(fieldId, Operator.IsIn).apply {
            ids.forEach { values.add(FilterValue.Link(it.toInt())) }
        }

        fun oldYesNo(fieldId: Int, values: List<String>): Filter {
            // No values or a leading "null" means the field is filtered for emptiness
            val isIn = values.isNotEmpty() && values[0] != "null"
            // For example, ["true","false"] gives IsIn with two Bool values, while ["null"] or []
            // gives IsEmpty with no values; toBoolean turns any string other than "true" (ignoring
            // case) into false.
            val operator = if (isIn) Operator.IsIn else Operator.IsEmpty
            return Filter(fieldId, operator).apply {
                if (isIn)
                    values.forEach { this.values.add(FilterValue.Bool(it.toBoolean())) }
            }
        }

        fun projectIsIn(fieldId: Int, projectIds: List<String>) = Filter(fieldId, Operator.IsIn).apply {
            projectIds.forEach { values.add(FilterValue.Numeric(it.toInt())) }
        }
    }

    /**
     * writeJson sends the numeric id, not the name, as OperatorId, so changing a number changes
     * the JSON that is produced.
     */
    enum class Operator(internal val id: Int) {
        None(0), Equals(1), LessThan(2), GreaterThan(3), IsIn(4), Range(5), MatchPrefix(6), IsEmpty(7), Exists(8)
    }
}
