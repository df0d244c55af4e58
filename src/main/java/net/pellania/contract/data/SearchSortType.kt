/*
 * Search sort orders, each carrying an integer id from 0 to 8.
 */
package net.pellania.contract.data

enum class SearchSortType (val id: Int) {
    None(0),
    Category(1),
    StartDate(2),
    Recent(3),
    DueDate(4),
    Comment(5),
    ScheduleDate(6),
    Relevant (7),
    RecentCreated (8)
}
