/*
 * Actions the organization-name screen reports to its presenter: text edits and Next.
 */
package net.pellania.androidclient.newdesign.create_new_org

import net.pellania.androidclient.newdesign.arch.MvpContract

interface Presenter : MvpContract.Presenter<View> {
    fun onOrgNameChanged(name: String)
    fun onContinueTriggered()
}
