/*
 * Hosts the password screen as a Compose view inside a fragment. The store is built from this
 * fragment's PasswordArgs and held by the instance keeper. Its states drive PasswordScreen, user
 * events go back through store.dispatch, and its effects feed ErrorsSurface.
 */
package net.pellania.loginflow.view_domain.page.password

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
import net.pellania.loginflow.view_domain.page.password.view.PasswordScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

internal class PasswordScreenFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        /**
         * Arguments must be attached here with setArgs, because onCreateView reads them back with
         * getArgs to create the store.
         */
        fun newInstance(args: PasswordArgs): PasswordScreenFragment {
            return PasswordScreenFragment().setArgs(args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The factory lambda builds the store from this fragment's arguments through the DI
        // component.
        val store = instanceKeeper()
            .getStore { component().passwordFeatureFactory().create(this.getArgs()) }

        return composeView {

            // Collection follows this fragment's lifecycle, so state is only read while the
            // fragment is at least started.
            val state = store.states().collectAsStateWithLifecycle(this@PasswordScreenFragment).value
            // Remembered per store, so PasswordScreen receives the same callback across
            // recompositions.
            val onEvent = remember(store) { store::dispatch }

            // Every effect is treated as an ErrorEffect, and the cast throws for any other effect
            // type.
            ErrorsSurface(store.effects().map { (it as ErrorEffect).error }) {
                PasswordScreen(state, onEvent)
            }
        }
    }

}
