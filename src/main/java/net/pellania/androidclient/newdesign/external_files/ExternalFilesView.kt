/*
 * The presenter calls this contract to hand over each attachment entry, including status updates,
 * and to show toasts by string resource id.
 */
package net.pellania.androidclient.newdesign.external_files

import androidx.annotation.StringRes
import net.pellania.androidclient.helpers.MediaHelper.AttachEntry
import net.pellania.androidclient.newdesign.arch.MvpContract

interface ExternalFilesView : MvpContract.View {

    fun addNewAttach(attach: AttachEntry)

    fun showToast(@StringRes stringRes: Int)
}
