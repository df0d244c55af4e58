/*
 * A portrait-only PIN screen that hosts a Pin controller. newInstance stores the account key and
 * the scenario. onViewCreated reads the scenario back, builds Pin from the view binding,
 * Biometrics, a completion callback and app component services, and starts the scenario. onStart
 * and onStop have Pin update and terminate, and back never leaves the screen.
 */
package net.pellania.androidclient.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentPinCodeBinding
import net.pellania.androidclient.security.Biometrics
import net.pellania.androidclient.security.Pin
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.orientation.Orientation

class PinCodeFragment : BaseFragmentNd(), Orientation.PhonePortrait {

    companion object {
        private const val SCENARIO_KEY = "SCENARIO_KEY"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, scenario: Pin.Scenario): PinCodeFragment {
            return PinCodeFragment().also {
                it.accountKey = accountKey
                // The scenario is stored by ordinal, so reordering the Pin.Scenario constants
                // changes what stored arguments mean.
                it.requireArguments().putInt(SCENARIO_KEY, scenario.ordinal)
            }
        }
    }

    private var pin: Pin? = null
    private var scenario: Pin.Scenario? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentPinCodeBinding.bind(view)
        // Indexes by ordinal, the reverse of what newInstance stored.
        val requestedScenario = Pin.Scenario.values()[requireArguments().getInt(SCENARIO_KEY)]
        // When Pin completes, this screen is popped; for ENTER_PIN_ON_OPTIONS, SecurityFragment is
        // then opened for the same account with fade animations.
        pin = Pin(binding, Biometrics(), this, {
            FragmentUtils.pop(this)
            if (requestedScenario == Pin.Scenario.ENTER_PIN_ON_OPTIONS) {
                FragmentUtils.openFragment(
                    SecurityFragment.newInstance(accountKey),
                    parentFragmentManager,
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out
                )
            }
        }, appComponent(this).pm(), appComponent(this).appInteractor())
        scenario = requestedScenario
        pin!!.startScenario(requestedScenario)
    }

    override fun onBackPressed(): Boolean {
        // Back sends the whole task to the background and reports the press as handled, so the PIN
        // screen cannot be dismissed this way.
        requireActivity().moveTaskToBack(true)
        return true
    }

    override fun onStop() {
        super.onStop()
        pin?.terminate()
    }

    override fun onStart() {
        super.onStart()
        // Pin refreshes each time the screen becomes visible again.
        pin?.update()
    }
}
