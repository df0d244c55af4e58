/*
 * Opens one private preferences file for the whole app scope and hands it to the keyboard tracker,
 * which stores its remembered heights there.
 */
package net.pellania.androidclient.newdesign.settings

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import net.pellania.common.dagger.AppScope

@AppScope
class AppSettings @Inject constructor(appContext: Context)
{
    /**
     * MODE_PRIVATE makes the file readable only by this app.
     */
    private val sharedPreferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    val keyboardInfo = KeyboardInfo(appContext, sharedPreferences)

    companion object {
        private const val PREFERENCE_NAME = "zenviren_app_settings"
    }
}
