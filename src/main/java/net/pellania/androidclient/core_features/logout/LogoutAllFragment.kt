/*
 * Shows the logout screen in the phone portrait layout while holding the store that runs the
 * logout-all command. The store comes from instanceKeeper().getStore, and the app component's
 * factory builds it when the lambda is called.
 */
package net.pellania.androidclient.core_features.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import net.pellania.androidclient.appComponent
import net.pellania.common.orientation.Orientation
import net.pellania.view_compose.compose.composeView
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class LogoutAllFragment : Fragment(), Orientation.PhonePortrait {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // create() hands the logout command to the store as its initial command, so building the
        // store here is what sets logging out in motion.
        val store: Store<Unit, Unit, Unit> = instanceKeeper().getStore {
            appComponent().logoutAllFeatureFactory().create()
        }
        return composeView {
            val state = store.states().collectAsStateWithLifecycle(lifecycleOwner = this@LogoutAllFragment)
            val dispatch = remember(store) { store::dispatch }
            LogoutScreen()
        }
    }

    companion object {
        fun newInstance() = LogoutAllFragment()
    }
}
