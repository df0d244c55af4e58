/*
 * Shows a short toast from any thread by posting it to the main-thread executor of the application
 * context, resolving the text provider against that same context.
 */
package net.pellania.androidclient.service

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import javax.inject.Inject
import net.pellania.common.TextProvider
import net.pellania.common.text
import net.pellania.common.dagger.AppScope

@AppScope
class GlobalToastUseCase @Inject constructor(
    private val appContext: Context
) {
    fun sendShort(text: TextProvider) {
        ContextCompat.getMainExecutor(appContext).execute {
            Toast.makeText(appContext, text(text, appContext), Toast.LENGTH_SHORT).show()
        }
    }
}
