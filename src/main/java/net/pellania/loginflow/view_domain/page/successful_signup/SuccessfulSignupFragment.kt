/*
 * Shows the successful-signup screen as a Compose view inside a fragment. The store comes from the
 * fragment's instance keeper, and its factory is built from the DI component and the fragment's
 * arguments. Store states are mapped to a screen model and passed to SuccessfulSignupScreen, which
 * dispatches events through the store. Error effects are also routed to ErrorsSurface.
 */
package net.pellania.loginflow.view_domain.page.successful_signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Date
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeature
import net.pellania.loginflow.view_domain.page.successful_signup.view.SuccessfulSignupScreen
import net.pellania.loginflow.view_domain.page.successful_signup.view.SuccessfulSignupScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

internal class SuccessfulSignupFragment: Fragment(), Orientation.PhonePortrait {
    companion object {
        /**
         * The arguments set here are the ones getArgs reads back in onCreateView.
         */
        fun newInstance(args: SuccessfulSignupArgs): SuccessfulSignupFragment {
            return SuccessfulSignupFragment().setArgs(args)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val store = instanceKeeper().getStore {
            component().successfulSignupFeatureFactory().create(getArgs())
        }

        return composeView {
            // The fragment, not the view, is the lifecycle owner, so by default states are
            // collected only while the fragment is at least STARTED.
            val state = store.states().collectAsStateWithLifecycle(lifecycleOwner = this@SuccessfulSignupFragment).value
            // Keyed on store, this keeps one dispatch reference across recompositions.
            val listener = remember(store) { store::dispatch }
            // The same effects flow goes filtered to ErrorsSurface and unfiltered to the screen.
            val effects = store.effects()
            ErrorsSurface(
                effects.filterIsInstance<SuccessfulSignupFeature.Effect.ErrorEffect>().map { it.error }
            ) {
                SuccessfulSignupScreen(
                    state.toModel(),
                    listener,
                    effects
                )
            }
        }
    }

    /**
     * Date.time takes epoch milliseconds, and a null expirationDate stays null in the model.
     */
    private fun SuccessfulSignupFeature.State.toModel(): SuccessfulSignupScreenModel = SuccessfulSignupScreenModel(
        inviteLinkLp,
        expirationDate?.let { Date().apply { time = it } },
        isLoading
    )
}
