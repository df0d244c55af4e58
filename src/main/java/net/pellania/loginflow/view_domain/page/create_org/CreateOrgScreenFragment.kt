/*
 * Hosts a Compose screen for entering an email, driven by a store that the fragment obtains from
 * its instance keeper. The store is built by the DI factory from the CreateOrgArgs that
 * newInstance attaches, so the fragment should be created through newInstance. State flows from
 * the store into CreateOrgScreenModel, user messages go back through dispatch, and effects are
 * shown as errors.
 */
package net.pellania.loginflow.view_domain.page.create_org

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
import net.pellania.loginflow.view_domain.page.create_org.view.CreateOrgScreen
import net.pellania.loginflow.view_domain.page.create_org.view.CreateOrgScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class CreateOrgScreenFragment : Fragment(), Orientation.PhonePortrait {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val store = instanceKeeper().getStore {
            component().createOrgFeatureFactory().create(getArgs<CreateOrgArgs>())
        }
        return composeView {
            // The lifecycleOwner is the fragment itself, so collection follows the fragment's
            // lifecycle rather than the view's.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@CreateOrgScreenFragment)
            // Keying remember on the store keeps one dispatch reference across recompositions
            // instead of a new lambda each time.
            val onAction = remember(store) { store::dispatch }
            val effects = store.effects()

            // Every effect of this screen carries an error to show
            ErrorsSurface(
                effects.map { (it as ErrorEffect).error }) {
                // The model is rebuilt from the latest collected state on every recomposition.
                CreateOrgScreen(
                    model = CreateOrgScreenModel(
                        state.emailLp,
                        state.emailError,
                        state.isLoading,
                        "",
                        state.nextEnabled
                    ),
                    onMessage = onAction
                )
            }
        }
    }

    companion object {
        /**
         * Stores args in the fragment's arguments, where getArgs reads them back in onCreateView.
         */
        fun newInstance(args: CreateOrgArgs): CreateOrgScreenFragment {
            return CreateOrgScreenFragment().setArgs(args)
        }
    }
}
