/*
 * Time format choices, each mapped to a fixed integer id.
 */
package net.pellania.contract.data.form

enum class TimeFormat(val id: Int) {
    Unspecified(0),
    H24(1),
    H12(2)
}
