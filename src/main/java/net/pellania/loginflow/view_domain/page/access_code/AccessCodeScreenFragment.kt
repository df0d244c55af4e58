/*
 * Shows the access-code login page. It reads its AccessCodeArgs, gets a store from the instance
 * keeper (built through the DI component's access-code factory from those args) and renders it
 * with Compose. bindCompose passes the current model, an intent callback and an error flow, and
 * ErrorsSurface shows those errors around AccessCodeScreen.
 */
package net.pellania.loginflow.view_domain.page.access_code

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
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView
import net.pellania.loginflow.view_domain.page.access_code.view.AccessCodeScreen
import net.pellania.view_compose.compose.bindCompose
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class AccessCodeScreenFragment : Fragment(), Orientation.PhonePortrait {

	companion object {

		/**
		 * setArgs stores the arguments that onCreateView later reads with getArgs, so the fragment
		 * should be created through this method.
		 */
		fun newInstance(args: AccessCodeArgs): AccessCodeScreenFragment =
			AccessCodeScreenFragment().setArgs(args)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val args = getArgs<AccessCodeArgs>()

		val store = instanceKeeper().getStore {
			component()
				.accessCodeComponentFactory()
				.create(args)
		}

		// bindCompose collects the store's state and passes the current model and a dispatch function
		return bindCompose({ store }) { m: AccessCodeView.Model, l: (AccessCodeView.Intent) -> Unit, e: Flow<UiError> ->
			ErrorsSurface(errors = e) {
				// canGoBack comes from the launch arguments, not from the store's model.
				AccessCodeScreen(args.canGoBack, m, l)
			}
		}
	}
}
