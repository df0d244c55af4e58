/*
 * Hosts the pay block screen. It reads PayBlockArgs from the fragment arguments and gets a store
 * through the instance keeper, passing a lambda that builds the store from the account's user
 * component. It then renders PayBlockScreen from the store's state and forwards user actions to
 * dispatch.
 */
package net.pellania.androidclient.core_features.pay_block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.androidclient.userComponent
import net.pellania.common.orientation.Orientation
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

internal class PayBlockFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        fun newInstance(args: PayBlockArgs): PayBlockFragment =
            PayBlockFragment().setArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Arguments must have been set, as newInstance does, before the view is created.
        val args: PayBlockArgs = getArgs()

        val store = instanceKeeper()
            .getStore<Store<PayBlockFeature.State, PayBlockFeature.Message, Unit>> {
                userComponent(args.accountKey)
                    .payBlockFeatureFactory()
                    .create(args)
            }

        return composeView {
            // Collection is tied to this fragment's lifecycle, so state is only gathered while the
            // fragment is at least started.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@PayBlockFragment)
            // remember keeps the same dispatch reference across recompositions while the store is
            // unchanged, so PayBlockScreen gets a stable callback.
            val onAction = remember(store) { store::dispatch }
            PayBlockScreen(state.warnText, onAction)
        }
    }
}
