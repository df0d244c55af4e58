/*
 * Lets the presenter ask the screen to close itself.
 */
package net.pellania.androidclient.newdesign.add_people_parent

import net.pellania.androidclient.newdesign.arch.MvpContract

interface AddPeopleParentView : MvpContract.View {
    fun closeView()
}
