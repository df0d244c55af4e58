/*
 * Copies text with a label to the clipboard through ViewUtils, using the injected application
 * context and a toast message resource id.
 */
package net.pellania.androidclient.use_cases

import android.content.Context
import javax.inject.Inject
import net.pellania.androidclient.utils.ViewUtils

class CopyToClipboardUseCase @Inject constructor(private val appContext: Context){
    fun copy(textToCopy: CharSequence, label: CharSequence, toastMessageResId: Int) {
        ViewUtils.copyToClipboard(appContext, textToCopy, label, toastMessageResId)
    }
}
