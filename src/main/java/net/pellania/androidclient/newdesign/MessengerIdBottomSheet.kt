package net.pellania.androidclient.newdesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentProfileMessengerIdMenuContentBinding
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment

/**
 * Picker of the messenger a person's messenger id belongs to (Person.MESSENGER_ID_*), with a mark
 * at the current one. The choice goes back to the profile editor as a fragment result under
 * "ACTION_MESSENGER_ID_CHOSEN", holding the type under the same key.
 */
class MessengerIdBottomSheet : BottomSheetFragment() {

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentProfileMessengerIdMenuContentBinding.inflate(inflater, container, false)
        val current = requireArguments().getInt(MESSENGER_TYPE_KEY, Person.MESSENGER_ID_NONE)

        val rows = listOf(
            Triple(binding.messengerNotSelectedCl, binding.currentMessengerNotSelectedIv, Person.MESSENGER_ID_NONE),
            Triple(binding.messengerTelegramCl, binding.currentMessengerTelegram, Person.MESSENGER_ID_TELEGRAM),
            Triple(binding.messengerWhatsAppCl, binding.currentMessengerWhatsappIv, Person.MESSENGER_ID_WHATS_APP),
            Triple(binding.messengerVkCl, binding.currentMessengerVkIv, Person.MESSENGER_ID_VK),
            Triple(binding.messengerDiscordCl, binding.currentMessengerDiscordIv, Person.MESSENGER_ID_DISCORD),
            Triple(binding.messengerSkypeCl, binding.currentMessengerSkypeIv, Person.MESSENGER_ID_SKYPE),
            Triple(binding.messengerViberCl, binding.currentMessengerViberIv, Person.MESSENGER_ID_VIBER)
        )
        for ((row, mark, type) in rows) {
            mark.visibility = if (type == current) View.VISIBLE else View.INVISIBLE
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
        private const val MESSENGER_TYPE_KEY = "MESSENGER_TYPE_KEY"
        private const val RESULT_KEY = "ACTION_MESSENGER_ID_CHOSEN"

        /**
         * The editor opens it with no account of its own: the picker reads nothing of the account.
         */
        @JvmStatic
        fun newInstance(currentMessengerType: Int): MessengerIdBottomSheet {
            return MessengerIdBottomSheet().apply {
                arguments = bundleOf(MESSENGER_TYPE_KEY to currentMessengerType)
            }
        }
    }
}
