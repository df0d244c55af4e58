/*
 * Shows the access-code page as a fragment that builds its store from the parcelled arguments and
 * draws it with Compose. newInstance attaches the arguments, and onCreateView reads them back
 * before asking the DI component's factory for a store. The composed screen observes the store's
 * states, shows its effects through ErrorsSurface and sends user intents back to the store's
 * dispatch.
 */
package net.pellania.loginflow.view_domain.page.access_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView
import net.pellania.loginflow.view_domain.page.access_code.view.AccessCodeDialogScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class AccessCodeDialogFragment : Fragment(), Orientation.PhonePortrait {

    companion object {

        fun newInstance(args: AccessCodeArgs) = AccessCodeDialogFragment().setArgs(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val args: AccessCodeArgs = getArgs()
        // The store is kept across configuration changes by the instance keeper
        val store = instanceKeeper().getStore {
            component().accessCodeComponentFactory().create(args)
        }

        return composeView {
            // Collection is tied to this fragment as lifecycle owner, so state updates stop while
            // the fragment is below STARTED.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this)
            val dispatch = store::dispatch

            ErrorsSurface(store.effects()) {
                // Dismissing the dialog is sent to the store as a BackClick intent rather than
                // closing the fragment here, so back handling stays in the store.
                AccessCodeDialogScreen(
                    model = state,
                    onDismissRequest = { dispatch(AccessCodeView.Intent.BackClick) },
                    onIntent = dispatch
                )
            }
        }
    }
}
