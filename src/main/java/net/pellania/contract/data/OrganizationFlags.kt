/*
 * Names organization option bits: each id except None is a distinct power of two.
 */
package net.pellania.contract.data

enum class OrganizationFlags(val id: Int) {
    None(0),
    OnlyAdminCanInvite(1),
    LastNameFirstName(2),
    CanDeleteTaskByAdmin(4),
    CanDeleteTaskByUser(8),
    SupervisorHasFullAccessToTasks(16),

    IsFrozen(32),
    WillBeFrozen(32 * 2)
}
