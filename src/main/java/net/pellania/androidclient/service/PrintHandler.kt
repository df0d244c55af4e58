/*
 * Turns print-request broadcasts into system print jobs for one account. Construction registers a
 * receiver for the print intent's action. On receipt, the helper builds a document adapter from
 * the intent and the cookie store, and its callback starts a print job from the activity currently
 * on screen. When the wrapped adapter reports completion, a print-finished broadcast goes back to
 * the uid that sent the request. start and stop pair registration with unregistration on the
 * shared broadcaster.
 */
package net.pellania.androidclient.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import javax.inject.Inject
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.PrintHelper
import net.pellania.androidclient.newdesign.adapters.PrintDocumentAdapterWrapper
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.resources.R

@UserScope
class PrintHandler @Inject constructor(
    private val context: Context,
    private val accountKey: AccountKey,
    private val broadcaster: Broadcaster,
    private val cookieStore: CookieStore,
) {
    private val printReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PrintHelper.preparePrintAdapter(
                accountKey,
                context,
                intent,
                cookieStore
            ) { adapter ->
                val recipientUid = Broadcaster.unpackRecipientUid(intent)
                executePrintJob(adapter, recipientUid)
            }
        }
    }

    init {
        start()
    }

    fun start() {
        // The filter matches on the action of the intent that PrintHelper builds, so any broadcast
        // carrying that action reaches this receiver.
        broadcaster.registerReceiver(
            printReceiver,
            IntentFilter(PrintHelper.getPrintIntent(null).action)
        )
    }

    fun stop() {
        broadcaster.unregisterReceiver(printReceiver)
    }

    private fun executePrintJob(printDocumentAdapter: PrintDocumentAdapter?, senderUid: String) {
        // A null adapter means nothing could be prepared, so the request is dropped without a
        // finished broadcast.
        printDocumentAdapter ?: return
        val printCompleteAdapter =
            PrintDocumentAdapterWrapper(printDocumentAdapter) {
                // The callback given to the wrapper addresses the finished intent to senderUid,
                // the recipient unpacked from the original request.
                broadcaster.send(PrintHelper.getPrintFinishedIntent(), senderUid)
            }
        // PrintManager prints only from an activity: the one on screen.
        val activity = context.appComponent().shareManager().currentActivity ?: return
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val jobName = ResourceUtils.string(R.string.app_name)
        printManager.print(jobName, printCompleteAdapter, PrintAttributes.Builder().build())
    }
}
