/*
 * Gives each of four formula operator constants a fixed integer id from 0 to 3.
 */
package net.pellania.contract.data.form

enum class FormulaOperator(val id: Int) {
    Mul(0),
    Sum(1),
    Sub(2),
    Dev(3)
}
