/*
 * Calls the presenter makes on the screen: move on, restyle Next, and close.
 */
package net.pellania.androidclient.newdesign.create_new_org

import net.pellania.androidclient.newdesign.arch.MvpContract

interface View : MvpContract.View {
    fun openAddPartnersFragment(name: String)

    fun configure(state: State)

    fun close()
}
