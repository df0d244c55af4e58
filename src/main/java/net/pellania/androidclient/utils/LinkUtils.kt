/*
 * Turns Linkify-detected links in a TextView into app-specific click spans, and opens the targets
 * they point to. The public assignLinkSpannables runs Linkify first. The TextView overload then
 * installs the movement method and passes the text to the CharSequence overload. That overload
 * replaces each URLSpan with a CommentTextLinkSpan routed to the matching listener of a
 * LinkClickHandlerBase, then hands the result to CommentEntry's task-link parsers. The handle*
 * functions are click targets: each returns early on a null activity, hides the keyboard, then
 * opens a fragment, intent or browser. External links outside the account's trusted domains can be
 * made to pass through a confirmation dialog first.
 */
package net.pellania.androidclient.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import java.util.Locale
import java.util.regex.Pattern
import net.pellania.androidclient.P
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common._L
import net.pellania.androidclient.delegates.LinkHandler
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.helpers.TextHelper
import net.pellania.androidclient.knowledge_base.present.content.spans.RoundedBackSpan
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.entry.comment.CommentEntry
import net.pellania.androidclient.ui.view.LinkClickHandlerBase
import net.pellania.androidclient.ui.view.OnLinkClickedListener
import net.pellania.androidclient.utils.span.CommentTextLinkSpan
import net.pellania.common.Constant
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

object LinkUtils {

    private const val TAG = "LinkUtils";

    /**
     * Exposes the Context extension of the same name to Java as a static call.
     */
    @JvmStatic
    fun LinkHandler(context: Context, accountKey: AccountKey, cc: CacheController): LinkClickHandlerBase {
        return context.LinkHandler(accountKey, cc)
    }

    @JvmStatic
    fun handleFormLink(accountKey: AccountKey, activity: FragmentActivity?, formLink: String, cc: CacheController) {
        if (activity == null) {
            return
        }

        ViewUtils.hideKeyboard(activity.window.decorView)

        val parts = formLink.split("#uf".toRegex()).toTypedArray()
        if (parts.size == 2) {
            val taskId: Int
            try {
                // A non-numeric suffix such as "#ufabc" is logged and the method returns without
                // opening a form.
                taskId = Integer.parseInt(parts[1])
            } catch (nfe: NumberFormatException) {
                _L.w(TAG, nfe, "parseExplicitTaskLinks, unable to parse task link %s", formLink)
                return
            }
            FragmentUtils.openCreateFormFragment(accountKey, taskId, activity.supportFragmentManager, cc, P.getUserComponentStatic(accountKey).formDataCalculatorFactory(), activity)
        }
    }

    @JvmStatic
    fun handleTaskLink(accountKey: AccountKey, context: FragmentActivity?, taskLink: Long, commentId: Long?) {
        if (context == null) {
            return
        }
        ViewUtils.hideKeyboard(context.window.decorView)

        // commentId may be null and is passed through unchanged to TaskFragmentNd.newInstance.
        FragmentUtils.openFragment(
            TaskFragmentNd.newInstance(accountKey, taskLink, commentId),
            context.supportFragmentManager,
            R.animator.nd_slide_in_from_right,
            R.animator.nd_slide_out_from_left)
    }

    @JvmStatic
    fun handlePhoneLink(context: Activity?, phoneLink: String?) {
        if (context == null) {
            return
        }
        ViewUtils.hideKeyboard(context.window.decorView)
        // The possibly null phoneLink is passed to IntentHelper without checking it here.
        IntentHelper.sendPhoneCallIntent(context, phoneLink)
    }

    @JvmStatic
    fun handleEmailLink(context: Activity?, emailLink: String?) {
        if (context == null) {
            return
        }

        ViewUtils.hideKeyboard(context.window.decorView)
        // As with phone links, a null emailLink is not checked here.
        IntentHelper.sendEmailIntent(context, emailLink)
    }

    @JvmStatic
    fun handleHttpLink(context: Context?, httpLink: String?) {
        if (context == null) {
            return
        }
        if (httpLink == null) {
            _L.d(TAG, "handleHttpLink, can't be opened, link is null")
            return
        }
        // openBrowser needs an Activity to start the intent, so any other kind of Context drops
        // the link silently.
        if (context !is Activity) {
            return
        }

        openBrowser(context, httpLink);
    }

