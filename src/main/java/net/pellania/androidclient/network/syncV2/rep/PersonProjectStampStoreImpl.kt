/*
 * Stores the person-project stamp per account through AccountController, always keyed by the
 * AccountKey given at construction.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey

class PersonProjectStampStoreImpl(
    private val accountKey: AccountKey,
    private val accountController: AccountController
) : PersonProjectStampStore {
    override var personProjectStamp: String?
        get() = accountController.getCacheStamp(accountKey)
        set(value) {
            // Assigning null is ignored, so a stored stamp can be replaced but never cleared
            // through this property.
            if (value != null) {
                accountController.setCacheStamp(accountKey, value)
            }
        }
}
