package net.pellania.androidclient.newdesign.inbox

/**
 * Listener for inbox toolbar events.
 *
 * [InboxToolbarViewModel] implements it in order to translate toolbar events
 * to all interested subscribers
 */
interface InboxToolbar {

    /**
     * currentList identifies the list the toolbar is showing; isChecked is the button's new state.
     */
    fun onSortClicked(currentList: Int, isChecked: Boolean)

    fun onPinClicked(currentList: Int, isChecked: Boolean)
}
