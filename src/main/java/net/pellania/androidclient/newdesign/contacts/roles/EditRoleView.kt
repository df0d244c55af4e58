/*
 * Extends the person-search view contract with the setters a presenter uses for an edit screen:
 * title, action button text, color and enabled state, action hint, progress, and item selection.
 */
package net.pellania.androidclient.newdesign.contacts.roles

import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchPersonsView

interface EditRoleView : SearchPersonsView {

    fun setTitleText(text: String)
    fun setActionButtonText(text: String)
    fun setActionTextVisibility(isVisible: Boolean)
    fun setEnabledActionButtonState(enabled: Boolean)
    fun setActionProgressBarVisibility(isVisible: Boolean)
    fun setActionHintText(text: CharSequence)
    fun setActionButtonColor(color: Int)
    fun updateItemSelection(position: Int)
}
