package net.pellania.androidclient.ui.task_list

/**
 * An entry that can be checked.
 */
interface Checkable {
    val uId: Long
    /**
     * Holds one of the four states below; NOT_CHECKABLE marks an entry that takes no part in
     * checking.
     */
    var checkableState: CheckableState

    enum class CheckableState {
        NOT_CHECKABLE,
        CHECKED,
        UNCHECKED,
        PART_CHECKED
    }
}
