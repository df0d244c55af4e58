package net.pellania.androidclient.newdesign.form_list.entry

import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter

data class FolderEntry(private val id: Int, val title: String?) : SimpleAsyncAdapter.IdProvider {

    /**
     * The id comes straight from the constructor; title takes no part in it, though equals on the
     * data class still compares both.
     */
    override fun getId(): Int = id
}