    /**
     * Shows a warning with the target URL before leaving the app. The positive button forwards the
     * URL to onClick; Cancel does nothing.
     */
    private fun showLinkDialog(context: Activity, url: String, onClick: OnLinkClickedListener) {
        val message: CharSequence = ResourceUtils.string(R.string.leaving_zenviren_warning, url)
            val str_message: SpannableStringBuilder = SpannableStringBuilder(message)
            // The span is placed on the first http-pattern match anywhere in the formatted
            // message.
            val httpLinkPattern = Regex(Constant.httpLinkPattern.pattern())
            val res = httpLinkPattern.find(str_message)
            if (res != null) {
                val urlSpan = URLSpan(url)
                val httpLinkStart: Int = res.range.first
                // Kotlin's IntRange.last is inclusive while setSpan's end is exclusive, so a match
                // covering 10..24 gives an end of 25.
                val httpLinkEnd = res.range.last + 1
                str_message.setSpan(urlSpan, httpLinkStart, httpLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            AlertDialog.Builder(context, R.style.CommonAlertDialog)
                    .setPositiveButton(R.string.go_to) { dialog, which -> onClick.onLinkClicked(url) }
                    .setNegativeButton(R.string.cancel) { dialog, which -> }
                    .setTitle(net.pellania.resources.R.string.you_are_leaving_zenviren)
                    .setMessage(str_message)
                    .create()
                    .show()
        }

    private fun openBrowser(context: Activity, httpLink: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(httpLink))
        // Tags the request with this app's package name, so a browser that honours the extra can
        // reuse one window for links from this app.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A device with no app able to view the URI only logs the failure; the click has no
            // visible effect.
            _L.w(TAG, e, "Activity was not found for intent, $intent")
        }
    }

    private fun getFormLinkPattern(baseUrl: String) =
        if (baseUrl == "https://app.example") {
            Pattern.compile("(https|http)://(app.example|dev.app.example)/t#uf[0-9]+")
        } else {
            Pattern.compile("$baseUrl/t#uf[0-9]+")
        }

