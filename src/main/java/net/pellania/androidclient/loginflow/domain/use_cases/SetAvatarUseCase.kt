/*
 * Sets a person's avatar through the repository on the IO scheduler and reduces the reply to a
 * Boolean.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import io.reactivex.Single

import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.loginflow.data.AuthorizationRepository
import net.pellania.androidclient.loginflow.domain.SetAvatarParams

class SetAvatarUseCase(
        private val schedulers: SchedulerProvider,
        private val repository: AuthorizationRepository,
        private val cookieValue: String,
        private val personCookieValue: String,
        private val personId: Int,
        private val fileGuid: String?,
        private val size: Int) : AuthorizationSingleUseCase<Boolean> {
    override fun launch(): Single<Boolean> {
        val params = SetAvatarParams(cookieValue, personCookieValue, personId, fileGuid, 0, 0, size)

        // The result is true only when the reply has data with no error and with cookies. A failed
        // repository Single is passed on as an error, not as false.
        return repository.setAvatar(params)
                .flatMap { input ->
                    val data = input.data
                    Single.just(
                            (data != null && data.error == null && data.cookies != null)
                    )
                }
                .subscribeOn(schedulers.io())
    }
}
