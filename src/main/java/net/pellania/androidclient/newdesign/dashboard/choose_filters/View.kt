/*
 * Declares what the presenter drives on the filter screen: showing the list, enabling clear with
 * or without animation, and closing.
 */
package net.pellania.androidclient.newdesign.dashboard.choose_filters

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter

interface View: MvpContract.View {
    fun submitFilterList(filterList: List<Filter>)
    fun setClearFilterAllowed(allowed: Boolean, animationAllowed: Boolean)
    fun close()
}
