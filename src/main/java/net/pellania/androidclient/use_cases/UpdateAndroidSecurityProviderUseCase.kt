package net.pellania.androidclient.use_cases

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import javax.inject.Inject
import net.pellania.androidclient.common._L

/**
 * Brings the device's TLS security provider up to date through Google Play services, so older
 * devices can talk to the server with current TLS. Without Play services the platform provider
 * stays in use.
 */
class UpdateAndroidSecurityProviderUseCase @Inject constructor(
    private val appContext: Context
) {

    operator fun invoke() {
        try {
            ProviderInstaller.installIfNeeded(appContext)
        } catch (e: GooglePlayServicesRepairableException) {
            _L.w(TAG, e, "security provider update needs Play services to be repaired")
        } catch (e: GooglePlayServicesNotAvailableException) {
            _L.w(TAG, e, "Play services are not available; the platform security provider stays")
        } catch (e: RuntimeException) {
            _L.w(TAG, e, "security provider update failed")
        }
    }

    private companion object {
        const val TAG = "UpdateSecurityProvider"
    }
}
