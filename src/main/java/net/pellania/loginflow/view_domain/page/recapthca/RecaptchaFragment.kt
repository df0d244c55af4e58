/*
 * Hosts the recaptcha screen in a fragment and reports its outcome through the router.
 * onCreateView reads the RecaptchaArgs that newInstance stored, trims the base URL and builds a
 * Compose view. That view has two callbacks, and both call exit and then send a RecaptchaResult
 * under RECAPTCHA_TOKEN_KEY: a token on success, or null on back.
 */
package net.pellania.loginflow.view_domain.page.recapthca

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment

import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.recapthca.view.RecaptchaScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs

class RecaptchaFragment : Fragment(), Orientation.PhonePortrait {

    companion object {

        /**
         * getArgs in onCreateView reads back the args stored here.
         */
        fun newInstance(args: RecaptchaArgs): RecaptchaFragment {
            return RecaptchaFragment().setArgs(args)
        }

        const val RECAPTCHA_TOKEN_KEY = "RECAPTCHA_TOKEN_KEY"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val router = component().router()
        val args = getArgs<RecaptchaArgs>()
        // Only one trailing slash is dropped: "a/b/" becomes "a/b", and "a/b//" becomes "a/b/".
        val baseUrl = args.authBaseUrl.removeSuffix("/")

        return composeView {

            val recaptchaKey = args.recaptchaKey

            // Keyed on router, so the lambda is rebuilt only when the router instance changes.
            val onTokenReceived = remember(router) {
                { token: String ->
                    router.exit()
                    router.sendResult(RECAPTCHA_TOKEN_KEY, RecaptchaResult(token))
                }
            }

            // A null token marks the back path, while onSuccess always sends a non-null String.
            val onBackClick = remember(router) {
                {
                    router.exit()
                    router.sendResult(
                        RECAPTCHA_TOKEN_KEY,
                        RecaptchaResult(token = null)
                    )
                }
            }

            RecaptchaScreen(
                authBaseUrl = baseUrl,
                recaptchaKey = recaptchaKey,
                onSuccess = onTokenReceived,
                onBackClick = onBackClick,
            )
        }
    }

    /**
     * token is nullable and is read without !!, so the null from the back path survives parceling.
     */
    data class RecaptchaResult(val token: String?) : Parcelable {

        companion object CREATOR : Parcelable.Creator<RecaptchaResult> {
            override fun createFromParcel(parcel: Parcel): RecaptchaResult {
                return RecaptchaResult(parcel.readString())
            }

            override fun newArray(size: Int): Array<RecaptchaResult?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
        }
    }
}
