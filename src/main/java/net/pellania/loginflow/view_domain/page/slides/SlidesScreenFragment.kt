/*
 * Hosts the slides screen by getting a slides store from the instance keeper and rendering
 * SlidesScreen in a Compose view. The lambda passed to getStore builds the store through the DI
 * component's slides factory. User actions from the screen go straight to that store's dispatch.
 */
package net.pellania.loginflow.view_domain.page.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import net.pellania.common.orientation.Orientation
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.page.slides.domain.SlidesFeature
import net.pellania.loginflow.view_domain.page.slides.view.SlidesScreen
import net.pellania.view_compose.compose.composeView
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class SlidesScreenFragment : Fragment(), Orientation.PhonePortrait {
    companion object {
        fun newInstance(): SlidesScreenFragment {
            return SlidesScreenFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The store is typed only as a Store with Unit for its other two type arguments, so this
        // fragment interacts with it only by sending SlidesFeature messages.
        val store = instanceKeeper().getStore<Store<Unit, SlidesFeature.Message, Unit>> {
            component().slidesComponentFactory().create()
        }
        return composeView {
            // Keying remember on store keeps the same dispatch function reference across
            // recompositions, so SlidesScreen gets a stable argument until the store itself
            // changes.
            val dispatch = remember(store) { store::dispatch }
            SlidesScreen(dispatch)
        }
    }

}
