/*
 * Runs the QR-scanning screen as a small state machine over State, and pushes each state to a
 * QrCodeView. A scanned string goes into processQrCode. There QrValidationResult compares the
 * link's host with the current account's domain. A mismatch ends in an info or error dialog, and a
 * match sends a request through ActivateQrCodeApiUseCase. The request's reactive callbacks set
 * infoType and then currentState, which the view reads through setState. Because setState builds
 * the dialog from infoType, infoType must be assigned first. onViewReady replays currentState, so
 * a state set while no view was attached is still shown later.
 */
package net.pellania.androidclient.newdesign.qr_code

import android.net.Uri
import io.reactivex.disposables.Disposable
import java.net.URL
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.GeoMessage
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.dialogs.QrConfirmDialog
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.requests.activate_qr_code.ActivateQrCodeApiUseCase
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.domain
import net.pellania.resources.R
import org.apache.commons.lang.StringUtils

internal class QrCodePresenter(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val api: ActivateQrCodeApiUseCase,
    private val ac: AccountController
) : PresenterBase<QrCodeView>(), StateInteractions {

    companion object {
        private const val TAG = "QrCodePresenter"
        private const val QR_CODE_PATH = "activateqrcode"

        /**
         * Any exception from parsing yields null instead of propagating.
         */
        fun parseQrString(qrCodeString: String): Uri? {
            return try {
                Uri.parse(qrCodeString)
            } catch (ex: Exception) {
                null
            }
        }

        /**
         * True only when java.net.URL accepts the string and it converts to a URI. For example,
         * "abc123" has no protocol, so URL throws and the result is false.
         */
        fun isUrl(urlString: String): Boolean {
            return try {
                URL(urlString).toURI()
                true
            } catch (ex: Exception) {
                false
            }
        }

        private fun isUriLinkValid(uri: Uri?): Boolean {
            if (uri?.host == null || uri.path == null || uri.query == null)
                return false

            @Suppress("FoldInitializerAndIfToElvis")
            if (uri.pathSegments.lastOrNull() != QR_CODE_PATH ||
                StringUtils.isEmpty(uri.getQueryParameter("code"))) return false
            return true
        }
    }

    /**
     * Kept across view attachments so that onViewReady can replay it.
     */
    var currentState: State = State.SCAN
    /**
     * Describes which dialog to show and which action to perform; it is reset to null whenever the
     * state becomes SCAN.
     */
    var infoType: InfoType? = null
    /**
     * Holds the pending activation request and is cleared on completion, on error and on a Success
     * or Error callback.
     */
    private var qrRequestDisposable: Disposable? = null

    fun onActionClick() {
        _L.d(TAG, "onActionClick - currentState - $currentState, currentInfoType - $infoType")
        // Clicks are ignored in SCAN and LOADING, because no dialog is showing then.
        if (currentState != State.INFO && currentState != State.ERROR && currentState != State.SUCCESS) {
            return
        }
        infoType?.performAction(this)
    }

    override fun returnToInboxButtonClick() {
        mView?.returnToInbox()
    }

    override fun onViewReady(view: QrCodeView) {
        super.onViewReady(view)
        setState(currentState)
    }

    /**
     * New scans are accepted only in SCAN. In INFO, a call with requiresConfirmation false, as
     * onConfirmed makes, passes through, while a camera scan only turns the camera off.
     */
    fun processQrCode(qrCodeString: String, requiresConfirmation: Boolean) {
        if (currentState != State.SCAN) {
            if (currentState != State.INFO) {
                return
            } else if (requiresConfirmation) {
                mView?.setCameraCallbackActive(false)
                return
            }
        }
        _L.d(TAG, "onQrCodeScanned - currentState - $currentState")

        // NoError covers same-domain links and strings that are not URLs at all; any other result
        // means the domain does not match.
        val result = getDomainError(qrCodeString)
        val uri = result.guidUri
        val dataToSend = if (result is QrValidationResult.NoError) {
            val hasQrLoginV2 = Profile.hasQrCodeLoginV2(cc.getProfile(accountKey))
            if (hasQrLoginV2 && isUrl(qrCodeString) && isUriLinkValid(uri))
                uri!!.getQueryParameter("code")!!
            else if (hasQrLoginV2) {
                wrongQr(); return
            } else
                qrCodeString
        } else if (isUriLinkValid(uri)) {
            infoType = result.toInfoType()
            setState(State.INFO); return
        } else {
            wrongQr(); return
        }

        // The camera callback is turned off so that no further scans arrive while the request is
        // pending.
        mView?.setCameraCallbackActive(false)

        qrRequestDisposable = api.activateQrCode(dataToSend, requiresConfirmation).doOnComplete {
            qrRequestDisposable?.dispose()
            qrRequestDisposable = null
        }.subscribe({ callback ->
            when (callback) {
                is RestCallback.Loading -> {
                    setState(State.LOADING)
                }
                is RestCallback.Error -> {
                    qrRequestDisposable = null
                    infoType = InfoType.WrongCode(callback.message, true)
                    setState(State.ERROR)
                }
                is RestCallback.Success -> {
                    qrRequestDisposable = null
                    // accessDenied is checked before location, so a denied response with location
                    // data still ends in ERROR.
                    val hasLocation = callback.data?.locationInfo != null

                    when {
                        callback.data?.accessDenied == true -> {
                            infoType = InfoType.WrongCode(callback.message)
                            setState(State.ERROR)
                        }
                        hasLocation -> {
                            val locationStr = callback.data?.locationInfo!!.mapGeoMessage()
                            // Carries the original string, so that onConfirmed can resend it with
                            // requiresConfirmation false.
                            infoType = InfoType.RequireLocationConfirm(qrCodeString, locationStr)
                            setState(State.INFO)
                        }
                        else -> {
                            infoType = InfoType.Success
                            setState(State.SUCCESS)
                        }
                    }
                }
            }
        }, { error ->
            qrRequestDisposable = null
            // A stream failure, as opposed to a RestCallback.Error, becomes a generic wrong-code
            // error.
            _L.d(TAG, "activateQrCode failed - $error")
            infoType = InfoType.WrongCode()
            setState(State.ERROR)
        })
    }

    /**
     * Joins country and city with ", " and skips nulls: a country alone gives "X", and both give
     * "X, Y". It then formats the ip and location into the confirm string, or returns an empty
     * string if the lookup returns null.
     */
    private fun GeoMessage.mapGeoMessage(): String {
        var location = ""

        if (country != null)
            location += country

        if (city != null) {
            if (location.isNotEmpty())
                location += ", "
            location += city
        }

        return ResourceUtils.string(R.string.qr_code_confirm, ip, location) ?: ""
    }

    override fun rejectLocation() {
        infoType = InfoType.LocationDenied
        setState(State.INFO)
    }

    override fun userLogin(into: AccountKey?) {
        // A null target falls back to the presenter's own account, with an empty domain.
        mView?.loginOrSwitchAccount(into ?: accountKey, "")
    }

    override fun switchUser(to: AccountKey?, domain: String) {
        mView?.loginOrSwitchAccount(to, domain)
    }

    override fun onConfirmed(confirmationQr: String) {
        // Re-enters the scan flow from INFO and skips the confirmation step.
        processQrCode(confirmationQr, false)
    }

    override fun onCancel() {
        setState(State.SCAN)
    }

    /*
    * helpers
    * */

    fun onCancelDialogClick() {
        setState(State.SCAN)
    }

    private fun wrongQr() {
        infoType = InfoType.WrongCode()
        setState(State.ERROR)
    }

    private fun getDomainError(qrCodeString: String): QrValidationResult {
        // Host lookups resolve only to accounts the user is already authorized in.
        return QrValidationResult.fromGuid(qrCodeString, accountKey.domain(), { host -> findProfileWithDomain(host) })
    }

    private fun findProfileWithDomain(domain: String): AccountKey? {
        // Returns the first authorized account whose domain equals the host, or null if none
        // matches.
        return ac.authorizedAccountKeys.find { it.domain() == domain }
    }

    fun setState(state: State) {
        // The state is recorded before the view check, so it survives a missing view and is
        // applied on onViewReady.
        currentState = state
        if (state == State.SCAN)
            infoType = null
        val mView = mView ?: return
        when (state) {
            State.SCAN -> {
                mView.setScanResult(QrCodeFragment.ScanResult.NO_RESULT)
                mView.setCameraCallbackActive(true)
                mView.setScanScreenVisibility(true)
                mView.hideInfoScreen()
            }
            State.INFO -> {
                mView.setScanResult(QrCodeFragment.ScanResult.SUCCESS)
                mView.setCameraCallbackActive(false)
                infoType?.let { this.mView?.showConfirmDialog(QrConfirmDialog.State.Info.from(it)) }
            }
            State.ERROR -> {
                mView.setScanResult(QrCodeFragment.ScanResult.ERROR)
                mView.setCameraCallbackActive(false)
                infoType?.let { mView.showConfirmDialog(QrConfirmDialog.State.Fail.from(it)) }
            }
            State.SUCCESS -> {
                mView.setScanResult(QrCodeFragment.ScanResult.NO_RESULT)
                // Success hides the scan screen but leaves the camera callback state untouched.
                mView.setScanScreenVisibility(false)
                infoType?.let { this.mView?.showConfirmDialog(QrConfirmDialog.State.Success.from(it)) }
            }
            State.LOADING -> {
                // Loading updates only the scan indicator, and the camera stays off from before
                // the request.
                mView.setScanResult(QrCodeFragment.ScanResult.LOADING)
            }
        }
    }

    enum class State {
        SUCCESS, ERROR, INFO, SCAN, LOADING
    }
}
