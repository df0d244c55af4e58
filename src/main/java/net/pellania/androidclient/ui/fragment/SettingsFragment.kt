/*
 * Builds the settings screen for one account. Each switch takes its starting state from the app's
 * preference object, and every flip writes the new value back; two of the switches also broadcast
 * a task-settings change for the account. The PIN, security and devices rows open more fragments
 * on the parent fragment manager with slide animations. A theme dialog maps its radio buttons to
 * AppCompat night modes, stores the choice and applies it to the whole app. The link-status row is
 * refreshed when the view is created and again on every resume.
 */
package net.pellania.androidclient.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common.DomainVerifier
import net.pellania.androidclient.databinding.DialogChooseThemeBinding
import net.pellania.androidclient.databinding.FragmentSettingsBinding
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.sessions.SessionsFragment
import net.pellania.androidclient.security.Pin
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.domain
import net.pellania.resources.R

class SettingsFragment : BaseFragmentNd() {

    companion object {
        /**
         * Sets accountKey on the new instance through apply; every click handler below passes that
         * key on to the screens it opens.
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey) =
            SettingsFragment().apply { this.accountKey = accountKey }
    }

    private lateinit var binding: FragmentSettingsBinding

    // Only initialized on Android 12+, where verified app links are available
    private lateinit var domainVerifier: DomainVerifier

    /**
     * Resolved on first use. It is only used inside the switch listeners below, so the lookup
     * never runs until the user flips one.
     */
    private val broadcaster: Broadcaster by lazy {
        appComponent(this).broadcaster()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSettingsBinding.bind(view)

        // This is the only place domainVerifier is assigned, and the assignment uses the same
        // version check that updateLinkStatus tests before reading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            domainVerifier = DomainVerifier(requireActivity())
        }

        binding.toolbarContent.ndSimpleToolbarTitleTv.setText(R.string.settings)
        binding.toolbarContent.ndSimpleToolbarBackFl.setOnClickListener {
            FragmentUtils.pop(this)
        }
        binding.tvPin.setOnClickListener {
            // ENTER_PIN_ON_OPTIONS asks for the PIN before security settings are shown. SKIP opens
            // the security screen directly. Any other scenario leaves the tap with no effect.
            val scenario = Pin.chooseScenarioForOptions(appComponent(this).pm())
            when (scenario) {
                Pin.Scenario.ENTER_PIN_ON_OPTIONS -> FragmentUtils.openFragment(
                    PinCodeFragment.newInstance(accountKey, scenario),
                    parentFragmentManager,
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                )
                Pin.Scenario.SKIP -> FragmentUtils.openFragment(
                    SecurityFragment.newInstance(accountKey),
                    parentFragmentManager,
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                )
                else -> Unit
            }
        }
        // The row is hidden below Android 10. Its click listener is still attached, but a view
        // that is gone cannot be tapped.
        binding.tvTheme.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        binding.tvTheme.setOnClickListener {
            showThemeDialog()
        }
        binding.tvDevices.setOnClickListener {
            openDevicesScreen()
        }
        val pm = appComponent(this).pm()
        binding.swCompressImages.apply {
            // isChecked is set before the listener is attached, so filling in the starting state
            // neither writes back to preferences nor sends a broadcast.
            isChecked = pm.isCompressOnUploadEnabled
            setOnCheckedChangeListener { _, isChecked ->
                pm.isCompressOnUploadEnabled = isChecked
            }
        }
        binding.swShowTaskNumber.apply {
            isChecked = pm.isShowTaskIds
            setOnCheckedChangeListener { _, isChecked ->
                pm.isShowTaskIds = isChecked
                // The broadcast goes out after the preference is written, so anything that reacts
                // to it reads the new value.
                broadcaster.sendTaskSettingsChanged(accountKey)
            }
        }
        binding.swLongTapOptions.apply {
            isChecked = pm.longTapOptions
            setOnCheckedChangeListener { _, isChecked ->
                pm.longTapOptions = isChecked
                broadcaster.sendTaskSettingsChanged(accountKey)
            }
        }
        binding.swShowFullProjects.apply {
            // The setting is stored as an Int, and only 2 shows as checked. A stored 1 shows
            // unchecked, and the next toggle replaces it with 2 or 0.
            isChecked = appComponent(this).pm().taskListProjectVisibleNameType == 2
            setOnCheckedChangeListener { _, isChecked ->
                appComponent(this).pm().taskListProjectVisibleNameType = if (isChecked) {
                    2
                } else {
                    0
                }
            }
        }

        updateLinkStatus()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here lets the row reflect link verification the user changed in system
        // settings while away from this screen.
        updateLinkStatus()
    }

