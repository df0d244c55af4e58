/*
 * Drives the block for sending a login code to email: when the feature is enabled, it shows the
 * user's email and lets them request a code, then locks the button behind a countdown. A click
 * starts the timer and stores the id returned by cm; while that id is not zero, a progress bar
 * replaces the button. Broadcast intents for success or error reset the id, and an error also
 * stops the timer. The timer's text stream is subscribed once at construction and rewrites the
 * button label on each tick.
 */
package net.pellania.androidclient.newdesign.send_code

import android.content.Intent

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class SendAuthCodePresenter(accountKey: AccountKey,
                            private val isEnabled: Boolean,
                            private val ac: AccountController,
                            private val cm: ConnectionManager,
                            broadcaster: Broadcaster)
    : PresenterWithReceiver<SendAuthCodeView>(accountKey, broadcaster) {

    /**
     * Lives as long as the presenter rather than any one view, so onViewReady reads its current
     * text to restore the button state.
     */
    private val timer = TimerUseCase()
    /**
     * Zero means no request is pending; any other value hides the send button and shows the
     * progress bar.
     */
    private var sendCodeRequestId = 0

    init {
        // Each tick re-renders the button through mView?, so ticks that arrive while no view is
        // attached change nothing.
        addDisposable(
                timer.getTimerTextObservable().subscribe { time ->
                    setSendCodeButton(time)
                })
    }

    override fun onIntentReceive(intent: Intent) {
        if ("CODE_SENT_TO_EMAIL" == intent.action) {
            // The success dialog appears only when the profile has a non-empty email; the progress
            // state is reset either way.
            val email = userEmail
            if (email != null) {
                mView?.showSendCodeInfoDialog(ResourceUtils.string(R.string.login_code_successfully_sent_to_email, email))
            }
            sendCodeRequestId = 0
            updateSendCodeProgress()
        } else if ("CODE_SENT_TO_EMAIL_ERROR" == intent.action) {
            mView?.showToast(R.string.no_connection)
            // Stopping the timer on error re-enables the button at once, so the user can retry.
            timer.stopTimer()
            sendCodeRequestId = 0
            updateSendCodeProgress()
        }
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("CODE_SENT_TO_EMAIL",
                "CODE_SENT_TO_EMAIL_ERROR")
    }

    override fun onViewReady(view: SendAuthCodeView) {
        super.onViewReady(view)

        // When the feature is disabled, the block is hidden and the email and button are never set
        // up.
        if (!isEnabled) {
            view.setAuthBlockVisibilityState(false)
            return
        }

        view.setAuthBlockVisibilityState(true)
        // If a countdown is running when the view attaches, the button shows the remaining time
        // and stays disabled.
        setSendCodeButton(timer.getCurrentTimeText())
        mView?.setUserEmail(userEmail ?: "")
        updateSendCodeProgress()
    }

    override fun onDestroy() {
        timer.stopTimer()
        super.onDestroy()
    }

    fun onSendButtonClick() {
        // The timer starts before the request, so the button is disabled immediately.
        timer.startTimer()
        sendCodeRequestId = cm.sendCodeToEmailRequest(accountKey)
        updateSendCodeProgress()
    }

    private val userEmail: String?
        get() {
            val profile = ac.getUserProfile(accountKey)

            // An empty email is treated like a missing one, so the view gets "" and no dialog is
            // shown.
            return if (profile != null && !profile.eMail.isNullOrEmpty()) {
                profile.eMail
            } else {
                null
            }
        }

    private fun updateSendCodeProgress() {
        mView?.setSendCodeProgressBarVisibility(sendCodeRequestId != 0)
        mView?.setSendCodeButtonVisibilityState(sendCodeRequestId == 0)
    }

    private fun setSendCodeButton(timeText: String) {
        val title = ResourceUtils.string(R.string.send_a_log_in_code_to_email)
        // For example, with 45 seconds left the label reads the title, a newline, then "(00 :
        // 45)", and the button is disabled.
        if (timer.isActive()) {
            mView?.setSendCodeButtonText("$title\n($timeText)")
            mView?.setSendCodeButtonEnabledState(false)
        } else {
            mView?.setSendCodeButtonText(title)
            mView?.setSendCodeButtonEnabledState(true)
        }
    }
}
