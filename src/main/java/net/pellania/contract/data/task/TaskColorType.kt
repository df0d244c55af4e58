/*
 * Lists task color states, each paired with a fixed integer id.
 */
package net.pellania.contract.data.task

enum class TaskColorType(val id: Int) {
    Plain(0),
    Transformed(1),
    Closed(2),
    DueExpired(3),
    DueIsToday(4),
}
