/*
 * Fills a TabLayout with tabs when constructed and carries the selected position across state
 * saves. For each index below size it creates a tab with the custom view, takes its id from
 * id(index) and its text from title(id). A negative size adds no tabs. saveState writes the
 * selected position into a Bundle, and passing that Bundle back as savedState to a new delegate
 * reselects the same tab.
 */
package net.pellania.androidclient.newdesign.tab_layout

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.google.android.material.tabs.TabLayout

class TabLayoutDelegate(private val tabLayout: TabLayout,
                        size: Int,
                        id: (index: Int) -> Int,
                        title: (id: Int) -> String,
                        savedState: Bundle?,
                        @LayoutRes customView: Int) {

    init {
        for (index in 0 until size.coerceAtLeast(0)) {
            val tab = tabLayout.newTab().setCustomView(customView)
            tab.id = id.invoke(index)
            tab.text = title.invoke(tab.id)
            // With no saved state the first tab is selected; otherwise the saved position is used,
            // defaulting to 0. For example, a saved 2 selects the third tab.
            val selected = if (savedState == null) index == 0 else savedState.getInt(TAB_LAYOUT_SELECTED_POS, 0) == index
            tabLayout.addTab(tab, selected)
        }
    }

    fun selectPosition(position: Int) {
        // A position out of range gives a null tab, and the call then does nothing.
        tabLayout.getTabAt(position)?.select()
    }

    fun saveState(saveTo: Bundle) {
        saveTo.putInt(TAB_LAYOUT_SELECTED_POS, tabLayout.selectedTabPosition)
    }

    companion object {
        private const val TAB_LAYOUT_SELECTED_POS = "TAB_LAYOUT_SELECTED_POS"
    }
}
