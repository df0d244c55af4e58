/*
 * Builds StartActionHandler instances through dependency injection. The account key and the shared
 * services come from the injector. The activity and fragment manager depend on the current screen,
 * so they are supplied to create at call time.
 */
package net.pellania.androidclient.ui.fragment.root

import android.app.Activity
import androidx.fragment.app.FragmentManager
import javax.inject.Inject
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountKey

class StartActionHandlerFactory @Inject constructor(
        private val accountKey: AccountKey,
        private val cc: CacheController,
        private val formDataCalculatorFactory: FormDataCalculatorFactory,
        private val broadcaster: Broadcaster,
        private val ac:AccountController,
        private val appInteractor: AppInteractor
) {

    /**
     * Each call returns a new handler bound to the given activity and fragment manager. Nothing is
     * cached between calls.
     */
    fun create(activity: Activity, fragmentManager: FragmentManager): StartActionHandler {
        return StartActionHandler(
            accountKey,
            activity,
            fragmentManager,
            cc,
            formDataCalculatorFactory,
            broadcaster,
            ac,
            appInteractor
        )
    }
}
