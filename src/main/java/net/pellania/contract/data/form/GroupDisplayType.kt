/*
 * Display modes for a group, each carrying a fixed numeric id.
 */
package net.pellania.contract.data.form

enum class GroupDisplayType(val id: Int) {
    AlwaysExpanded(0),
    AlwaysCollapsed(1),
    ExpandedIfDataIsEntered(2)
}
