/*
 * Lets an item expose and change its check state, including partial checking.
 */
package net.pellania.androidclient.newdesign.edit_tasks

interface Checkable {
    enum class CheckableState {
        NOT_CHECKABLE, CHECKED, UNCHECKED, PART_CHECKED
    }

    var checkableState: CheckableState
}
