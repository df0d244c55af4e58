/*
 * Hosts the create-PIN page. On view creation it binds the PIN layout and builds a Pin helper
 * wired to biometrics, app-component services and a callback that asks the presenter for the next
 * screen. It then starts the login scenario that those services select. The helper is terminated
 * in onStop and refreshed in onStart.
 */
package net.pellania.androidclient.loginflow.ui.pages.create_pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentPinCodeBinding
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment
import net.pellania.androidclient.security.Biometrics
import net.pellania.androidclient.security.Pin

class CreatePin : LoginFlowFragment<CreatePinContract.Presenter>(),
    CreatePinContract.View {

    /**
     * Null until onViewCreated runs, which is why the lifecycle callbacks check it first.
     */
    private var pin: Pin? = null

    override fun getPageType(): LoginFlowNavigationContract.Page = LoginFlowNavigationContract.Page.CreatePIN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pin_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val biometrics = Biometrics()
        val pinViews = FragmentPinCodeBinding.bind(view)
        pin = Pin(
            pinViews, biometrics, this,
            { mPresenter.openNextScreen() },
            appComponent(this).pm(),
            appComponent(this).appInteractor()
        )
        val pinScenario = Pin.chooseScenarioForLogin(
            appComponent(this).pm(),
            appComponent(this).ac()
        )
        // Non-null here because it was assigned two statements above.
        pin!!.startScenario(pinScenario)
    }

    override fun onStop() {
        super.onStop()
        if (pin != null) pin!!.terminate()
    }

    override fun onStart() {
        super.onStart()
        // On the first start this runs right after startScenario, since Android calls onStart
        // after onViewCreated.
        if (pin != null) pin!!.update()
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): CreatePin {
            val fragment = CreatePin()
            // The Bundle becomes the fragment arguments, which Android keeps across fragment
            // re-creation.
            fragment.arguments = args
            return fragment
        }
    }
}
