/*
 * Like the divider entry, this has a constant zero id and carries nothing else.
 */
package net.pellania.androidclient.newdesign.form_list.entry

import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter

class RecentHeaderEntry : SimpleAsyncAdapter.IdProvider {

    override val id: Int get() = 0
}
