package net.pellania.androidclient.utils

import android.app.Application
import android.content.Context
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey

/**
 * Sets the support chat up for the account the main screen opens with.
 */
class ServiceDescIniter(
    private val appContext: Context,
    private val ac: AccountController
) {
    fun init(accountKey: AccountKey) {
        ServiceDeskUtils.initServiceDesk(appContext as Application, accountKey, ac)
    }
}
