/*
 * Defines the callbacks the dashboard view invokes on its presenter; onViewReady also carries the
 * saved state used for restoring.
 */
package net.pellania.androidclient.newdesign.dashboard.main

import android.os.Bundle
import net.pellania.androidclient.newdesign.arch.MvpContract

interface Presenter : MvpContract.Presenter<View> {

    fun onViewReady(view: View, savedState: Bundle?)
    fun onDashboardReady()
    fun onGoToFiltersTriggered()
    fun onCloseTriggered()
}
