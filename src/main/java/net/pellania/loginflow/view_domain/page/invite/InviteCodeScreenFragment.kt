/*
 * Hosts the invite-code screen in a fragment that renders Compose. onCreateView gets a Store
 * through the instance keeper. The store is built by the component's invite feature factory from
 * this fragment's InviteArgs. The composable collects the store's states within the fragment
 * lifecycle and copies four fields into InviteCodeScreenModel. UI events go back through
 * store.dispatch, and store effects flow into ErrorsSurface as errors.
 */
package net.pellania.loginflow.view_domain.page.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.map
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.invite.view.InviteCodeScreen
import net.pellania.loginflow.view_domain.page.invite.view.InviteCodeScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class InviteCodeScreenFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        /**
         * getArgs in onCreateView reads the InviteArgs set here, so the fragment should be created
         * through this function.
         */
        fun newInstance(args: InviteArgs) = InviteCodeScreenFragment().setArgs(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val store = instanceKeeper().getStore {
            component().inviteFeatureFactory().create(getArgs<InviteArgs>())
        }
        return composeView() {
            val state = store.states().collectAsStateWithLifecycle(lifecycleOwner = this@InviteCodeScreenFragment)
            // Keyed on store, this keeps one dispatch reference across recompositions instead of a
            // fresh one each time.
            val onEvent = remember(store) { store::dispatch }

            // Every effect of this screen is an error effect shown by the surface
            val errors = store.effects().map { (it as ErrorEffect).error }
            // Rebuilt on every recomposition from the latest collected state.
            val model = InviteCodeScreenModel(
                state.value.inviteLinkLp,
                state.value.linkError,
                state.value.nextEnabled,
                state.value.isLoading
            )

            ErrorsSurface(errors) {
                InviteCodeScreen(
                    model = model,
                    onEvent = onEvent
                )
            }
        }
    }
}
