/*
 * Decides across a host fragment's lifecycle callbacks whether a PIN screen is needed, then pushes
 * it. onCreate picks a login scenario. onStart replaces a missing or SKIP scenario with a restart
 * scenario. onResume shows the PIN fragment for any other value and then clears it. The pending
 * value only carries from creation to display if the callbacks run in that order.
 */
package net.pellania.androidclient.ui.fragment.root

import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.security.Pin
import net.pellania.androidclient.ui.fragment.PinCodeFragment
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey

class PinCodeLogicDelegate(private val accountKey:AccountKey,
                           private val fragment: RootFragment,
                           private val pm: PreferencesManager,
                           private val ac: AccountController
) {

    private var pinScenario: Pin.Scenario? = null //non-null value other than SKIP indicates that pin screen should be displayed

    fun onCreate(firstLaunch: Boolean) {
        pinScenario = Pin.chooseScenarioForLogin(pm, ac)
    }

    fun onStart() {
        // A scenario chosen in onCreate is kept, so the restart check never overwrites a pending
        // login requirement.
        pinScenario = if (pinScenario == null || pinScenario == Pin.Scenario.SKIP)
            Pin.chooseScenarioForRestart(pm, ac)
        else
            pinScenario
    }

    fun onResume() {
        if (pinScenario != null && pinScenario != Pin.Scenario.SKIP)
            showPinCodeScreen(pinScenario!!)
        // Cleared on every resume, so each start shows the screen at most once.
        pinScenario = null
    }

    private fun showPinCodeScreen(scenario: Pin.Scenario) {
        val pinCodeFragment = PinCodeFragment.newInstance(accountKey, scenario)
        // On tablets the fragment is added over flRoot under one tag, which also names the
        // back-stack entry. On phones it opens with slide animations.
        if (ResourceUtils.isTablet()) {
            val backStackTag = pinCodeFragment.generateTag()
            fragment.parentFragmentManager.beginTransaction()
                .add(R.id.flRoot, pinCodeFragment, backStackTag)
                .addToBackStack(backStackTag)
                .commit()
        } else {
            FragmentUtils.openFragment(pinCodeFragment,
                    fragment.parentFragmentManager,
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_out_from_left)
        }
    }
}
