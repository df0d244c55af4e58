/*
 * Names three statuses, each with a fixed integer id from 0 to 2.
 */
package net.pellania.contract.data

enum class Status(val id: Int) {
    Pending(0),
    Approved(1),
    Rejected(2),
}
