/*
 * Watches the current user's state once its view first attaches, and asks the view to show the
 * logout screen for each emitted state other than Active. Collection runs in viewModelScope, so it
 * lasts until the presenter is cleared rather than ending when the view detaches. The nested
 * Factory builds the presenter from the injected user id and interactor.
 */
package net.pellania.androidclient.newdesign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.pellania.androidclient.common._L
import net.pellania.common.dagger.UserId
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.UserState

private const val TAG = "LogoutPresenter"

class LogoutPresenter(
    private val currentUserId: Int,
    private val appStateInteractor: AppStateInteractor
) : PresenterBase<LogoutPresenter.View>() {

    interface View : MvpContract.View {
        fun showLogoutScreen(userId: Int)
    }

    /**
     * This guard keeps re-attachments from starting a second collector, which would report each
     * state twice.
     */
    private var firstAttach = true
    override fun onViewReady(view: View) {
        super.onViewReady(view)

        if (firstAttach) {
            firstAttach = false
            onFirstAttach()
        }
    }

    private fun onFirstAttach() {
        appStateInteractor.getUserStateFlow(currentUserId).onEach { state ->
            _L.d(TAG, "showLogoutScreen: $currentUserId, $state")
            if (state != UserState.Active) {
                // While no view is attached, mView is null and the event is dropped, not held for
                // later.
                mView?.showLogoutScreen(currentUserId)
            }
        }.launchIn(viewModelScope)
    }

    class Factory @Inject constructor(@UserId private val currentUserId: Int,
                                      private val appStateInteractor: AppStateInteractor
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                // Only LogoutPresenter or its supertypes can be built. Any other class throws.
                modelClass.isAssignableFrom(LogoutPresenter::class.java) -> LogoutPresenter(currentUserId, appStateInteractor) as T
                else -> throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }
}
