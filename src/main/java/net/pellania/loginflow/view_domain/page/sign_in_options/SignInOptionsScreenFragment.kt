/*
 * Shows the sign-in options screen inside a Fragment drawn with Compose. newInstance stores
 * SignInOptionsArgs in the fragment arguments. onCreateView reads those arguments back to build
 * the store through the DI component, via the instance keeper's getStore. The Compose tree renders
 * the store's states, sends UI messages to dispatch and shows mapped effects as errors.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.map
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.sign_in_options.view.SignInOptionsScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class SignInOptionsScreenFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        fun newInstance(args: SignInOptionsArgs): SignInOptionsScreenFragment {
            return SignInOptionsScreenFragment().setArgs(args)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val store = instanceKeeper().getStore {
            // getArgs reads the arguments set by newInstance, so the fragment is expected to be
            // created through newInstance.
            component().signInOptionsFeatureFactory().create(getArgs<SignInOptionsArgs>())
        }

        return composeView {
            // States are collected with this fragment as the lifecycle owner.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@SignInOptionsScreenFragment)
            // Keyed on store, so the same dispatch reference is kept across recompositions and
            // changes only with a new store instance.
            val dispatch = remember(store) { store::dispatch }
            // Every effect is cast to ErrorEffect; any other effect type would throw
            // ClassCastException here.
            ErrorsSurface(store.effects().map { (it as ErrorEffect).error }) {
                SignInOptionsScreen(model = state, onMessage = dispatch)
            }
        }
    }
}
