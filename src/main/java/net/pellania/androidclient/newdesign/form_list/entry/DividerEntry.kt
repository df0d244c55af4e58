/*
 * Marks a list item whose id is always zero and that carries no other data.
 */
package net.pellania.androidclient.newdesign.form_list.entry

import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter

class DividerEntry : SimpleAsyncAdapter.IdProvider {

    override val id: Int get() = 0
}
