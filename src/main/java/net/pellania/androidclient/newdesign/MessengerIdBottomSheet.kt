package net.pellania.androidclient.newdesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import net.pellania.androidclient.databinding.FragmentProfileMessengerIdMenuContentBinding
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment

/**
 * Choice of the messenger shown in one's profile: 0 none, 1 Telegram, 2 WhatsApp, 3 VK, 4 Discord,
 * 5 Skype, 6 Viber (the numbers the profile editor draws). The current one is marked; the chosen
 * one goes back as the fragment result "ACTION_MESSENGER_ID_CHOSEN" holding the number under the
 * same key.
 */
class MessengerIdBottomSheet : BottomSheetFragment() {

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentProfileMessengerIdMenuContentBinding.inflate(inflater, container, false)
        val current = requireArguments().getInt(MESSENGER_TYPE_KEY)

        val rows = listOf(
            Triple(0, binding.messengerNotSelectedCl, binding.currentMessengerNotSelectedIv),
            Triple(1, binding.messengerTelegramCl, binding.currentMessengerTelegram),
            Triple(2, binding.messengerWhatsAppCl, binding.currentMessengerWhatsappIv),
            Triple(3, binding.messengerVkCl, binding.currentMessengerVkIv),
            Triple(4, binding.messengerDiscordCl, binding.currentMessengerDiscordIv),
            Triple(5, binding.messengerSkypeCl, binding.currentMessengerSkypeIv),
            Triple(6, binding.messengerViberCl, binding.currentMessengerViberIv)
        )
        for ((type, row, currentMark) in rows) {
            currentMark.isVisible = type == current
            row.setOnClickListener { sendResultAndExit(type) }
        }
        return binding.root
    }

    private fun sendResultAndExit(messengerType: Int) {
        // The manager is read before closing, because a detached fragment has none.
        val fragmentManager = parentFragmentManager
        closeFragment()
        fragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to messengerType))
    }

    companion object {
        private const val RESULT_KEY = "ACTION_MESSENGER_ID_CHOSEN"
        private const val MESSENGER_TYPE_KEY = "MESSENGER_TYPE_KEY"

        @JvmStatic
        fun newInstance(messengerType: Int) = MessengerIdBottomSheet().apply {
            arguments = bundleOf(MESSENGER_TYPE_KEY to messengerType)
        }
    }
}
