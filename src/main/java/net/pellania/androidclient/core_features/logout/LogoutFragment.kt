/*
 * Hosts the logout flow as a fragment. It gets the logout store through the instance keeper and
 * shows a progress spinner while the store's initial command logs out and navigates away.
 * LogoutArgs travel in the fragment's arguments through setArgs and getArgs.
 */
package net.pellania.androidclient.core_features.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.androidclient.appComponent
import net.pellania.common.orientation.Orientation
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class LogoutFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        /**
         * Puts args on the new fragment so onCreateView can read them back with getArgs.
         */
        fun newInstance(args: LogoutArgs): LogoutFragment {
            return LogoutFragment().setArgs(args)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The lambda builds the store from the application component and the fragment's
        // LogoutArgs, and creating that store starts the logout command.
        val store: Store<Unit, Unit, Unit> = instanceKeeper().getStore {
            appComponent().logoutFeatureFactory().create(getArgs())
        }

        return composeView {
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@LogoutFragment)
            val dispatch = remember(store) { store::dispatch }
            LogoutScreen()
        }
    }
}
