/*
 * Creates RestApi instances for the injected AccountKey. It holds every shared dependency,
 * injected once, and passes them unchanged into a new RestApiBaseImpl on each call. Only the
 * request type and the request class vary between calls, so callers supply just a
 * RequestQueueItem.Type. The OkHttpClient used is the one qualified with @OldClient.
 */
package net.pellania.androidclient.network.api.data

import com.fasterxml.jackson.core.JsonFactory

import javax.inject.Inject

import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.domain.RestApi
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.OldClient

import okhttp3.OkHttpClient

class RestApiFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val ac: AccountController,
    @OldClient val okHttpClient: OkHttpClient,
    private val jFactory: JsonFactory,
    private val pm: PreferencesManager,
    private val updateUnreadCountBadgeUseCase: UpdateUnreadCountBadgeUseCase,
    private val broadcaster: Broadcaster,
    private val tlcFactory: TaskListCalculatorFactory,
    private val tcFactory: TaskCalculatorFactory,
    private val cookieStore: CookieStore
) {
    /**
     * Each call builds a fresh RestApiBaseImpl instead of reusing one, so two calls with the same
     * type return separate objects. The caller's type argument chooses InputRequest, and nothing
     * here checks it against type.
     */
    fun <InputRequest: BaseRequest> create(type: RequestQueueItem.Type): RestApi<InputRequest, GeneralParseResult> = RestApiBaseImpl<InputRequest>(accountKey, type, cc, ac, okHttpClient, jFactory, pm, updateUnreadCountBadgeUseCase, broadcaster, tlcFactory, tcFactory, cookieStore)
}
