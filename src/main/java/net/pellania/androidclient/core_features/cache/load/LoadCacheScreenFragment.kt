/*
 * Builds the cache-loading screen for one account as a Compose-backed fragment. newInstance stores
 * the account key in the arguments, and onCreateView reads it back. It then gets a store from the
 * instance keeper, built by that account's user component feature factory. Store states are mapped
 * into a LoadCacheScreenModel, and UI messages go back through dispatch.
 */
package net.pellania.androidclient.core_features.cache.load

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.androidclient.userComponent
import net.pellania.common.core.account.AccountKey
import net.pellania.common.orientation.Orientation
import net.pellania.view_compose.compose.composeView
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class LoadCacheScreenFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        private const val ACCOUNT_KEY = "ACCOUNT_KEY"

        /**
         * Create the fragment through this method so the arguments hold the key, because
         * onCreateView reads them without a fallback.
         */
        fun newInstance(accountKey: AccountKey): LoadCacheScreenFragment {
            val fragment = LoadCacheScreenFragment()
            fragment.arguments = bundleOf(ACCOUNT_KEY to accountKey)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireArguments throws if no arguments were set, and !! throws if the key is absent or
        // null.
        val key = requireArguments().getParcelable<AccountKey>(ACCOUNT_KEY)!!
        val store = instanceKeeper().getStore {
            userComponent(key).loadCacheFeatureFactory().create()
        }

        return composeView {
            // Collection is tied to this fragment's lifecycle, so it pauses while the fragment is
            // below STARTED.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this)
            // The error field and the loading progress both come from
            // the store.
            LoadCacheScreen(
                model = LoadCacheScreenModel(
                    loadingProgress = state.loadingProgress,
                    error = state.error
                ),
                onMessage = store::dispatch
            )
        }
    }

}
