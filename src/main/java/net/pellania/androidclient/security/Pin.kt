/*
 * Drives a four-digit PIN screen that creates, changes or checks a PIN stored in
 * PreferencesManager, with an optional biometric shortcut. The companion's choose functions pick a
 * Scenario, and startScenario routes it to either the create-and-confirm flow or the
 * check-existing flow. Keypad presses go through KeyboardAdapter listeners that update
 * PinCodeView, whose state changes and animation-end hooks move each flow to its next step. Wrong
 * entries are counted, and reaching the limit starts a one-minute lockout countdown. Statics in
 * the companion remember across instances whether a PIN was already accepted and whether a modal
 * restart screen is up.
 */
package net.pellania.androidclient.security

import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentPinCodeBinding
import net.pellania.androidclient.helpers.VibratorHelper
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.KeyboardAdapter
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.ui.view.PinCodeView
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.AppInteractor
import net.pellania.resources.R

class Pin(
    private val binding: FragmentPinCodeBinding,
    private val biometrics: Biometrics,
    private val fragment: Fragment,
    var onSuccess: () -> Unit,
    private val pm: PreferencesManager,
    private val appInteractor: AppInteractor,
) {
    /**
     * SKIP is returned by the choose functions to mean no PIN screen is needed; startScenario only
     * logs it.
     */
    enum class Scenario {
        CREATE_PIN_ON_LOGIN, ENTER_PIN_ON_LOGIN,
        CREATE_PIN_ON_OPTIONS, ENTER_PIN_ON_OPTIONS, CHANGE_PIN_ON_OPTIONS,
        ENTER_PIN_ON_RESTART,
        SKIP
    }

    /**
     * Held in memory and mirrored to preferences by setSavedPin; equals NO_PIN when no PIN is set.
     */
    private var savedPin: Int
    /**
     * First entry of a new PIN, kept until the confirmation entry is compared with it.
     */
    private var newPin: Int
    /**
     * Count of consecutive wrong entries, loaded from and written back to preferences so it
     * survives restarts.
     */
    private var attempts = 0
    private var lastAttempt: Long = 0
    private var timer: Job? = null
    private var adapter: KeyboardAdapter? = null
    /**
     * Set once any biometric error arrives; from then on this instance no longer opens the
     * biometric prompt on its own.
     */
    private var userCancelledFingerprint: Boolean = false
    /**
     * Marks that the current error animation came from a failed fingerprint rather than a wrong
     * PIN.
     */
    private var wrongFingerprint: Boolean = false
    private var scenario: Scenario? = null

    init {
        savedPin = pm.pinCode
        newPin = -1
        attempts = pm.attemptsRow
        lastAttempt = pm.pinCodeLastAttemptTime

        binding.rvNumbers.layoutManager = GridLayoutManager(binding.root.context, 3)
        binding.rvNumbers.itemAnimator = null

        val fingerprintStatus = biometrics.getFingerprintStatus(binding.root.context)
        // NONE_ENROLLED also counts, so the fingerprint key can appear on devices with a sensor
        // but no enrolled finger.
        var fingerprintAvailable =
            fingerprintStatus == BiometricManager.BIOMETRIC_SUCCESS ||
                    fingerprintStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED


        // Keeps the stored preference consistent: if biometrics were off or the hardware status is
        // unusable, the preference is forced to false.
        if (!(pm.biometricsEnabled && fingerprintAvailable)) {
            pm.biometricsEnabled = false
            fingerprintAvailable = false
        }

        adapter = KeyboardAdapter(PIN_DIGITS, fingerprintAvailable, false).apply {
            onFingerPrintClickListener = {
                biometrics.checkFingerprint(fragment, biometricPrompt)
            }

            // Each digit press adds a filled dot to PinCodeView; the adapter itself collects the
            // digits and reports the full PIN through onFullPinListener.
            onItemClickListener = {
                binding.pcv.symbols = binding.pcv.symbols + 1
            }

            onEraseClickListener = {
                binding.pcv.symbols = binding.pcv.symbols - 1
            }

            onLogoutClickListener = {
                showLogoutWarningDialog()
            }
        }
        binding.rvNumbers.adapter = adapter
    }

    /**
     * A new BiometricPrompt is built on every access, each with the callbacks from
     * createBiometricPrompt.
     */
    private val biometricPrompt: BiometricPrompt
        get() = createBiometricPrompt()

    private fun setSavedPin(newPin: Int) {
        pm.pinCode = newPin
        savedPin = newPin
    }

    /**
     * Negative values are clamped to 0.
     */
    private fun setAttempts(newAttempts: Int) {
        if (newAttempts < 0) {
            pm.attemptsRow = 0
            attempts = 0
        } else {
            pm.attemptsRow = newAttempts
            attempts = newAttempts
        }
    }

    /**
     * The countdown runs in its own Main-dispatcher scope that no lifecycle cancels, so the host
     * has to call this to stop it.
     */
    fun terminate() {
        timer?.cancel()
    }

    /**
     * Replays the last started scenario from the beginning and does nothing if none was started.
     */
    fun update() {
        scenario?.let { startScenario(it) }
    }

    fun startScenario(sc: Scenario) {
        scenario = sc

        when (sc) {
            Scenario.CREATE_PIN_ON_LOGIN -> {
                adapter?.fingerPrintAvailable = false
                enterNewPin()
                prepareSkipButton()
            }

            Scenario.CHANGE_PIN_ON_OPTIONS -> {
                enterNewPin()
            }

            Scenario.ENTER_PIN_ON_LOGIN -> {
                adapter?.logoutAvailable = true
                enterExistingPin(savedPin)
            }

            Scenario.ENTER_PIN_ON_RESTART -> {
                adapter?.logoutAvailable = true
                modalPinScreenActive = true
                enterExistingPin(savedPin)
            }

            Scenario.CREATE_PIN_ON_OPTIONS -> {
                adapter?.fingerPrintAvailable = false
                enterNewPin()
            }

            Scenario.ENTER_PIN_ON_OPTIONS -> {
                adapter?.logoutAvailable = true
                enterExistingPin(savedPin)
            }

            Scenario.SKIP -> _L.w(TAG, "Cannot start SKIP scenario")
        }
    }

    /**
     * Resets the screen to a neutral state. Callers override onErrorAnimationEnd and
     * onFullPinListener after calling this, so it must run first or it would wipe their hooks.
     */
    private fun clear() {
        adapter?.clear()
        binding.tvPinCodeWarning.visibility = View.GONE
        binding.rvNumbers.visibility = View.VISIBLE
        binding.tvSkipPin.visibility = View.GONE
        binding.tvSkipPin.setOnClickListener(null)
        binding.ivBack.visibility = View.GONE
        binding.ivBack.setOnClickListener(null)
        binding.pcv.currentState = PinCodeView.State.Waiting
        // The success animation is the single place that hands off to onSuccess, after swapping
        // the dots for a progress bar.
        binding.pcv.onSuccessAnimationEnd = {
            binding.pbPinCode.visibility = View.VISIBLE
            binding.pcv.visibility = View.INVISIBLE
            onSuccess()
        }
        binding.pcv.onErrorAnimationEnd = { binding.pcv.currentState = PinCodeView.State.Waiting }
        binding.pbPinCode.visibility = View.GONE
    }

    /**
     * The parameter shadows the field with the same value; every caller passes savedPin.
     */
    private fun enterExistingPin(savedPin: Int) {
        clear()
        binding.tvPinCodeHint.setText(R.string.enter_pin_code)

        val secondsSinceLastAttempt = secondsSinceLastAttempt()

        // Example: the last lockout was 20 seconds ago, so 20 < 60 and a 40-second countdown is
        // shown instead of the keypad. With lastAttempt at 0 the elapsed time is huge and this
        // branch is skipped.
        if (secondsSinceLastAttempt < DELAY_AFTER_LAST_WRONG_ATTEMPT_IN_SECONDS) {
            binding.rvNumbers.visibility = View.GONE
            startCountdown(DELAY_AFTER_LAST_WRONG_ATTEMPT_IN_SECONDS - secondsSinceLastAttempt)
        } else {
            // Auto-prompts only when biometrics are enabled, a finger is actually enrolled
            // (SUCCESS, not NONE_ENROLLED) and the fragment is at least CREATED.
            if (!userCancelledFingerprint) {
                if (pm.biometricsEnabled) {
                    if (biometrics.getFingerprintStatus(binding.root.context) == BiometricManager.BIOMETRIC_SUCCESS
                        && fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
                    ) {
                        biometrics.askFingerprint(biometricPrompt)
                    }
                }
            }

            // Every wrong entry ends here after the error animation. checkMaximumAttempts counts
            // it first; a fingerprint failure is then taken back out, so attempts 2 becomes 3 and
            // returns to 2. Unless a lockout began, the check flow restarts.
            binding.pcv.onErrorAnimationEnd = {
                binding.pcv.currentState = PinCodeView.State.Waiting
                if (!checkMaximumAttempts()) {
                    if (wrongFingerprint) {
                        setAttempts(attempts - 1)
                        wrongFingerprint = false
                    }
                    enterExistingPin(savedPin)
                }
            }
            // Input is blocked before comparing so no extra digits land while an animation runs.
            adapter?.onFullPinListener = { enteredPin ->
                adapter?.blockEnter = true;
                if ((enteredPin as Int) == savedPin) {
                    // On a match the statics, the attempt counter and the activity time are
                    // updated before SuccessStep1 starts the animation that ends in onSuccess.
                    modalPinScreenActive = false
                    gotPinOnLogin = true
                    setAttempts(0)
                    pm.lastActivityTime = System.currentTimeMillis()
                    binding.pcv.currentState = PinCodeView.State.SuccessStep1
                } else {
                    VibratorHelper.shortVibration()
                    binding.pcv.currentState = PinCodeView.State.Error
                }
            }
        }
    }

    /**
     * First step of creating a PIN; the entered value is kept in newPin and the confirmation step
     * follows.
     */
    private fun enterNewPin() {
        clear()
        binding.rvNumbers.visibility = View.VISIBLE
        binding.tvPinCodeHint.setText(R.string.choose_pin_code)
        adapter?.onFullPinListener = { newPin ->
            this.newPin = newPin as Int
            enterNewPinAgain()
        }
    }

    /**
     * Confirmation step. The back arrow returns to the first entry, and a mismatch replays this
     * step after the error animation while newPin stays unchanged.
     */
    private fun enterNewPinAgain() {
        clear()
        binding.ivBack.visibility = View.VISIBLE
        binding.ivBack.setOnClickListener { enterNewPin() }

        binding.tvPinCodeHint.setText(R.string.enter_pin_code_again)
        binding.pcv.onErrorAnimationEnd = { enterNewPinAgain() }
        adapter?.onFullPinListener = { enteredNewPin ->
            if ((enteredNewPin as Int) == newPin) {
                setSavedPin(newPin)
                // Changing a PIN from options never offers biometrics and goes straight to the
                // success animation.
                if (scenario == Scenario.CHANGE_PIN_ON_OPTIONS) {
                    binding.pcv.currentState = PinCodeView.State.SuccessStep1
                    Toast.makeText(binding.root.context, R.string.pin_saved, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // When biometrics are off but usable, the confirmation view takes over; its
                    // buttons call onSuccess directly instead of the success animation.
                    if (!pm.biometricsEnabled && biometrics.getFingerprintStatus(binding.root.context).let { status ->
                            status == BiometricManager.BIOMETRIC_SUCCESS ||
                                    status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                        }
                    ) {
                        showBiometricsDialog()
                    } else {
                        Toast.makeText(binding.root.context, R.string.pin_saved, Toast.LENGTH_SHORT)
                            .show()
                        binding.pcv.currentState = PinCodeView.State.SuccessStep1
                    }
                }
            } else {
                VibratorHelper.shortVibration()
                binding.pcv.currentState = PinCodeView.State.Error
            }
        }
    }

    /**
     * Counts one more wrong entry and returns true when a lockout started. Example: attempts is 4,
     * the next wrong PIN makes 5 >= 5, so the time is saved, the keypad is hidden, a dialog and a
     * 60-second countdown start and the counter resets to 0.
     */
    private fun checkMaximumAttempts(): Boolean {
        var maximumAttampts = false
        setAttempts(attempts + 1)
        if (attempts >= PIN_CODE_MAX_ATTEMPTS) {
            saveLastAttemptTime()
            binding.rvNumbers.visibility = View.GONE
            biometricPrompt.cancelAuthentication()
            AlertDialog.Builder(binding.root.context)
                .setTitle(R.string.too_many_attempts)
                .setMessage(R.string.try_enter_pin_later)
                .setPositiveButton(R.string.ok, null)
                .create().show()
            startCountdown(DELAY_AFTER_LAST_WRONG_ATTEMPT_IN_SECONDS)
            maximumAttampts = true
            setAttempts(0)
        }
        return maximumAttampts
    }

    /**
     * Ticks once per second from period down to 0, so it runs period + 1 times. Each tick re-shows
     * the warning and hides the keypad, and the final tick reopens the check flow.
     */
    private fun startCountdown(period: Int) {
        timer?.cancel()
        timer = CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            for (i in 0..period) {
                binding.tvPinCodeWarning.visibility = View.VISIBLE
                binding.rvNumbers.visibility = View.GONE
                val left = period - i
                if (left > 0) {
                    binding.tvPinCodeWarning.text = ResourceUtils.getQuantityString(
                        R.plurals.until_next_attempt,
                        left,
                        left
                    )
                } else {
                    // enterExistingPin calls clear, which hides the warning; the keypad is then
                    // shown again explicitly.
                    enterExistingPin(savedPin)
                    binding.rvNumbers.visibility = View.VISIBLE
                }
                delay(1000)
            }
        }
    }

    private fun saveLastAttemptTime() {
        val attemptTime = System.currentTimeMillis()
        pm.pinCodeLastAttemptTime = attemptTime
        lastAttempt = attemptTime
    }

    /**
     * Whole seconds since the last lockout, using lastAttempt loaded in init or set by
     * saveLastAttemptTime.
     */
    private fun secondsSinceLastAttempt(): Int =
        ((System.currentTimeMillis() - lastAttempt) / 1000).toInt()

    /**
     * Only the login create flow shows this. Skipping records the refusal and reuses the success
     * animation, so onSuccess still runs.
     */
    private fun prepareSkipButton() {
        binding.tvSkipPin.visibility = View.VISIBLE
        binding.tvSkipPin.setOnClickListener {
            pm.userRefusedToSetPinCode = true
            binding.pcv.currentState = PinCodeView.State.SuccessStep1
        }
    }

    private fun showBiometricsDialog() {
        binding.clPins.visibility = View.GONE
        binding.biometricsConfirmationView.visibility = View.VISIBLE

        binding.root.findViewById<Button>(net.pellania.androidclient.R.id.btnApplyBiometrics).setOnClickListener {
            val biometricstatus = biometrics.getFingerprintStatus(binding.root.context)
            // Any status other than SUCCESS or NONE_ENROLLED only logs, and the confirmation view
            // stays on screen.
            when (biometricstatus) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    pm.biometricsEnabled = true
                    Biometrics.recentlyEnabled = true
                    fragment.setFragmentResult(BIOMETRICS_REQUEST_KEY, bundleOf(BIOMETRICS_RESULT_KEY to true))
                    onSuccess()
                }
                // Biometrics are enabled even without an enrolled finger, and the user is sent to
                // add one before the flow continues.
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    pm.biometricsEnabled = true
                    Biometrics.recentlyEnabled = true
                    val activity = fragment.requireActivity()
                    biometrics.askToAddFingerprint(activity)
                    fragment.setFragmentResult(BIOMETRICS_REQUEST_KEY, bundleOf(BIOMETRICS_RESULT_KEY to true))
                    onSuccess()
                }
                else -> {
                    _L.e(TAG, "Fingerprint status: ${biometrics.getFingerprintStatus(binding.root.context)}")
                }
            }
        }

        // Declining stores false and still reports a result, so the listener for
        // BIOMETRICS_REQUEST_KEY hears about both choices.
        binding.root.findViewById<TextView>(net.pellania.androidclient.R.id.tvSkipBiometricsButton).setOnClickListener {
            pm.biometricsEnabled = false
            fragment.setFragmentResult(BIOMETRICS_REQUEST_KEY, bundleOf(BIOMETRICS_RESULT_KEY to false))
            onSuccess()
        }

    }

    private fun showLogoutWarningDialog() {
        AlertDialog.Builder(binding.root.context)
            .setTitle(R.string.pin_code_logout_warning_title)
            .setMessage(R.string.pin_code_logout_warning_message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                logout()
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * The stored PIN is dropped first, then AppInteractor logs out every account.
     */
    private fun logout() {
        pm.dropPinCode()
        appInteractor.logoutAll()
    }

    private fun createBiometricPrompt(): BiometricPrompt {
        // Callbacks run on the main executor because they touch views directly.
        return BiometricPrompt(fragment,
            ContextCompat.getMainExecutor(binding.root.context),
            object : BiometricPrompt.AuthenticationCallback() {
                // Any error, a user cancel included, ends automatic prompting for this instance
                // through userCancelledFingerprint.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    userCancelledFingerprint = true
                }

                // Mirrors a correct PIN: the attempt counter resets, the statics update and
                // SuccessStep1 leads through the animation to onSuccess.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    setAttempts(0)
                    gotPinOnLogin = true
                    binding.pcv.currentState = PinCodeView.State.SuccessStep1
                    modalPinScreenActive = false
                    binding.pcv.symbols = binding.pcv.symbols + 1;
                }

                // The Error state plays the error animation, whose end hook in enterExistingPin
                // sees wrongFingerprint and cancels out the attempt it adds.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    binding.pcv.currentState = PinCodeView.State.Error
                    binding.pcv.symbols = binding.pcv.symbols + 1;
                    wrongFingerprint = true
                }
            }
        )
    }

    companion object {
        /**
         * Process-wide: once any instance accepts a PIN or fingerprint, chooseScenarioForLogin
         * returns SKIP for an existing PIN.
         */
        private var gotPinOnLogin: Boolean =  false

        @JvmStatic
        var gotPush: Boolean = false
        /**
         * Value of pinCode when no PIN is stored.
         */
        @JvmField
        val NO_PIN: Int = -1
        private const val PIN_DIGITS = 4
        private const val PIN_CODE_MAX_ATTEMPTS = 5
        private const val DELAY_AFTER_LAST_WRONG_ATTEMPT_IN_SECONDS = 60
        private const val TAG = "PIN"
        // Inactivity period after which the PIN is asked again on restart
        private const val ASK_PIN_AFTER = (1000 * 60 * 2).toLong()
        /**
         * True from the start of the restart scenario until a correct PIN or fingerprint, so
         * another restart check meanwhile yields SKIP.
         */
        private var modalPinScreenActive: Boolean = false
        /**
         * Logs anything thrown inside the countdown coroutine.
         */
        private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            _L.e(TAG, "Exception in coroutine: ", exception)
        }

        @JvmField
        val BIOMETRICS_REQUEST_KEY: String = "biometrics_request"

        @JvmField
        val BIOMETRICS_RESULT_KEY: String = "biometrics_result"

        /**
         * Options ask for the current PIN only when one exists.
         */
        @JvmStatic
        fun chooseScenarioForOptions(pm: PreferencesManager):
                Scenario {
            return if (pm.pinCode == NO_PIN)
                Scenario.SKIP
            else Scenario.ENTER_PIN_ON_OPTIONS
        }

        /**
         * Checks run in order and the first match returns SKIP: a modal screen is open, the user
         * refused a PIN, no PIN is stored, no activity time was ever saved, or less than
         * ASK_PIN_AFTER has passed. Only then is the PIN asked, and gotPush is cleared on the way.
         */
        @JvmStatic
        fun chooseScenarioForRestart(pm: PreferencesManager, ac: AccountController):
                Scenario {
            return if (modalPinScreenActive)
                Scenario.SKIP
            else if (PinHelper.isUserRefusedToSetPinCode(pm, ac))
                Scenario.SKIP
            else if (pm.pinCode == NO_PIN)
                Scenario.SKIP
            else if (pm.lastActivityTime < 1)
                Scenario.SKIP
            else if (System.currentTimeMillis() < pm.lastActivityTime + ASK_PIN_AFTER)
                Scenario.SKIP
            else {
                if (Pin.gotPush) {
                    Pin.gotPush = false
                    Scenario.ENTER_PIN_ON_RESTART
                } else {
                    Scenario.ENTER_PIN_ON_RESTART
                }
            }

        }

        /**
         * Stamps the activity time unless gotPush is set, then returns SKIP after a refusal,
         * CREATE when no PIN exists, SKIP if a PIN was already accepted in this process, and
         * otherwise ENTER_PIN_ON_LOGIN.
         */
        @JvmStatic
        fun chooseScenarioForLogin(pm: PreferencesManager, ac: AccountController): Scenario {
            if (!gotPush) {
                pm.lastActivityTime = System.currentTimeMillis()
            }
            if (PinHelper.isUserRefusedToSetPinCode(pm, ac)) {
                return Scenario.SKIP
            } else {
                val pin = pm.pinCode
                return when {
                    pin == -1 -> Scenario.CREATE_PIN_ON_LOGIN
                    gotPinOnLogin -> Scenario.SKIP
                    gotPush -> Scenario.ENTER_PIN_ON_LOGIN
                    else -> Scenario.ENTER_PIN_ON_LOGIN
                }
            }
        }
    }
}
