/*
 * Shows the SAML login screen in a fragment by building a SamlFeature store from the fragment's
 * SamlArgs. Each state becomes a SamlScreenModel, user actions go back through the store's
 * dispatch, and ShowError effects go to an error surface that wraps the screen.
 */
package net.pellania.loginflow.view_domain.page.saml

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.mapNotNull
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.saml.domain.SamlFeature
import net.pellania.loginflow.view_domain.page.saml.view.SamlScreen
import net.pellania.loginflow.view_domain.page.saml.view.SamlScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class SamlFragment : Fragment(), Orientation.PhonePortrait {
    companion object {
        /**
         * Use this factory so that the SamlArgs which onCreateView reads through getArgs are
         * attached.
         */
        fun newInstance(args: SamlArgs): SamlFragment {
            return SamlFragment().setArgs(args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The store is obtained through instanceKeeper's getStore, which is handed the factory
        // lambda instead of the store being built directly.
        val store = instanceKeeper().getStore<SamlFeature> {
            component().samlFeatureFactory().create(getArgs<SamlArgs>())
        }
        return composeView {
            // The fragment is the lifecycle owner here, so collection follows the fragment's
            // lifecycle, not the view's.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@SamlFragment)
            // Keyed on store, so the dispatch reference stays the same across recompositions.
            val onDispatch = remember(store) { store::dispatch }

            val model = SamlScreenModel(
                samlUrl = state.samlUrlLp,
                userAgent = state.userAgent,
                cookies = state.cookiesLp,
                cookieUrl = state.cookieUrl
            )
            // The cast and mapNotNull drop every effect except ShowError and emit only its error.
            ErrorsSurface(
                errors = store.effects().mapNotNull { (it as? SamlFeature.Effect.ShowError)?.error }
            ) {
                SamlScreen(model = model, onDispatch = onDispatch)
            }
        }
    }
}
