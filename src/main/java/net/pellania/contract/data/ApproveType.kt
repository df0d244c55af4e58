/*
 * Five approval states, each with a fixed integer id from 0 to 4.
 */
package net.pellania.contract.data

enum class ApproveType(val id: Int) {
    Undefined(0),
    Approved(1),
    Rejected(2),
    Later(3),
    Acknowledged(4);
}
