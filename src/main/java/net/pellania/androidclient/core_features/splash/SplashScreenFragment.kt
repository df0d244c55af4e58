/*
 * Shows the logo screen while the splash store runs its start-up work. onCreateView gets the store
 * through getStore, passing the fragment's instanceKeeper(). The factory lambda builds the store
 * from the app component's splash factory, and the method returns a compose view.
 */
package net.pellania.androidclient.core_features.splash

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
import net.pellania.view_compose.screen.ZenvirenLogoScreen
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class SplashScreenFragment : Fragment(), Orientation.PhonePortrait {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val store = getStore(instanceKeeper(), Store::class) {
            appComponent().splashFeatureFactory().create()
        }

        return composeView {
            // States are collected against this fragment's lifecycle. The collected value is read
            // and discarded, since the logo screen takes no state.
            store.states().collectAsStateWithLifecycle(lifecycleOwner = this@SplashScreenFragment).value
            // dispatch callback is remembered but not used by the logo screen
            remember(store) { store::dispatch }
            ZenvirenLogoScreen()
        }
    }

    companion object {
        fun newInstance() = SplashScreenFragment()
    }
}
