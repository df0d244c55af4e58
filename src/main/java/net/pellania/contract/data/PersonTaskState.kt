/*
 * Lists a person's task roles, each with a fixed integer id from 0 to 4.
 */
package net.pellania.contract.data

enum class PersonTaskState(val id: Int) {
    Undefined(0),
    Assignee(1),
    Creator(2),
    Commentor(3),
    Approver(4)
}
