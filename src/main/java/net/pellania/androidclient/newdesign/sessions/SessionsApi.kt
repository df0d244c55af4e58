/*
 * Wraps three REST calls about the sessions of the account in accountKey: getActiveSessions sends
 * a person-details request, logoutFromSession ends one session by its GUID, and
 * logoutFromAllSessions ends all of them. Each method builds its request from accountKey.userId
 * and the injected systemInfo, passes it to the matching use case's getData, and returns that
 * Observable with subscribeOn and observeOn applied. No state is kept between calls, so the
 * methods can be called in any order.
 */
package net.pellania.androidclient.newdesign.sessions

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.api.domain.RestApiUseCase
import net.pellania.androidclient.network.requests.person_details_get.GetPersonDetailApiUseCase
import net.pellania.androidclient.network.requests.person_details_get.GetPersonDetailsRequest
import net.pellania.androidclient.network.requests.person_details_get.GetPersonDetailsResponse
import net.pellania.androidclient.network.requests.person_logout.LogoutSessionApiUseCase
import net.pellania.androidclient.network.requests.person_logout.LogoutSessionRequest
import net.pellania.androidclient.network.requests.person_logout.LogoutSessionResponse
import net.pellania.androidclient.network.requests.person_logout_all.LogoutAllSessionsRequest
import net.pellania.androidclient.network.requests.person_logout_all.LogoutAllSessionsResponse
import net.pellania.androidclient.network.requests.person_logout_all.LogoutAllSessionsUseCase
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.common.core.account.AccountKey

/**
 * All five dependencies are injected once and never reassigned, so every request from one instance
 * carries the same user id and system info.
 */
class SessionsApi @Inject constructor(
    private val accountKey: AccountKey,
    private val sessionsApi: GetPersonDetailApiUseCase,
    private val sessionLogoutApi: LogoutSessionApiUseCase,
    private val allSessionsLogoutApi: LogoutAllSessionsUseCase,
    private val systemInfo: SystemInfo
) {

    /**
     * Defaults subscribe on Schedulers.io() and deliver on the Android main thread; callers can
     * pass other schedulers, for example to run synchronously.
     */
    fun getActiveSessions(
        subscribeOn: Scheduler = Schedulers.io(),
        observeOn: Scheduler = AndroidSchedulers.mainThread()
    ): Observable<RestCallback<GetPersonDetailsResponse>> {
        val request = GetPersonDetailsRequest(
            accountKey.userId,
            systemInfo
        )

        // observeOn comes after subscribeOn, so the caller's callbacks run on observeOn while the
        // use case's work starts on subscribeOn.
        return sessionsApi
            .getData(request)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
    }

    /**
     * sessionGuid is passed into the request unchanged and picks the single session to end.
     */
    fun logoutFromSession(
        sessionGuid: CharSequence,
        subscribeOn: Scheduler = Schedulers.io(),
        observeOn: Scheduler = AndroidSchedulers.mainThread()
    ): Observable<RestCallback<LogoutSessionResponse>> {
        val request = LogoutSessionRequest(
           accountKey.userId,
            sessionGuid,
            systemInfo
        )

        return sessionLogoutApi
            .getData(request)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
    }

    /**
     * Unlike logoutFromSession this request names no session, only the user id and system info.
     */
    fun logoutFromAllSessions(
        subscribeOn: Scheduler = Schedulers.io(),
        observeOn: Scheduler = AndroidSchedulers.mainThread()
    ): Observable<RestCallback<LogoutAllSessionsResponse>> {
        val request = LogoutAllSessionsRequest(
            accountKey.userId,
            systemInfo
        )

        return allSessionsLogoutApi
            .getData(request)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
    }



}
