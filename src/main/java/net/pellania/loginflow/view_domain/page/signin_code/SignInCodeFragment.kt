/*
 * Shows the sign-in-code screen. The fragment reads SignInCodeArgs from its arguments and gets a
 * store built by the DI feature factory and held by the instance keeper. It then renders a logo
 * screen inside an error surface, whose retry and close actions are sent to the store as messages.
 */
package net.pellania.loginflow.view_domain.page.signin_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature.Message
import net.pellania.view_compose.compose.bindCompose
import net.pellania.view_compose.screen.ZenvirenLogoScreen
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

internal class SignInCodeFragment: Fragment(), Orientation.PhonePortrait {

    companion object {
        fun newInstance(args: SignInCodeArgs) = SignInCodeFragment().setArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The factory lambda passes getStore the args from the fragment's arguments, so the
        // fragment must be created through newInstance, which sets them.
        val store = instanceKeeper().getStore { component().signInCodeFeatureFactory().create(getArgs<SignInCodeArgs>()) }

        // The state is ignored. Only error effects drive this screen, and each is mapped to its
        // error value for ErrorsSurface.
        return bindCompose({ store }) { _: SignInCodeFeature.State, dispatch: (Message) -> Unit, effects: Flow<ErrorEffect> ->
            val errors = effects.map { effect -> effect.error }

            ErrorsSurface(
                errors = errors,
                onRetry = { dispatch(Message.Retry) },
                onClose = { dispatch(Message.OnCloseClick) }
            ) {
                ZenvirenLogoScreen()
            }
        }
    }
}