    /**
     * The branch order decides each link's kind: mailto, tel, #kb, form link, then everything else
     * as http. The first three are case-insensitive prefix checks.
     */
    private fun assignLinkSpannables(
        text: CharSequence, activity: Activity, baseUrl: String,
        httpLinkClickListener: OnLinkClickedListener,
        emailLinkClickListener: OnLinkClickedListener,
        phoneLinkClickListener: OnLinkClickedListener,
        taskLinkClickListener: OnLinkClickedListener,
        formLinkClickListener: OnLinkClickedListener,
        shouldShowWarningDialog: Boolean,
        ac: AccountController,
        knowledgeBaseLinkListener: OnLinkClickedListener
    ): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(text)
        // The span array is read once, but start and end are fetched per span inside the loop.
        // Spans move with the #kb text replacements, so later positions stay correct.
        val spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length, URLSpan::class.java)

        val formLinkPattern = getFormLinkPattern(baseUrl)

        for (span in spans) {
            val urlStart = spannableStringBuilder.getSpanStart(span)
            val urlEnd = spannableStringBuilder.getSpanEnd(span)
            var url = span.url

            if (url.lowercase(Locale.ROOT).startsWith("mailto:")) {
                spannableStringBuilder.removeSpan(span)
                spannableStringBuilder.setSpan(
                    CommentTextLinkSpan(url, emailLinkClickListener),
                    urlStart,
                    urlEnd,
                    0
                )
            } else if (url.lowercase(Locale.ROOT).startsWith("tel:")) {
                spannableStringBuilder.removeSpan(span)
                spannableStringBuilder.setSpan(
                    CommentTextLinkSpan(url, phoneLinkClickListener),
                    urlStart,
                    urlEnd,
                    0
                )
            } else if (url.lowercase(Locale.ROOT).startsWith("#kb")) {
                spannableStringBuilder.removeSpan(span)
                // A space and a thin space are added on each side as padding for the rounded
                // background. A 5-character title becomes 9 characters.
                val content = SpannableString(" \u2009${spannableStringBuilder.subSequence(urlStart, urlEnd)}\u2009 ")
                val fullUrl = "$baseUrl/t$url"
                // A tap goes to the knowledge-base handler; the text is link-coloured but not
                // underlined, as it sits on the rounded background.
                content.setSpan(object : CommentTextLinkSpan(fullUrl, knowledgeBaseLinkListener) {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ds.linkColor
                    }
                }, 0, content.length, 0)
                content.setSpan(
                    RoundedBackSpan(ResourceUtils.getColor(R.color.kb_bg_link), ResourceUtils.dimensionF(R.dimen.dp_16), 0, 0, ResourceUtils.getColor(R.color.kb_outline_link), ResourceUtils.dimension(R.dimen.thin_line)),
                    0,
                    content.length,
                    0
                )
                // The original span was removed above, so only the new spans on content cover the
                // replaced range.
                spannableStringBuilder.replace(urlStart, urlEnd, content)
            } else if (formLinkPattern.matcher(url).find()) {
                spannableStringBuilder.removeSpan(span)
                spannableStringBuilder.setSpan(
                    CommentTextLinkSpan(url, formLinkClickListener),
                    urlStart,
                    urlEnd,
                    0
                )
            } else {
                if (url.lowercase(Locale.ROOT).startsWith("www.")) {
                    url = "http://$url"
                }
                val linkSplit = url.split("://".toRegex()).toTypedArray()
                if (linkSplit.size > 1) {
                    url = linkSplit[0].lowercase(Locale.ROOT) + url.substring(linkSplit[0].length)
                }
                val linkLength = url.length
                // The difference is the count of trailing characters that TextHelper's length
                // leaves out. For example, a 25-character URL with a helper result of 23 drops 2
                // characters from both the URL and the span end.
                val formattedUrlLinkLength = linkLength - TextHelper.getFormattedUrlLinkLength(url)
                // indexIsBiggerThanPrevious holds the new exclusive end of the span in the text.
                var indexIsBiggerThanPrevious = urlEnd - formattedUrlLinkLength
                url = url.substring(0, url.length - formattedUrlLinkLength)

                //If the link ends with ')'
                //that means the link is written in parenthesis
                //we need to remove the ')' closing parenthesis
                if (url.length > 1 && url.endsWith(")")) {
                    if (!url.contains("(")) {
                        url = url.substring(0, url.length - 1)
                        indexIsBiggerThanPrevious--
                    }
                }
                spannableStringBuilder.removeSpan(span)

                // url_ fixes the final value of the mutable url for the dialog lambda.
                val url_ = url
                // A trusted host, or turned-off warnings, links directly. Otherwise a tap opens
                // showLinkDialog, which calls the http listener only after confirmation.
                if (isLinkSafe(url_, ac) || !shouldShowWarningDialog) {
                    spannableStringBuilder.setSpan(
                        CommentTextLinkSpan(url_, httpLinkClickListener),
                        urlStart,
                        indexIsBiggerThanPrevious,
                        0
                    )
                } else {
                    spannableStringBuilder.setSpan(
                        CommentTextLinkSpan(
                            url_
                        ) { showLinkDialog(activity, url_, httpLinkClickListener) },
                        urlStart,
                        indexIsBiggerThanPrevious,
                        0
                    )
                }
            }
        }

        // Task links are added after the URL spans: explicit task links first, then internal ones.
        // The !! turns a null result into a NullPointerException.
        val explicitTaskLinks = CommentEntry.parseExplicitTaskLinks(baseUrl, spannableStringBuilder, taskLinkClickListener)
        return CommentEntry.parseTaskInternalLinks(explicitTaskLinks, baseUrl, taskLinkClickListener)!!
    }

    private fun assignLinkSpannables(
        textView: TextView,
        baseUrl: String,
        httpLinkClickListener: OnLinkClickedListener,
        emailLinkClickListener: OnLinkClickedListener,
        phoneLinkClickListener: OnLinkClickedListener,
        taskLinkClickListener: OnLinkClickedListener,
        formLinkClickListener: OnLinkClickedListener,
        shouldShowWarningDialog: Boolean,
        ac: AccountController,
        knowledgeBaseLinkListener: OnLinkClickedListener
    ) {
        // Without this movement method the spans would not receive taps. The TextView's context
        // must itself be an Activity, or the cast below throws.
        textView.movementMethod = SelectAndLinkMovementMethod.getInstance()
        val text = textView.text
        val activity = textView.context as Activity

        textView.text = assignLinkSpannables(text, activity, baseUrl,
            httpLinkClickListener, emailLinkClickListener,
            phoneLinkClickListener, taskLinkClickListener, formLinkClickListener, shouldShowWarningDialog, ac, knowledgeBaseLinkListener
        )
    }

    /*
        Assigns spannables
     */
    @JvmStatic
    fun assignLinkSpannables(
        textView: TextView,
        baseUrl: String,
        linkClickHandler: LinkClickHandlerBase,
        shouldShowWarningDialog: Boolean,
        ac: AccountController
    ) {
        Linkify.addLinks(textView, Constant.emailPattern, "mailto:")
        Linkify.addLinks(textView, Constant.httpLinkPattern, "")
        Linkify.addLinks(textView, Constant.telPattern, "tel:")
        assignLinkSpannables(textView, baseUrl,
            linkClickHandler.httpLinkClickListener,
            linkClickHandler.emailLinkClickListener,
            linkClickHandler.phoneLinkClickListener,
            linkClickHandler.taskLinkClickListener,
            linkClickHandler.formLinkClickListener,
            shouldShowWarningDialog,
            ac,
            linkClickHandler.knowledgeBaseClickedListener
        )
    }

    /**
     * A URI with no host, such as mailto or a relative path, counts as untrusted. The host must
     * equal a listed domain exactly, so unlisted subdomains fail. Any exception, including a null
     * domain list hitting !!, yields false.
     */
    private fun isLinkSafe(url: String, ac: AccountController): Boolean {
        try {
            val uri = Uri.parse(url) ?: return false
            val host = uri.host ?: return false
            val trustedDomains = UrlProvider.getTrustedDomains(ac)
            return trustedDomains!!.contains(host)
        } catch (e: Exception) {
            return false
        }
    }
}
