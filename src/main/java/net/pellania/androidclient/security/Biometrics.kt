/*
 * Checks whether the device can authenticate with strong biometrics, then either shows a biometric
 * prompt or sends the user to system settings to enroll. checkFingerprint is the entry point: it
 * gets the status from getFingerprintStatus and routes to askFingerprint or askToAddFingerprint.
 * The enrollment screen is launched for a result tagged with REQUEST_CODE, so the hosting activity
 * can tell that return apart from others.
 */
package net.pellania.androidclient.security

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class Biometrics {
    companion object {
        const val REQUEST_CODE: Int = 671

        var recentlyEnabled: Boolean = false
    }

    fun getFingerprintStatus(context: Context): Int {
        val biometricManager = BiometricManager.from(context)

        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    fun checkFingerprint(
        fragment: Fragment,
        biometricPrompt: BiometricPrompt
    ) {
        val context = fragment.requireContext()
        val status = getFingerprintStatus(context)

        // Any other status, such as missing or unavailable hardware, matches neither branch, so
        // nothing is shown.
        when (status) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                askFingerprint(biometricPrompt)
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                val activity = fragment.requireActivity()
                askToAddFingerprint(activity)
            }
        }
    }

    fun askFingerprint(biometricPrompt: BiometricPrompt) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(ResourceUtils.string(R.string.log_in_by_biometrics))
            .setSubtitle(ResourceUtils.string(R.string.touch_fingerprint_sensor))
            .setNegativeButtonText(ResourceUtils.string(R.string.cancel))
            .build()

        // The outcome is delivered to the callback the caller attached when it constructed this
        // BiometricPrompt.
        biometricPrompt.authenticate(promptInfo)
    }

    fun askToAddFingerprint(activity: FragmentActivity) {
        // Settings.ACTION_FINGERPRINT_ENROLL is used only from API 28 (P); older versions open the
        // general security settings instead.
        val enrollIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent(Settings.ACTION_FINGERPRINT_ENROLL)
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }

        // The activity starts this, not the fragment, so the result with REQUEST_CODE arrives in
        // the activity's onActivityResult.
        activity.startActivityForResult(enrollIntent, REQUEST_CODE)
    }
}
