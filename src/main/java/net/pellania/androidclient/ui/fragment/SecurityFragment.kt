/*
 * Shows the login security settings for one account: a PIN switch, a biometric switch, a
 * change-PIN link and a touch blocker over the PIN controls. onViewCreated connects the switches
 * to the pin manager from appComponent(). It opens PinCodeFragment to create or change a PIN, and
 * asks for confirmation before dropping one. onStart reads the stored PIN and biometric flag again
 * each time the fragment starts, so changes made on the PIN screen show on return. Switch states
 * set from code go through setCheckedSafely together with the matching stored listener.
 */
package net.pellania.androidclient.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.fragment.app.setFragmentResultListener
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentSecurityBinding
import net.pellania.androidclient.helpers.setCheckedSafely
import net.pellania.androidclient.security.Biometrics
import net.pellania.androidclient.security.Pin
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class SecurityFragment : BaseFragmentNd() {

    private lateinit var binding: FragmentSecurityBinding

    companion object {
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey
        ) = SecurityFragment().also {
            // accountKey is then passed to each PinCodeFragment and used for the profile lookup.
            it.accountKey = accountKey
        }
    }

    private lateinit var biometrics: Biometrics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSecurityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSecurityBinding.bind(view)
        biometrics = Biometrics()

        binding.toolbarContent.ndSimpleToolbarTitleTv.setText(R.string.login_settings)

        binding.toolbarContent.ndSimpleToolbarBackFl.setOnClickListener { FragmentUtils.pop(this) }

        // Shows the switch both when biometrics work and when the device only lacks an enrolled
        // fingerprint. onStart later sets this visibility again from the PIN state.
        when (biometrics.getFingerprintStatus(requireContext())) {
            BiometricManager.BIOMETRIC_SUCCESS,
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> binding.swBiometric.visibility = View.VISIBLE
            else -> binding.swBiometric.visibility = View.GONE
        }

        // If the bundle has no "biometrics_result" key, Bundle.getBoolean returns false, so the
        // switch is cleared.
        setFragmentResultListener("biometrics_request") { _, bundle ->
            val enabled = bundle.getBoolean("biometrics_result")

            binding.swBiometric.setCheckedSafely(
                enabled,
                biometricsSwitchListener
            )
        }

        val pinManager = appComponent().pm()
        // Set before the listener is attached below, so this initial value is not written back to
        // pinManager.
        binding.swBiometric.isChecked = pinManager.biometricsEnabled

        // Turning the switch on stores true only for the SUCCESS or NONE_ENROLLED status; for
        // NONE_ENROLLED the user is first asked to add a fingerprint. The result listener above
        // reads this field when it runs, not when it is registered.
        biometricsSwitchListener = CompoundButton.OnCheckedChangeListener { compoundButton, checked ->
            if (checked) {
                when (biometrics.getFingerprintStatus(binding.root.context)) {
                    BiometricManager.BIOMETRIC_SUCCESS -> {
                        pinManager.biometricsEnabled = true
                    }
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                        biometrics.askToAddFingerprint(requireActivity())
                        pinManager.biometricsEnabled = true
                    }
                }
            } else {
                pinManager.biometricsEnabled = false
            }
        }
        binding.swBiometric.setOnCheckedChangeListener(biometricsSwitchListener)

        // Checking the switch opens the create-PIN screen. Unchecking it hides the dependent
        // controls and only asks for confirmation; the PIN is dropped on OK in
        // showPinWarningDialog.
        pinSwitchListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.swBiometric.visibility = View.VISIBLE
                binding.tvChangePin.visibility = View.VISIBLE

                FragmentUtils.openFragment(
                    PinCodeFragment.newInstance(
                        accountKey,
                        Pin.Scenario.CREATE_PIN_ON_OPTIONS
                    ),
                    parentFragmentManager,
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                )
            } else {
                binding.swBiometric.visibility = View.GONE
                binding.tvChangePin.visibility = View.GONE
                showPinWarningDialog()
            }
        }
        binding.swPin.setOnCheckedChangeListener(pinSwitchListener)

        // Opens the same PIN screen, in the change scenario instead of create.
        binding.tvChangePin.setOnClickListener {
            FragmentUtils.openFragment(
                PinCodeFragment.newInstance(
                    accountKey,
                    Pin.Scenario.CHANGE_PIN_ON_OPTIONS
                ),
                parentFragmentManager,
                R.animator.nd_slide_in_from_right,
                R.animator.nd_slide_out_from_left
            )
        }

        // Swallows all touches so the PIN settings can't be changed while the lock is enforced
        binding.vPinBlocker.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }
        // The blocker is shown only when a profile exists and needs the mobile PIN lock; a null
        // profile hides it.
        val profile = appComponent().ac().getUserProfile(accountKey)
        if (profile != null && profile.needMobilePinLock) {
            binding.vPinBlocker.visibility = View.VISIBLE
        } else {
            binding.vPinBlocker.visibility = View.GONE
        }

    }

    /**
     * Kept as fields so that code-driven updates can hand them to setCheckedSafely.
     */
    private var pinSwitchListener: CompoundButton.OnCheckedChangeListener? = null
    private var biometricsSwitchListener: CompoundButton.OnCheckedChangeListener? = null

    private fun showPinWarningDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.drop_pin_warning)
            .setPositiveButton(R.string.ok) { d, _ ->
                appComponent().pm().dropPinCode()
                // The biometric listener is still attached here, so this line also stores
                // biometricsEnabled = false.
                binding.swBiometric.isChecked = false
                binding.swPin.setCheckedSafely(false, pinSwitchListener)
                d.dismiss()
            }
            .setNegativeButton(R.string.cancel) { d, _ -> d.cancel() }
            // Cancel, back and a tap outside all keep the PIN: the switch and its controls are
            // restored.
            .setOnCancelListener {
                binding.swPin.setCheckedSafely(true, pinSwitchListener)
                binding.swBiometric.visibility = View.VISIBLE
                binding.tvChangePin.visibility = View.VISIBLE
            }
            .create()
            .show()
    }

    override fun onStart() {
        super.onStart()
        val pinManager = appComponent().pm()

        // A pinCode of -1 means no PIN is set: the PIN switch is turned off, its dependent
        // controls are hidden, and the biometric flag is left as it is.
        if (pinManager.pinCode == -1) {
            binding.swPin.setCheckedSafely(false, pinSwitchListener)
            binding.swBiometric.visibility = View.GONE
            binding.tvChangePin.visibility = View.GONE

            return
        }

        binding.swPin.setCheckedSafely(true, pinSwitchListener)
        binding.swBiometric.visibility = View.VISIBLE
        binding.tvChangePin.visibility = View.VISIBLE

        // recentlyEnabled is a one-shot flag: it is cleared here, and the switch is checked
        // without the hardware check below.
        if (Biometrics.recentlyEnabled) {
            Biometrics.recentlyEnabled = false
            binding.swBiometric.setCheckedSafely(true, biometricsSwitchListener)

            return
        }

        when {
            // In every other case the stored flag is reset. For example, a NONE_ENROLLED status
            // clears biometricsEnabled even if it was true.
            biometrics.getFingerprintStatus(binding.root.context) == BiometricManager.BIOMETRIC_SUCCESS
                    && pinManager.biometricsEnabled
                    && pinManager.pinCode != -1 -> {
                binding.swBiometric.setCheckedSafely(true, biometricsSwitchListener)
            }
            else -> {
                pinManager.biometricsEnabled = false
                binding.swBiometric.setCheckedSafely(false, biometricsSwitchListener)
            }
        }
    }
}
