/*
 * Shows the account activation screen as a fragment. It gets a store from the instance keeper,
 * built by the DI component's factory from the fragment's arguments. It then binds that store to
 * Compose, which draws the model, forwards intents back to the store and shows UiError effects
 * through ErrorsSurface. Build the fragment with newInstance so the arguments that onCreateView
 * reads are present.
 */
package net.pellania.loginflow.view_domain.page.activate_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import kotlinx.coroutines.flow.Flow
import net.pellania.loginflow.view_domain.UiError
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountArgs
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountView
import net.pellania.loginflow.view_domain.page.activate_account.view.ActivateAccountScreen
import net.pellania.view_compose.compose.bindCompose
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class ActivateAccountFragment : Fragment(), Orientation.PhonePortrait {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The builder lambda is handed to getStore, so the instance keeper decides when the store
        // is created. It reads the ActivateAccountArgs that newInstance attached.
        val store = instanceKeeper().getStore {
            component()
                .activateAccountComponentFactory()
                .create(getArgs())
        }

        // The store is passed lazily. The content receives the current model, an intent callback
        // and the flow of error effects.
        return bindCompose({ store }) { s: ActivateAccountView.Model, l: (ActivateAccountView.Intent) -> Unit, effects: Flow<UiError> ->
            ErrorsSurface(effects) {
                // The screen only sees the model and the callback; ErrorsSurface handles error
                // effects around it.
                ActivateAccountScreen(s, l)
            }
        }
    }

    companion object {

        /**
         * Stores the args on a new fragment so getArgs in onCreateView can read them back.
         */
        fun newInstance(args: ActivateAccountArgs) =
            ActivateAccountFragment().setArgs(args)
    }
}
