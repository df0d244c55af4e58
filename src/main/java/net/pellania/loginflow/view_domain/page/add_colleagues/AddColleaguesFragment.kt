/*
 * Shows the add-colleagues screen in a phone-portrait fragment. onCreateView gets a store from the
 * instance keeper, built from the parcelled args by the DI factory. Its states go through private
 * mappers into AddColleaguesScreen, user actions go back via store.dispatch, and each effect's
 * error goes to ErrorsSurface.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues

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
import net.pellania.loginflow.model.data.api.SignupColleagueDto
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature
import net.pellania.loginflow.view_domain.page.add_colleagues.view.AddColleaguesScreen
import net.pellania.loginflow.view_domain.page.add_colleagues.view.AddColleaguesScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class AddColleaguesFragment : Fragment(), Orientation.PhonePortrait {

    companion object {
        /**
         * The args are attached here so onCreateView can read them back with getArgs when the
         * store is built.
         */
        fun newInstance(args: AddColleaguesArgs) = AddColleaguesFragment().apply { setArgs(args) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val store = instanceKeeper().getStore {
            val args = getArgs<AddColleaguesArgs>()
            component().addColleaguesFeatureFactory().create(args)
        }
        return composeView {
            // The fragment is the lifecycle owner, so state is only collected while its lifecycle
            // is at least started.
            val state = store.states().collectAsStateWithLifecycle(lifecycleOwner = this@AddColleaguesFragment).value
            // Keeps one dispatch reference per store, so recomposition does not hand the screen a
            // new function object.
            val onDispatch = remember(store) { store::dispatch }
            ErrorsSurface(store.effects().map { it.error }) {
                AddColleaguesScreen(state.toModel(), onDispatch)
            }
        }
    }

    /**
     * For example, with invalidEmails {3}, the colleague with id 3 maps to a Teammate flagged
     * invalid and all others unflagged.
     */
    private fun AddColleaguesFeature.State.toModel(): AddColleaguesScreenModel {
        return AddColleaguesScreenModel(
            colleaguesLp.map { it.toTeammate(invalidEmails) },
            isLoading
        )
    }

    /**
     * A null isAdmin is shown as a non-admin.
     */
    private fun SignupColleagueDto.toTeammate(
        invalidEmailsIds: Set<Int>
    ): AddColleaguesScreenModel.Teammate {
        return AddColleaguesScreenModel.Teammate(
            id,
            email,
            isAdmin ?: false,
            invalidEmailsIds.contains(id)
        )
    }
}
