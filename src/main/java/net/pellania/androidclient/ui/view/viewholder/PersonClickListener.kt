/*
 * Callback that receives the integer id of a clicked person.
 */
package net.pellania.androidclient.ui.view.viewholder

interface PersonClickListener
{
    fun onPersonClick(personId: Int)
}
