/*
 * Shows a people-search web page inside a WebView that carries a given account's cookies.
 * newInstance stores the account key and the search URL in the fragment arguments. onCreateView
 * replaces the WebView's cookies with those of that account, then either loads the URL or restores
 * the history saved by onSaveInstanceState. The progress bar stays until the client reports a
 * finished page. Back presses step through the WebView history unless the screen's own back button
 * forced a close.
 */
package net.pellania.androidclient.newdesign.add_people.partners

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.service.cookies.injectCookies
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class SearchPeopleWebViewFragment: BaseFragmentNd() {
    companion object {
        private const val TAG = "AddPeopleWebViewFragment"
        private const val URL_EXTRA = "URL_EXTRA"
        /**
         * Resolved once from resources when the companion object is initialised.
         */
        private val SEARCH_URL = ResourceUtils.string(R.string.search_people_url)
        fun newInstance(accountKey: AccountKey) = SearchPeopleWebViewFragment().also {
            it.accountKey = accountKey
            // Setting the account key has created the arguments bundle, which keeps the URL too.
            it.arguments?.putString(URL_EXTRA, SEARCH_URL)
        }
    }

    /**
     * Set only by the screen's own back button, so that onBackPressed skips the WebView history
     * and returns false.
     */
    private var shouldForceClose = false
    private var mProgressBar: View? = null
    private var mWebView: WebView? = null
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(net.pellania.androidclient.R.layout.add_partners_web_view_activity, container, false)
        v.findViewById<View>(net.pellania.androidclient.R.id.add_partners_web_view_back_button).setOnClickListener {
            shouldForceClose = true
            activity?.onBackPressed()
        }
        mProgressBar = v.findViewById<View>(net.pellania.androidclient.R.id.add_partners_progress_bar).also { pb ->
            pb.visibility = View.VISIBLE
        }
        val webView = v.findViewById<WebView>(net.pellania.androidclient.R.id.add_partners_web_view).also {
            ViewUtils.setForceDarkThemeAllowed(it, false)
            with(CookieManager.getInstance()) {
                // All existing cookies are cleared first, so only the ones injected for this
                // account reach the page.
                removeAllCookie()
                injectCookies(
                    accountKey!!,
                    appComponent().cookieStore()) }
            with(it.settings) {
                domStorageEnabled = true
                javaScriptEnabled = true
            }
            it.webViewClient = AddPeopleWebViewClient()
            // A missing URL argument makes onCreateView return null.
            val url = arguments?.getString(URL_EXTRA) ?: return null
            if (savedInstanceState == null) {
                it.loadUrl(url)
            } else {
                // Restoring brings back the history saved in onSaveInstanceState instead of
                // reloading the start URL.
                it.restoreState(savedInstanceState)
            }
            // Hidden until onPageFinished reveals it and removes the progress bar.
            it.visibility = View.GONE }
        mWebView = webView
        return v
    }

    private inner class AddPeopleWebViewClient: WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mProgressBar?.visibility = View.GONE
            mWebView?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed(): Boolean {
        // Assumes onCreateView has run and stored the WebView; otherwise this throws.
        val webView = mWebView!!
        val imm =
                webView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        webView.clearFocus()
        // The keyboard is hidden on every back press, before deciding whether to close.
        imm.hideSoftInputFromWindow(webView.windowToken, 0)
        if (shouldForceClose) {
            return false
        }
        // With no history left, the base fragment decides; otherwise one page back is taken here
        // and true reports the press as handled.
        if (!webView.canGoBack()) {
            return super.onBackPressed()
        }
        webView.goBack()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mWebView?.saveState(outState)
    }
}
