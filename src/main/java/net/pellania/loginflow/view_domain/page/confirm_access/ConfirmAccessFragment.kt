/*
 * Shows the confirm-access page as a Compose view. It gets its store through
 * instanceKeeper().getStore; the lambda builds the store from the dependency component and this
 * fragment's ConfirmAccessArgs. States from the store flow into ConfirmAccessScreen, and user
 * messages go back through the store's dispatch. The store's effects go to ErrorsSurface, which
 * wraps the screen.
 */
package net.pellania.loginflow.view_domain.page.confirm_access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessArgs
import net.pellania.loginflow.view_domain.page.confirm_access.view.ConfirmAccessScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.args
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class ConfirmAccessFragment : Fragment(), Orientation.PhonePortrait {

    /**
     * This is only filled when the fragment comes from newInstance, because that is where setArgs
     * stores the arguments this delegate reads.
     */
    private val args: ConfirmAccessArgs by args()

    companion object {
        fun newInstance(args: ConfirmAccessArgs): ConfirmAccessFragment =
            ConfirmAccessFragment().setArgs(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lambda reads args, so building the store needs the fragment to have been created
        // with arguments.
        val store = instanceKeeper().getStore {
            component().confirmAccessComponentFactory().create(args = args)
        }

        return composeView {
            // Collection is bound to the fragment as lifecycle owner, not to its view lifecycle.
            val model by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@ConfirmAccessFragment)
            // Keying remember on the store keeps one function reference across recompositions, so
            // the screen gets a stable onMessage.
            val dispatch = remember(store) { store::dispatch }

            ErrorsSurface(
                errors = store.effects()
            ) {
                ConfirmAccessScreen(
                    model = model,
                    onMessage = dispatch
                )
            }
        }
    }

}
