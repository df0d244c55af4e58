/*
 * Task buckets, each carrying a numeric id from 0 (Undefined) through 5.
 */
package net.pellania.contract.data

enum class TaskCategory(val id: Int) {

    Undefined(0),
    Inbox(1),
    Accepted(2),
    Postponed(3),
    Next(4),
    Scheduled(5)
}