    private fun updateLinkStatus() {
        // Hiding all three link rows here keeps domainVerifier from being touched below Android
        // 12, where it is never initialized; reading it there would throw
        // UninitializedPropertyAccessException. The domain check also limits the row to accounts
        // whose domain is "zenviren.com".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || accountKey.domain() != "zenviren.com") {
            binding.tvLinkStatus.visibility = View.GONE
            binding.ivOpenLinkSettings.visibility = View.GONE
            binding.tvExternalLinks.visibility = View.GONE
            return
        }

        // Each branch updates the arrow and the click handler as a side effect while choosing the
        // text. When links are verified, the row is plain text. Otherwise, tapping it asks the
        // verifier to prompt the user.
        binding.tvLinkStatus.text = if (domainVerifier.areZenvirenLinksVerified) {
            binding.ivOpenLinkSettings.visibility = View.GONE
            binding.tvLinkStatus.setOnClickListener(null)
            getString(R.string.turned_on)
        } else {
            binding.ivOpenLinkSettings.visibility = View.VISIBLE
            binding.tvLinkStatus.setOnClickListener {
                domainVerifier.askUserToVerifyLink()
            }
            getString(R.string.turned_off)
        }
    }

    private fun showThemeDialog() {
        val binding = DialogChooseThemeBinding.inflate(LayoutInflater.from(requireContext()))

        val dialog = AlertDialog.Builder(requireContext(), R.style.CommonAlertDialog)
            .setTitle(R.string.choose_theme)
            .setView(binding.root)
            .create()

        // The button is checked before the listener is attached, so this initial selection does
        // not call applyTheme or dismiss the dialog. Any stored mode other than NO or YES selects
        // the default button.
        binding.rgTheme.check(
            when (appComponent(this).pm().darkMode) {
                AppCompatDelegate.MODE_NIGHT_NO -> net.pellania.androidclient.R.id.rbLightTheme
                AppCompatDelegate.MODE_NIGHT_YES -> net.pellania.androidclient.R.id.rbNightTheme
                else -> net.pellania.androidclient.R.id.rbDefaultTheme
            }
        )

        // Choosing the default button stores MODE_NIGHT_UNSPECIFIED, which the preselection above
        // maps back to the default button the next time the dialog opens.
        binding.rgTheme.setOnCheckedChangeListener { _, checkedId ->
            applyTheme(
                when (checkedId) {
                    net.pellania.androidclient.R.id.rbNightTheme -> AppCompatDelegate.MODE_NIGHT_YES
                    net.pellania.androidclient.R.id.rbLightTheme -> AppCompatDelegate.MODE_NIGHT_NO
                    else -> AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
                }
            )
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun openDevicesScreen() {
        FragmentUtils.openFragment(
            SessionsFragment.newInstance(accountKey),
            parentFragmentManager,
            R.animator.nd_slide_in_from_right,
            R.animator.nd_slide_out_from_left
        )
    }

    private fun applyTheme(theme: Int) {
        // The preference is written before the mode is applied, so it is already saved when
        // AppCompat recreates the running activities for the new mode.
        appComponent(this).pm().darkMode = theme
        AppCompatDelegate.setDefaultNightMode(theme)
    }
}
