/*
 * Watches the current user's state and tells the attached view which screen to show on each
 * emitted state. On the first onViewReady only, it subscribes to AppStateInteractor's user state
 * flow in viewModelScope, so collection is tied to the presenter's lifetime rather than to a
 * single view. Its Factory builds the presenter with the injected user id for the ViewModel
 * provider.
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

private const val TAG = "UserFlowPresenter"

/**
 * View Model which represents logout\login state of application
 */
class UserFlowPresenter (
    private val currentUserId: Int,
    private val appStateInteractor: AppStateInteractor
) : PresenterBase<UserFlowPresenter.View>() {

    /**
     * Guards the subscription so that a later onViewReady does not start a second collector on the
     * same flow.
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
        appStateInteractor.getUserStateFlow(currentUserId)
            .onEach { state ->
                _L.d(TAG, "showLogoutScreen: " + currentUserId + ", " + state)
                // Blocked shows the blocked screen, Active does nothing, and every other state
                // falls through to the logout screen. When mView is null, no view is attached and
                // the emission has no effect.
                if (state == UserState.Blocked) {
                    mView?.showBlockedUserScreen(currentUserId)
                } else if (state == UserState.Active) {
                    // Nothing.
                } else {
                    mView?.showLogoutScreen(currentUserId)
                }
            }
            .launchIn(viewModelScope)
    }

    class Factory @Inject constructor(
        @UserId private val currentUserId: Int,
        private val appStateInteractor: AppStateInteractor
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(UserFlowPresenter::class.java)) {
                return UserFlowPresenter(
                    currentUserId,
                    appStateInteractor
                ) as T
            }
            // Any class not assignable from UserFlowPresenter is rejected here rather than
            // returning a wrong type.
            throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
        }
    }

    interface View: MvpContract.View {
        fun showLogoutScreen(userId: Int)
        fun showBlockedUserScreen(userId: Int)
    }
}
