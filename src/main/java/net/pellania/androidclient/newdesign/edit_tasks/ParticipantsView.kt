/*
 * Declares the calls ParticipantsPresenter makes on its view: replacing the person list, toggling
 * the progress bar and toggling list or placeholder visibility.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract

interface ParticipantsView : MvpContract.View {
    fun updatePersonsList(newItems: List<Person>)

    fun showParticipantsProgressBar()

    fun hideParticipantsProgressBar()

    fun setPersonsListVisibility(isVisible: Boolean)

    fun setEmptyViewHolderVisibility(isVisible: Boolean)
}
