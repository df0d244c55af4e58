/*
 * Three states, Undefined, Asap and Plain, each with a fixed integer id.
 */
package net.pellania.contract.data

enum class AsapType(val id: Int) {
    Undefined(0),
    Asap(1),
    Plain(2);
}
