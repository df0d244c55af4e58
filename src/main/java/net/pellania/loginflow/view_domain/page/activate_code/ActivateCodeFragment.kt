/*
 * Hosts the activate-code screen as a Compose view: a logo screen wrapped in an error surface that
 * is fed by a store. The store is built from the fragment's ActivateCodeArgs, its effects are
 * shown as errors, and the surface's callbacks send Retry or Close back to it.
 */
package net.pellania.loginflow.view_domain.page.activate_code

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
import net.pellania.loginflow.view_domain.page.activate_code.domain.ActivateCodeFeature
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.screen.ZenvirenLogoScreen
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class ActivateCodeFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        fun newInstance(args: ActivateCodeArgs) = ActivateCodeFragment().setArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val store = instanceKeeper().getStore {
            // Builds the feature from the args stored by newInstance, so create this fragment
            // through newInstance.
            component().activateCodeFeatureFactory().create(getArgs<ActivateCodeArgs>())
        }

        return composeView {
            // Collected to keep the screen subscribed to state updates; the screen itself only shows errors.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@ActivateCodeFragment)
            // Keeps one bound dispatch reference across recompositions until the store instance
            // changes.
            val dispatch = remember(store) { store::dispatch }

            ErrorsSurface(
                store.effects().map { (it as ErrorEffect).error },
                { dispatch(ActivateCodeFeature.Message.Retry) },
                { dispatch(ActivateCodeFeature.Message.Close) }
            ) {
                // The surface shows only the logo and renders no state fields.
                ZenvirenLogoScreen()
            }
        }
    }
}
