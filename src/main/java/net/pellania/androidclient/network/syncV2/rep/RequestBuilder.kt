/*
 * Completes an outgoing request envelope before it is sent. It always stamps a fresh id from the
 * user-scoped RequestIdCounter. It fills each header field the caller left null from the account
 * key, device info, client prefs and the stores holding cache signs and the person-project stamp.
 * As a user-scoped class, it reads the stores of one signed-in user.
 */
package net.pellania.androidclient.network.syncV2.rep

import javax.inject.Inject
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.contract.data.RequestData
import net.pellania.contract.requests.ClientRequest

@UserScope
class RequestBuilder
@Inject constructor(
    private val clientPrefs: ClientPrefs,
    private val accountKey: AccountKey,
    private val requestIdCounter: RequestIdCounter,
    private val systemInfo: SystemInfo,
    private val formStore: ProjectFormLocalStore,
    private val personStore: PersonLocalStore,
    private val personProjectStampStore: PersonProjectStampStore
) {
    // Mutates requestData.data in place and returns the same object, so either reference can be
    // used afterwards. The request id is overwritten on every call, while each other field keeps
    // any value the caller set. For example, a request built with accountId 7 keeps 7 instead of
    // taking accountKey.userId. A field whose source is itself null stays null.
    fun <T : ClientRequest> fill(requestData: RequestData<T>): RequestData<T> {
        val data = requestData.data
        data.requestId = requestIdCounter.next()
        if (data.personProjectStamp == null) {
            data.personProjectStamp = personProjectStampStore.personProjectStamp
        }
        if (data.accountId == null) {
            data.accountId = accountKey.userId
        }
        if (data.isAutomatic == null) {
            data.isAutomatic = systemInfo.appIsForeground
        }
        if (data.formatVersion == null) {
            data.formatVersion = clientPrefs.formatVersion
        }
        if (data.apiSign == null) {
            data.apiSign = clientPrefs.apiSign
        }
        if (data.locale == null) {
            data.locale = systemInfo.localeType
        }
        if (data.timeZoneSpan == null) {
            data.timeZoneSpan = systemInfo.timeZoneSpan
        }
        if (data.projectCacheSign == null) {
            data.projectCacheSign = formStore.projectCacheSign
        }
        if (data.personCacheSign == null) {
            data.personCacheSign = personStore.personCacheSign
        }
        if (data.formCacheSign == null) {
            data.formCacheSign = formStore.formCacheSign
        }

        return requestData
    }
}
