/*
 * Shows the organization-choice screen inside a Fragment. It gets a store from
 * instanceKeeper().getStore, draws the store's states with Compose and sends user intents back
 * through dispatch, while the store's effects go to ErrorsSurface.
 */
package net.pellania.loginflow.view_domain.page.choose_org

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.choose_org.view.ChooseOrgScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class ChooseOrgScreenFragment: Fragment(), Orientation.PhonePortrait {
    companion object {
        fun newInstance(args: ChooseOrgArgs): ChooseOrgScreenFragment =
            ChooseOrgScreenFragment().setArgs(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory lambda builds the store from the DI component and the fragment's args, so
        // the fragment is expected to carry the ChooseOrgArgs set by newInstance.
        val store = instanceKeeper().getStore {
            component()
                .chooseOrgComponentFactory()
                .create(getArgs())
        }

        return composeView {
            // States are collected against the fragment's own lifecycle
            val model = store.states().collectAsStateWithLifecycle(this@ChooseOrgScreenFragment).value
            // Keying remember on store keeps one dispatch reference across recompositions, instead
            // of a new function reference each time.
            val onIntent = remember(store) { store::dispatch }

            // The store's effects are handed to ErrorsSurface, which wraps the screen content.
            ErrorsSurface(store.effects()) {
                ChooseOrgScreen(model, onIntent)
            }
        }
    }
}
