/*
 * Keeps one UserComponent per AccountKey. ComponentsHolder calls onCreateComponent under its write
 * lock when a key is first requested, and it calls onDestroy when remove or removeAll drops that
 * key.
 */
package net.pellania.androidclient.di.user

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import net.pellania.androidclient.di.app.AppComponent
import net.pellania.androidclient.di.tools.ComponentsHolder
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.common.core.account.AccountKey

class UserComponentsHolder(
    private val injector: InjectorImpl,
    private val appComponent: AppComponent
): ComponentsHolder<AccountKey, UserComponent>() {

    companion object {
        private const val TAG = "UserComponentsHolder"
    }

    /**
     * Calling networkCallback() and printHandler() after build obtains both when the component is
     * created rather than on first use.
     */
    override fun onCreateComponent(key: AccountKey): UserComponent {
        return DaggerUserComponent.builder()
            .accountKey(key)
            .appComponent(appComponent)
            .injector(injector)
            .build()
            .also { it.networkCallback(); it.printHandler() }
    }

    /**
     * Stops and cancels running work before it closes the directory manager and the database.
     */
    override fun onDestroy(component: UserComponent) {
        component.networkCallback().stop()
        component.printHandler().stop()
        component.coroutineScope().cancel()
        // the sync repository is itself a coroutine scope
        (component.syncRepository() as CoroutineScope).cancel()
        component.dirManager().close()
        component.dataBase().close()
    }
}
