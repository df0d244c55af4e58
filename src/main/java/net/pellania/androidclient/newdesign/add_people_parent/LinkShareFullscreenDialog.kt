/*
 * Shows a bottom sheet that tells the user an account was created for a name and that an email
 * went to an address, with a button that shares a link through a text intent. newInstance puts the
 * email, name, link text and caller key into the arguments Bundle. onCreate copies the first three
 * into fields, and onCreateView builds the text from them. Each dismissal broadcasts a finished
 * intent that carries result 0 and the dialog's class, addressed with the caller key. A receiver
 * passes that intent to getResultCode to read the result, and gets 2 when the intent does not
 * match.
 */
package net.pellania.androidclient.newdesign.add_people_parent

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.databinding.DialogShareLinkContentBinding
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class LinkShareFullscreenDialog : BottomSheetDialogFragment() {
    /**
     * These fields stay empty until onCreate reads the arguments. A key missing from the arguments
     * also leaves its field empty, because of the getString default.
     */
    private var email = ""
    private var name = ""
    private var linkText = ""

    fun display(fm: FragmentManager) {
        show(fm, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        email = requireArguments().getString(EMAIL_KEY, "")
        name = requireArguments().getString(NAME_KEY, "")
        linkText = requireArguments().getString(SHARE_LINK_KEY, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogShareLinkContentBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }

        binding.accountCreatedTv.text =
            ResourceUtils.string(R.string.share_link_dialog_title, name)

        val sb = SpannableStringBuilder()
        val label = ResourceUtils.string(R.string.share_link_dialog_email_sent_to)
        // The receiver chain runs before the arguments, so sb.length already includes the email.
        // For example, a label of 7 characters and an email of 5 give a bold span from 7 to 13,
        // which covers the space and the address. The period is appended later and so stays
        // outside the span.
        sb.append(label)
            .append(" ")
            .append(email)
            .setSpan(BoldSpan(), label.length, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        sb.append(".")
        binding.emailSentToTv.text = sb

        binding.shareLinkButton.setOnClickListener {
            // With an empty link, the share button does nothing.
            if (linkText.isNotEmpty()) {
                IntentHelper.sendTextIntent(
                    requireActivity(),
                    linkText,
                    ResourceUtils.string(R.string.nd_invite_people_share_link_chooser_title)
                )
            }
        }

        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal reports 0, whether it comes from the close button, a swipe or outside
        // touches.
        notifyFinished(0)
    }

    private fun notifyFinished(result: Int) {
        val intent = Intent("ACTION_RESULT_DIALOG_FINISHED")
        // javaClass is the runtime class, so getResultCode compares it with the extender the
        // caller passes in.
        intent.putExtra(CLASS_EXTRA, javaClass)
        intent.putExtra("ARG_INT", result)
        appComponent().broadcaster().send(intent, callerKey)
    }

    /**
     * The key is read from the arguments on each access and is never cached.
     */
    private val callerKey: String
        get() = requireArguments().getString(CALLER_KEY, "")

    companion object {
        private const val TAG = "LinkShareFullscreenDialog"

        private const val EMAIL_KEY = "EMAILS_KEY"
        private const val NAME_KEY = "NAME_KEY"
        private const val SHARE_LINK_KEY = "SHARE_LINK_KEY"

        private const val CALLER_KEY = "CALLER_KEY"
        private const val CLASS_EXTRA = "CLASS_EXTRA"

        fun newInstance(
            callersKey: String,
            email: String,
            name: String,
            shareLinkText: String
        ): LinkShareFullscreenDialog {
            val fragment = LinkShareFullscreenDialog()
            fragment.arguments = Bundle()

            fragment.requireArguments().putString(EMAIL_KEY, email)
            fragment.requireArguments().putString(NAME_KEY, name)
            fragment.requireArguments().putString(SHARE_LINK_KEY, shareLinkText)
            fragment.requireArguments().putString(CALLER_KEY, callersKey)
            return fragment
        }

        fun getResultCode(
            extender: Class<out LinkShareFullscreenDialog?>,
            callerKey: String,
            intent: Intent?
        ): Int {
            // The broadcast int is returned only when the action, the recipient check and the
            // class all match. Any other intent, including null, gives 2.
            return if (intent != null && "ACTION_RESULT_DIALOG_FINISHED" == intent.action &&
                Broadcaster.isIntendedRecipient(
                    intent,
                    callerKey
                ) && extender == intent.getSerializableExtra(CLASS_EXTRA)
            ) {
                Broadcaster.getIntArg(intent)
            } else {
                2
            }
        }
    }
}
