/*
 * Builds a set of time zone entries once, at construction, from a string-array resource of zone
 * ids, then answers searches by filtering that set. Each entry holds the zone's display name in
 * the default locale, its id, and its short zone name ("z" pattern) formatted for the moment of
 * construction.
 */
package net.pellania.androidclient.newdesign.due_date.timezone

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ui.search.SearchPresenterImpl
import net.pellania.resources.R

class TimeZoneSearchPresenter : SearchPresenterImpl<List<TimeZoneEntry>>() {

    val timeZoneList: Set<TimeZoneEntry>

    init {
        val idArray = ResourceUtils.getStringArray(R.array.timezone_id_list)
        val list = ArrayList<TimeZoneEntry>(idArray.size).apply {
            for (id in idArray) {
                add(TimeZoneEntry(
                    TimeZone.getTimeZone(id).getDisplayName(Locale.getDefault()),
                    id,
                    SimpleDateFormat("z", Locale.getDefault()).apply {
                        timeZone = TimeZone.getTimeZone(id)
                    }.format(System.currentTimeMillis())
                ))
            }
        }

        // toSet keeps the first of any equal entries, and equality covers only the name and short
        // zone name. Two ids sharing both therefore become one entry, while the list order is
        // otherwise kept.
        timeZoneList = list.toSet()
    }

    override fun getSearchResult(searchText: String): List<TimeZoneEntry> {
        return ArrayList<TimeZoneEntry>().apply {
            for (entry in timeZoneList) {
                // The match is case-insensitive. An empty searchText matches every entry, because
                // contains("") is true.
                if (entry.timeZoneName.contains(searchText, true)) {
                    add(entry)
                }
            }
        }
    }
}
