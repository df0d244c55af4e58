/*
 * Supplies QrCodePresenter to ViewModelProvider and passes along the account key and the
 * dependencies held in its constructor. The presenter is created only when QrCodePresenter is
 * assignable to the requested class. Any other class makes create throw
 * UnsupportedOperationException.
 */
package net.pellania.androidclient.newdesign.qr_code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.network.requests.activate_qr_code.ActivateQrCodeApiUseCase
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

internal class QrCodePresenterFactory(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val api: ActivateQrCodeApiUseCase,
    private val ac: AccountController
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(QrCodePresenter::class.java))
            @Suppress("UNCHECKED_CAST")
            return QrCodePresenter(accountKey, cc, api, ac) as T

        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}
