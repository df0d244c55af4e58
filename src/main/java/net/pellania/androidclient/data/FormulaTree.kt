/*
 * Models a binary arithmetic formula over form fields, reads and writes it as nested JSON objects,
 * and computes its value. A node is a leaf when it has a nonzero fieldId or lacks a child; a leaf
 * yields that field's value, and any other node combines its two children's results with its
 * operator. readJson and writeJson both recurse through Left and Right, so a whole tree
 * round-trips through one call on the root.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.Function
import net.pellania.common.core.account.AccountKey
import net.pellania.contract.data.form.FormulaOperator

class FormulaTree() : BaseData() {
    private var left: FormulaTree? = null
    private var right: FormulaTree? = null
    private var fieldId = 0
    private var operator = 0

    constructor(left: FormulaTree?, right: FormulaTree?, fieldId: Int, operator: Int) : this() {
        this.left = left
        this.right = right
        this.fieldId = fieldId
        this.operator = operator
    }

    /**
     * A nonzero fieldId wins over children: a node with fieldId 5 and both children set evaluates
     * field 5 only.
     */
    private fun isLeaf(): Boolean = fieldId != 0 || left == null || right == null
    fun evaluate(fieldDataProvider: Function<Int, FieldData>): Double {
        if (isLeaf()) {
            val data: FieldData? = fieldDataProvider.apply(fieldId)
            // A missing FieldData or a null value counts as 0.0, so absent fields never stop
            // evaluation.
            return if (data?.value != null) data.value ?: 0.0 else 0.0
        }
        // Both children are non-null here because isLeaf returned false.
        val leftValue: Double = left!!.evaluate(fieldDataProvider)
        val rightValue: Double = right!!.evaluate(fieldDataProvider)
        // Unknown operators are treated as multiplication
        return when(operator) {
            FormulaOperator.Mul.id -> leftValue * rightValue
            FormulaOperator.Sum.id -> leftValue + rightValue
            // Double division, so dividing by 0.0 yields Infinity or NaN rather than throwing.
            FormulaOperator.Dev.id -> leftValue / rightValue
            FormulaOperator.Sub.id -> leftValue - rightValue
            else -> leftValue * rightValue
        }
    }

    private fun isMultiplication(): Boolean = operator == 0

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // The parser must sit on the object's START_OBJECT token; otherwise nothing is consumed
        // and the node keeps its defaults.
        if (jp.currentToken != JsonToken.START_OBJECT)
            return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            // Moves onto the value, so a nested Left or Right object starts on its own
            // START_OBJECT as its readJson requires.
            jp.nextToken()
            if (fieldName != null) {
                when (fieldName) {
                    "Left" -> {
                        // A repeated Left key replaces the earlier subtree, so the last one wins.
                        left = FormulaTree()
                        left!!.readJson(jp, accountKey, cc)
                    }
                    "Right" -> {
                        right = FormulaTree()
                        right!!.readJson(jp, accountKey, cc)
                    }
                    "FieldId" -> fieldId = jp.intValue
                    "Operator" -> operator = jp.intValue
                    else -> JsonHelper.skip(jp)
                }
            } else {
                JsonHelper.skip(jp)
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        // FieldId and Operator are written for every node, internal ones included, which readJson
        // accepts back unchanged.
        g.writeNumberField("FieldId", fieldId)
        g.writeNumberField("Operator", operator)

        if (left != null) {
            g.writeFieldName("Left")
            left!!.writeJson(g, cc)
        }

        if (right != null) {
            g.writeFieldName("Right")
            right!!.writeJson(g, cc)
        }
        g.writeEndObject()
    }
}
