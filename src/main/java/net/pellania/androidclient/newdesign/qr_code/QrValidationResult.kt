/*
 * Classifies a scanned string by comparing its host with the current user's domain and the fixed
 * cloud host name. Each result carries a message string resource id, with NoError using -1, and
 * toInfoType maps a result to the dialog's InfoType. The defaulted fromGuid parses the string once
 * and stores the Uri in guidUri, which the presenter reads afterwards.
 */
package net.pellania.androidclient.newdesign.qr_code

import android.net.Uri
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

sealed class QrValidationResult private constructor(val infoText: Int) {
    var guidUri: Uri? = null
    object NoError: QrValidationResult(-1)
    object WrongCode: QrValidationResult(R.string.wrong_qr_code)
    class QrCodeNotLocal(val domain: String, val accountToSwitch: AccountKey?): QrValidationResult(R.string.wrong_qr_code_url_is_cloud)
    class QrCodeLocal(val accountToSwitch: AccountKey?): QrValidationResult(R.string.wrong_qr_code_url_is_local)
    class NoDomainFound(val domain: String): QrValidationResult(R.string.wrong_qr_code_url_login)

    fun toInfoType(): InfoType? {
        return when (this) {
            is QrCodeLocal -> InfoType.QrCodeLocal(accountToSwitch)
            is QrCodeNotLocal -> InfoType.QrCodeNotLocal(domain, accountToSwitch)
            is NoDomainFound -> InfoType.NoDomainFound(domain)
            is WrongCode -> InfoType.WrongCode()
            is NoError -> null
        }
    }

    companion object {
        /**
         * The defaults parse the string and take its host, so callers pass only the string, the
         * domain and the account lookup.
         */
        fun fromGuid(
            guid: String,
            currentUserDomain: String,
            getAccountKeyFromHost: ((String) -> AccountKey?)?,
            uri: Uri? = QrCodePresenter.parseQrString(guid),
            host: String? = uri?.host
        ): QrValidationResult {
            return fromGuid(guid, currentUserDomain, host, getAccountKeyFromHost).also { it.guidUri = uri }
        }

        /**
         * Non-URLs, hostless URLs and same-domain links give NoError. Otherwise the lookup decides
         * the result: for a cloud user with QR host "a.b" and no matching account, the result is
         * NoDomainFound("a.b").
         */
        fun fromGuid(guid: String, currentUserDomain: String, host: String?, getAccountFromHost: ((String) -> AccountKey?)?): QrValidationResult {
            if (!QrCodePresenter.isUrl(guid) || host == null) {
                return NoError
            }

            val isQrCloud = "cloud.example" == host
            val isCurrentUserCloud = "cloud.example" == currentUserDomain
            if (isCurrentUserCloud && isQrCloud) {
                return NoError
            }

            if (!isCurrentUserCloud && host == currentUserDomain) {
                return NoError
            }

            val accountToSwitch = getAccountFromHost?.invoke(host)

            val isLoggedInto = accountToSwitch != null
            return when {
                isCurrentUserCloud && isLoggedInto -> QrCodeNotLocal(host, accountToSwitch)
                isCurrentUserCloud -> NoDomainFound(host)
                isQrCloud && isLoggedInto -> QrCodeLocal(accountToSwitch)
                isQrCloud -> QrCodeLocal(null)
                isLoggedInto -> QrCodeNotLocal(host, accountToSwitch)
                else -> NoDomainFound(host)
            }
        }


    }
}
