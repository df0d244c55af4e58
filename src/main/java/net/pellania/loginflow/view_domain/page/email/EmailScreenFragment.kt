/*
 * Shows the email screen inside a Fragment by wiring a Store into Compose. onCreateView asks
 * instanceKeeper for the store, passing a lambda that builds it from this fragment's EmailArgs. It
 * then builds a ComposeView that collects store states, forwards intents through dispatch and
 * draws EmailScreen inside ErrorsSurface. ShowError effects feed ErrorsSurface, while EmailScreen
 * still gets every effect. The view reference lives from onCreateView until onDestroyView clears
 * its children.
 */
package net.pellania.loginflow.view_domain.page.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.mapNotNull
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature
import net.pellania.loginflow.view_domain.page.email.domain.EmailView
import net.pellania.loginflow.view_domain.page.email.view.EmailScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class EmailScreenFragment : Fragment(), Orientation.PhonePortrait {

    private var composeView: ComposeView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val store: Store<EmailView.Model, EmailView.Intent, EmailFeature.Effect> =
            instanceKeeper().getStore {
                component()
                    .emailComponentFactory()
                    .create(getArgs())
            }

        val view = composeView {
            // Collection follows the fragment's own lifecycle, not its view lifecycle owner.
            val model = store.states()
                .collectAsStateWithLifecycle(lifecycleOwner = this@EmailScreenFragment).value
            // Keyed on store, so EmailScreen keeps one dispatch reference across recompositions
            // instead of getting a fresh method reference each time.
            val dispatch = remember(store) { store::dispatch }
            val effects = store.effects()
            ErrorsSurface(
                errors = effects.mapNotNull { effect ->
                    if (effect is EmailFeature.Effect.ShowError) {
                        effect.error
                    } else {
                        null
                    }
                }
            ) {
                EmailScreen(
                    model = model,
                    effects = effects,
                    onMessage = dispatch
                )
            }
        }
        composeView = view as ComposeView
        return view
    }

    override fun onDestroyView() {
        composeView?.removeAllViews()
        super.onDestroyView()
    }

    companion object {
        /**
         * setArgs attaches args so that getArgs in onCreateView can hand them to the store
         * factory.
         */
        fun newInstance(args: EmailArgs) = EmailScreenFragment().setArgs(args)
    }
}
