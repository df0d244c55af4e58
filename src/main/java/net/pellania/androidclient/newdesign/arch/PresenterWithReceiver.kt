package net.pellania.androidclient.newdesign.arch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.common.core.account.AccountKey

/**
 * A presenter of one account's screen that listens to the app's broadcasts with the actions of
 * [getIntentFilterActions]. It starts listening when its first view is ready and stops when it is
 * destroyed; intents packed with another account's key are not passed on.
 */
abstract class PresenterWithReceiver<V : MvpContract.View>(
    val accountKey: AccountKey,
    private val broadcaster: Broadcaster
) : PresenterBase<V>() {

    private var receiver: BroadcastReceiver? = null

    open fun getIntentFilterActions(): Array<String> = emptyArray()

    open fun onIntentReceive(intent: Intent) {}

    override fun onViewReady(view: V) {
        super.onViewReady(view)
        if (receiver == null) {
            val filter = IntentFilter()
            getIntentFilterActions().forEach { filter.addAction(it) }
            val newReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent ?: return
                    val intentAccountKey = IntentHelper.unpackAccountKey(intent)
                    if (intentAccountKey != null && intentAccountKey != accountKey) return
                    onIntentReceive(intent)
                }
            }
            receiver = newReceiver
            broadcaster.registerReceiver(newReceiver, filter)
        }
    }

    override fun onDestroy() {
        receiver?.let { broadcaster.unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }
}
