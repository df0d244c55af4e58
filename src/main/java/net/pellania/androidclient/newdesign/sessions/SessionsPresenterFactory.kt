/*
 * Builds SessionsMediator for ViewModelProvider, passing the API and the non-null repository
 * through; a requested class that SessionsMediator cannot be assigned to throws
 * UnsupportedOperationException.
 */
package net.pellania.androidclient.newdesign.sessions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.service.SessionsNotificationInteractor

class SessionsPresenterFactory(private val sessionsApi: SessionsApi, private val sessionsRepo: SessionsNotificationInteractor) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(SessionsMediator::class.java)) {
            SessionsMediator(sessionsApi, sessionsRepo) as T
        } else {
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }
    }
}
