/*
 * Works out, on Android 12 and later, whether zenviren.com links open in this app, and prompts the
 * user to change that at most once. The constructor reads the package's domain verification state
 * a single time and derives the verified and selected host maps and the flag from it. The
 * companion's requestIfNeeded builds a verifier and checks stored preferences and the launch
 * intent. It then shows a dialog whose positive button calls askUserToVerifyLink. Preference flags
 * are written before the dialog appears, so later calls skip it.
 */
package net.pellania.androidclient.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.resources.R

/** Класс, проверяющий, подтверждены ли ссылки zenviren.com для открытия в приложении */
class DomainVerifier(val context: Context) {
    /**
     * DomainVerificationManager exists only from API 31, which is why requestIfNeeded returns
     * before constructing a verifier on older versions.
     */
    private val manager = context.getSystemService(DomainVerificationManager::class.java)



    /**
     * Null when the package cannot be found, which leaves both domain maps null and
     * areZenvirenLinksVerified false.
     */
    private val userState = try {
        manager.getDomainVerificationUserState(context.packageName)
    } catch (e: PackageManager.NameNotFoundException) {
        _L.e(TAG, e, "Cannot initialize DomainVerifier")
        null
    }



    /**
     * Keeps only hosts in the verified state, e.g. {zenviren.com: VERIFIED, other: SELECTED}
     * leaves {zenviren.com} here and {other} in the selected map below.
     */
    private val verifiedDomains:Map<String, Int>? = userState?.hostToStateMap?.filter { it.value == DomainVerificationUserState.DOMAIN_STATE_VERIFIED }
    private val selectedDomains = userState?.hostToStateMap?.filter { it.value == DomainVerificationUserState.DOMAIN_STATE_SELECTED  }

    /**
     * Links count as handled when zenviren.com is either verified by the system or selected by the
     * user in settings.
     */
    var areZenvirenLinksVerified:Boolean = verifiedDomains?.containsKey("zenviren.com") == true
            || selectedDomains?.containsKey("zenviren.com") == true



    /**
     * Opens the system open-by-default settings for this package, where the user can enable the
     * domain.
     */
    fun askUserToVerifyLink() {
        val intent = Intent(
            Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS,
            Uri.parse("package:" + context.packageName)
        )
        // Any failure to start the screen, such as a missing activity, becomes a toast plus a log
        // entry instead of an exception.
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            Toast.makeText(context, R.string.link_verification_error, Toast.LENGTH_SHORT).show()
            _L.e(TAG, "Cannot open default app setting screen", e)
        }
    }

    companion object {
        private const val TAG = "DomainVerifier"

        @JvmStatic
        fun requestIfNeeded(activity: Activity, pm: PreferencesManager): Boolean {
            // Domain verification APIs are absent below Android 12, so this returns false without
            // touching preferences.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false

            val verifier = DomainVerifier(activity)

            // Skips when the prompt was already shown, the link is handled, the app was launched
            // by something other than ACTION_MAIN (for example a link), or this is the first run
            // on API 31.
            if (pm.userAskedToVerifyLinks
                || verifier.areZenvirenLinksVerified
                || Intent.ACTION_MAIN != activity.intent.action
                || pm.isFirstRunFor31Api
            ) {
                // The first-run flag is cleared on both paths, so only the earliest qualifying
                // launch is skipped for that reason.
                pm.setFirstRunFor31Api(false)
                return false
            }
            pm.setFirstRunFor31Api(false)
            // Marked as asked before showing, so cancelling the dialog still prevents it from
            // appearing again.
            pm.setUserAskedToVerifyLinks(true)

            AlertDialog.Builder(activity, R.style.CommonAlertDialog)
                .setTitle(R.string.permission_required)
                .setMessage(R.string.verify_links_message)
                .setPositiveButton(R.string.go_to_settings) { di, _ ->
                    verifier.askUserToVerifyLink()
                    di.dismiss()
                }
                .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
                .create()
                .show()
            // True means the dialog was shown.
            return true
        }
    }
}
