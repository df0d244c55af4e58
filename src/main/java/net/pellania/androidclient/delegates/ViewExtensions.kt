/*
 * Extension functions that let any Context find its hosting DeepLinkActivity and build a
 * link-click handler. LinkHandler returns an anonymous LinkClickHandlerBase whose callbacks either
 * pass the clicked link to LinkUtils or parse it and hand it to the activity. Each callback looks
 * up the activity through mainActivity() at click time, so a handler built from a wrapped context
 * still reaches the activity beneath it.
 */
package net.pellania.androidclient.delegates

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri

import net.pellania.androidclient.OldUtils
import net.pellania.androidclient.common._L
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.activity.DeepLinkActivity
import net.pellania.androidclient.ui.view.LinkClickHandlerBase
import net.pellania.androidclient.utils.LinkUtils
import net.pellania.common.core.account.AccountKey

// Unwraps ContextWrapper chain until a DeepLinkActivity is found
fun Context.mainActivity(): DeepLinkActivity? =
    when (this) {
        is DeepLinkActivity -> this
        is ContextWrapper -> this.baseContext.mainActivity()
        else -> {
            // Reached when the wrapper chain ends in a Context that is neither a wrapper nor the
            // activity; the handlers below then receive null.
            _L.fd(javaClass.simpleName, "Context attached is not DeepLinkActivity")
            null
        }
    }

fun Context.LinkHandler(accountKey: AccountKey, cc: CacheController): LinkClickHandlerBase {
    return object : LinkClickHandlerBase() {
        override fun onHttpLinkClicked(link: String?) =
            LinkUtils.handleHttpLink(context = this@LinkHandler, httpLink = link)

        /**
         * Expects a non-null link, and the phone handler below does too.
         */
        override fun onEmailLinkClicked(link: String?) {
            LinkUtils.handleEmailLink(mainActivity(), link!!)
        }

        override fun onPhoneLinkClicked(link: String?) {
            LinkUtils.handlePhoneLink(mainActivity(), link!!)
        }

        override fun onTaskLinkClicked(url: String) {
            val uri: Uri = Uri.parse(url)
            // A URL without a task id ends the click silently, while a missing note id is passed
            // on as null.
            val taskId: Long = OldUtils.extractTaskIdFromUri(uri) ?: return
            val noteId: Long? = OldUtils.extractNoteIdFromUri(uri)
            LinkUtils.handleTaskLink(
                accountKey = accountKey,
                context = mainActivity(),
                taskLink = taskId,
                commentId = noteId
            )
        }

        override fun onFormLinkClicked(link: String?) {
            // A null link returns before LinkUtils is called.
            LinkUtils.handleFormLink(accountKey, mainActivity(), link ?: return, cc)
        }

        override fun onKnowledgeBaseClicked(link: String?) {
            // Wraps the link in an ACTION_VIEW intent so OldUtils can extract and verify it; an
            // unverified link returns, and a missing activity skips handleKbLink.
            val uri = OldUtils.extractAndVerifyUri(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                ?: return
            mainActivity()?.handleKbLink(uri)
        }
    }
}
