/*
 * Stores the service desk key per account through AccountController, always keyed by the
 * AccountKey given at construction.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey

class ServiceDeskKeyStoreImpl(
    private val accountKey: AccountKey,
    private val accountController: AccountController
) : ServiceDeskKeyStore {
    override var serviceDeskKey: String?
        get() = accountController.getServiceDeskKey(accountKey)
        set(value) {
            // Null assignments are dropped, so the stored key can be replaced but not cleared
            // through this property.
            if (value != null) {
                accountController.setServiceDeskKey(accountKey, value)
            }
        }
}
