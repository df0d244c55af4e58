/*
 * Hosts the invite signup screen in Compose, backed by a store built from the fragment's
 * InviteSignupArgs through the DI component's factory. Store states pass through toModel to become
 * an InviteSignupScreenModel. User messages go back through store.dispatch. Store effects are
 * mapped to errors and shown by ErrorsSurface. Create the fragment with newInstance so that
 * getArgs can find its arguments.
 */
package net.pellania.loginflow.view_domain.page.invite_signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.map
import net.pellania.common.orientation.Orientation
import net.pellania.common.textRes
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeature
import net.pellania.loginflow.view_domain.page.invite_signup.view.InviteSignupScreen
import net.pellania.loginflow.view_domain.page.invite_signup.view.InviteSignupScreenModel
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class InviteSignupFragment : Fragment(), Orientation.PhonePortrait {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The factory lambda passes the InviteSignupArgs stored by newInstance to the feature
        // factory.
        val store = instanceKeeper().getStore {
            component()
                .inviteSignupFeatureFactory()
                .create(getArgs<InviteSignupArgs>())
        }

        return composeView {
            // States are collected against this fragment's lifecycle, so each new State triggers a
            // recomposition with a fresh model.
            val state: InviteSignupFeature.State by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@InviteSignupFragment)
            // Keying on store keeps the same onMessage callback across recompositions until the
            // store itself changes.
            val storeAccessors = remember(store) { store::dispatch }
            // Every effect is cast to ErrorEffect, so this screen expects the store to emit only
            // error effects.
            val errorsFlow = store.effects().map { (it as ErrorEffect).error }
            ErrorsSurface(errors = errorsFlow) {
                InviteSignupScreen(
                    model = state.toModel(),
                    onMessage = storeAccessors
                )
            }
        }
    }

    /**
     * Optional error resource ids pass through textRes and stay null when absent. The privacy
     * policy checkbox never gets an error from this mapping.
     */
    private fun InviteSignupFeature.State.toModel(): InviteSignupScreenModel {
        return InviteSignupScreenModel(
            firstName = TextFieldModel(
                textLp = firstNameLp,
                error = firstNameError?.let { textRes(it) }
            ),
            lastName = TextFieldModel(
                textLp = lastNameLp,
                error = lastNameError?.let { textRes(it) }
            ),
            checkboxes = CheckboxesModel(
                privacyPolicy = CheckFieldModel(
                    isSelected = policyCheck,
                    error = null
                ),
                receiveNews = newsCheck
            ),
            nextButton = ButtonModel(
                isLoading = isLoading,
                enabled = nextEnabled
            )
        )
    }

    companion object {
        /**
         * Attaches args with setArgs, and getArgs reads them back in onCreateView.
         */
        fun newInstance(
            args: InviteSignupArgs,
        ): InviteSignupFragment {
            return InviteSignupFragment().setArgs(args)
        }
    }
}
