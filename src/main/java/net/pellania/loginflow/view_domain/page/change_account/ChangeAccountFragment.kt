/*
 * Shows the account-switching screen in a fragment through Compose, driven by a store fetched from
 * an instance keeper. Each store state is mapped to a screen model for rendering, and user
 * messages go back through the store's dispatch. The store's effects go to the screen, and its
 * ShowError effects also feed an error surface wrapped around the screen.
 */
package net.pellania.loginflow.view_domain.page.change_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import net.pellania.common.core.account.Account
import net.pellania.common.core.account.baseUrl
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeature
import net.pellania.loginflow.view_domain.page.change_account.view.ChangeAccountScreen
import net.pellania.loginflow.view_domain.page.change_account.view.ChangeAccountScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

internal class ChangeAccountFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        fun newInstance() = ChangeAccountFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val store = instanceKeeper().let {
            // The lambda builds the store from the DI component's change-account feature factory.
            it.getStore(Store::class) {
                component().changeAccountFeatureFactory().create()
            }
        }

        return composeView {
            // Collection follows this fragment's lifecycle, because the fragment is passed as the
            // lifecycle owner.
            val state by store.states().collectAsStateWithLifecycle(this@ChangeAccountFragment)
            // Keyed on store, remember keeps one dispatch reference across recompositions, so the
            // screen gets a stable callback.
            val dispatch = remember(store) { store::dispatch }
            val effects = store.effects()
            // Only ShowError effects reach the error surface, unwrapped to their error; the screen
            // still receives the full effects flow.
            ErrorsSurface(effects.filterIsInstance<ChangeAccountFeature.Effect.ShowError>().map { it.error }) {
                ChangeAccountScreen(model = state.toModel(), onMessage = dispatch, effects = effects)
            }
        }
    }

    private fun ChangeAccountFeature.State.toModel(): ChangeAccountScreenModel {
        return ChangeAccountScreenModel(
            isEditMode = isEditMode,
            accounts = accounts.map { acc -> acc.toModel(acc.accountKey == loadingId) }
        )
    }

    private fun Account.toModel(isLoading: Boolean): ChangeAccountScreenModel.Acc {
        return ChangeAccountScreenModel.Acc(
            accountKey = accountKey,
            orgLogoUrl = orgLogoUrl?.let { logoUrl ->
                accountKey.baseUrl() + logoUrl
            },
            isLoading = isLoading,
            orgName = orgNameLp,
            email = emailLp
        )
    }
}
