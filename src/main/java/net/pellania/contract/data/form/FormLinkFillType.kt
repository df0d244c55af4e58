/*
 * Three link fill modes, each tied to a fixed integer id.
 */
package net.pellania.contract.data.form

enum class FormLinkFillType(val id: Int) {
    FillAll(0),
    FillEmpty(1),
    FillNone(2)
}
