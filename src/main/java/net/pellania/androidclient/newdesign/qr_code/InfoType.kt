/*
 * Describes each outcome the QR code flow can show: every variant fixes a message resource with an
 * optional format argument, a set of visibility flags, the label of its action button, and which
 * StateInteractions calls its action and cancel buttons make. A screen can read the flags to lay
 * itself out and hand its button clicks back to the current variant, so the behaviour of each
 * state lives in one place. Variants with no data are objects, and the rest are data classes, so
 * two states with the same fields compare equal.
 */
package net.pellania.androidclient.newdesign.qr_code

import androidx.annotation.StringRes
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * The stringParam argument defaults to null, and only NoDomainFound, QrCodeNotLocal, WrongCode and
 * RequireLocationConfirm pass one.
 */
sealed class InfoType(
    @StringRes val infoText: Int,
    val stringParam: String? = null
) {
    /**
     * WrongCode is the only variant that sets isSuccess to false.
     */
    abstract val isSuccess: Boolean
    abstract val isCancelVisible: Boolean
    abstract val isSuccessVisible: Boolean

    @get: StringRes
    abstract val actionTextId: Int
    abstract val isMessageVisible: Boolean
    /**
     * In WrongCode, LocationDenied and Success, performCancel does nothing.
     */
    abstract fun performAction(useCases: StateInteractions)
    abstract fun performCancel(useCases: StateInteractions)

    data class NoDomainFound(val domain: String) :
        InfoType(infoText = R.string.wrong_qr_code_url_login, stringParam = domain) {
        override val isSuccess = true

        override val isSuccessVisible: Boolean = false

        override val actionTextId: Int = R.string.al_log_in

        override val isMessageVisible: Boolean = true

        override fun performAction(useCases: StateInteractions) {
            // No account is passed here, while QrCodeNotLocal passes its own accountToSwitch to
            // the same call.
            useCases.switchUser(null, domain)
        }

        override fun performCancel(useCases: StateInteractions) {
            useCases.onCancel()
        }

        override val isCancelVisible = true
    }

    data class QrCodeLocal(val accountToSwitch: AccountKey?) :
        InfoType(infoText = R.string.wrong_qr_code_url_is_local) {
        override val isSuccess = true

        override val isSuccessVisible: Boolean = false

        override val actionTextId: Int = R.string.switch_action

        override val isMessageVisible: Boolean = true

        override fun performAction(useCases: StateInteractions) {
            // The accountToSwitch value may be null and is passed on as it is.
            useCases.userLogin(accountToSwitch)
        }

        override fun performCancel(useCases: StateInteractions) {
            useCases.onCancel()
        }

        override val isCancelVisible = true
    }

    data class QrCodeNotLocal(val domain: String, val accountToSwitch: AccountKey?) :
        InfoType(infoText = R.string.wrong_qr_code_url_is_cloud, stringParam = domain) {
        override val isSuccess = true

        override val isSuccessVisible: Boolean = false

        override val actionTextId: Int = R.string.switch_action

        override val isMessageVisible: Boolean = true

        override fun performAction(useCases: StateInteractions) {
            useCases.switchUser(accountToSwitch, domain)
        }

        override fun performCancel(useCases: StateInteractions) {
            useCases.onCancel()
        }

        override val isCancelVisible = true
    }

    /**
     * The message resource depends on the text: an empty text uses R.string.wrong_qr_code, while a
     * text such as "Expired" uses R.string.any with "Expired" as its argument.
     */
    data class WrongCode(val text: String = "", val isMessage: Boolean = false) : InfoType(
        if (text.isEmpty()) R.string.wrong_qr_code else R.string.any, text
    ) {
        override val isSuccess = false

        override val isCancelVisible: Boolean = false

        override val isSuccessVisible: Boolean = true

        override val actionTextId: Int = R.string.ok

        /**
         * This flag follows the isMessage argument, which defaults to false.
         */
        override val isMessageVisible: Boolean = isMessage

        /**
         * The OK button calls onCancel, and since isCancelVisible is false there is no separate
         * cancel path.
         */
        override fun performAction(useCases: StateInteractions) = useCases.onCancel()

        override fun performCancel(useCases: StateInteractions) {}
    }

    object LocationDenied : InfoType(
        infoText = R.string.qr_code_canceled
    ) {
        override val isSuccess = true

        override val isCancelVisible: Boolean = false

        override val isSuccessVisible: Boolean = false

        override val actionTextId: Int = R.string.cancel

        override val isMessageVisible: Boolean = true

        override fun performAction(useCases: StateInteractions) = useCases.onCancel()

        override fun performCancel(useCases: StateInteractions) {
        }
    }

    object Success : InfoType(
        infoText = R.string.login_successful
    ) {
        override val isCancelVisible: Boolean = false

        override val isSuccess = true

        override val isMessageVisible: Boolean = false

        override val actionTextId: Int = R.string.return_to_inbox

        override val isSuccessVisible: Boolean = true

        override fun performAction(useCases: StateInteractions) {
            useCases.returnToInboxButtonClick()
        }

        override fun performCancel(useCases: StateInteractions) {
        }
    }

    /**
     * The confirmationQr value is private and is only passed to onConfirmed; locationInfo is the
     * text shown through R.string.any.
     */
    data class RequireLocationConfirm(
        private val confirmationQr: String,
        val locationInfo: String
    ) : InfoType(
        infoText = R.string.any, stringParam = locationInfo
    ) {
        override val isCancelVisible: Boolean = true
        override val isSuccess: Boolean = true
        override val isSuccessVisible: Boolean = false
        override val actionTextId: Int = R.string.confirm
        override val isMessageVisible: Boolean = true

        override fun performAction(useCases: StateInteractions) =
            useCases.onConfirmed(confirmationQr)

        /**
         * Cancelling here calls rejectLocation rather than onCancel.
         */
        override fun performCancel(useCases: StateInteractions) = useCases.rejectLocation()
    }
}
