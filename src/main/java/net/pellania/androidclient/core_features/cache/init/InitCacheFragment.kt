/*
 * Shows the logo screen while an InitCacheFeature store runs for the account passed in the
 * fragment arguments. The store is fetched from the fragment's instance keeper. When it must be
 * built, the account key is read back from the arguments, and that account's user component
 * supplies the factory that creates it.
 */
package net.pellania.androidclient.core_features.cache.init

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.androidclient.userComponent
import net.pellania.common.core.account.AccountKey
import net.pellania.common.orientation.Orientation
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.screen.ZenvirenLogoScreen
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class InitCacheFragment : Fragment(), Orientation.PhonePortrait {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val store : Store<InitCacheFeature.State, InitCacheFeature.Message, Unit> = instanceKeeper()
            .getStore {
                // Requires arguments made by newInstance: a missing bundle or key throws here
                // instead of building a store with no account.
                with(userComponent(requireArguments().getParcelable<Parcelable>(ACCOUNT_KEY)!! as AccountKey)) {
                    initCacheFeatureFactory().create()
                }
            }

        return composeView {
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this)
            val on = remember(store) { store::dispatch }
            ZenvirenLogoScreen()
        }
    }

    companion object {
        private const val ACCOUNT_KEY = "ACCOUNT_KEY"
        /**
         * The only shown way to set the account argument. The key is stored as a Parcelable, which
         * matches how onCreateView reads it back before the cast.
         */
        fun newInstance(accountKey: AccountKey) =
            InitCacheFragment().apply {
                arguments = bundleOf(ACCOUNT_KEY to accountKey)
            }
    }
}
