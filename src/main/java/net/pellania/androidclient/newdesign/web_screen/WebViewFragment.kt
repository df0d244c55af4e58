/*
 * Hosts a single WebView that opens the URI given to newInstance, after the account's cookies are
 * put into the process-wide CookieManager. onCreateView builds the toolbar titled with the URI's
 * host. onViewCreated sets up the WebView and either restores its saved history or loads the URI.
 * onSaveInstanceState writes that history back. The progress bar is hidden once a page finishes
 * loading or a saved state is restored, and back presses step through the page history before the
 * fragment lets others handle them.
 */
package net.pellania.androidclient.newdesign.web_screen

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentWebViewBinding
import net.pellania.androidclient.service.cookies.injectCookies
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey

/**
 * Shows a web link of the account's server that the app has no own screen for, in a WebView that
 * carries the account's cookies. Back goes back in the page history first.
 */
class WebViewFragment : BaseFragmentNd() {

    companion object {
        private const val URI_KEY = "URI_KEY"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, uri: Uri): WebViewFragment =
            WebViewFragment().apply {
                this.accountKey = accountKey
                requireArguments().putParcelable(URI_KEY, uri)
            }
    }

    private var binding: FragmentWebViewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the cache is not ready no view is made. The framework then skips onViewCreated,
        // binding stays null, and the methods below do nothing.
        if (cacheIsNotInitialized()) {
            return null
        }
        val b = FragmentWebViewBinding.inflate(inflater, container, false)
        binding = b
        val uri: Uri? = requireArguments().getParcelable(URI_KEY)
        // The back arrow shows only on devices that are not tablets and forwards the press to the
        // activity.
        SimpleToolbar
            .createToolbar(b.root, R.id.fragment_dashboard_toolbar)
            .setBackVisibility(!ResourceUtils.isTablet())
            .setBackClickListener { activity?.onBackPressed() }
            .setMoreVisible(false)
            .setSearchIvVisible(false)
            .setTitleText(uri?.host ?: "")
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val webView = b.fragmentDashboardWebView
        ViewUtils.setForceDarkThemeAllowed(webView, false)
        CookieManager.getInstance().apply {
            // CookieManager is shared by the whole process, so every WebView's cookies are cleared
            // before this account's cookies are put in.
            removeAllCookie()
            injectCookies(accountKey, appComponent().cookieStore())
        }
        // DOM storage and JavaScript are turned on. The wide viewport with overview mode zooms out
        // so that the page width fits the view.
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // binding is read again here because a page can finish after onDestroyView has set
                // it to null.
                binding?.fragmentDashboardPb?.visibility = View.GONE
            }
        }
        // restoreState returns null when the bundle holds no WebView state, and that case falls
        // through to a fresh load of the argument URI.
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            b.fragmentDashboardPb.visibility = View.GONE
        } else {
            val uri: Uri? = requireArguments().getParcelable(URI_KEY)
            uri?.let { webView.loadUrl(it.toString()) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.fragmentDashboardWebView?.saveState(outState)
    }

    override fun onBackPressed(): Boolean {
        // Without a view there is no history to go back in; false leaves the back press to the
        // caller.
        val webView = binding?.fragmentDashboardWebView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // Cleared so the views are not held after they are destroyed; the callbacks above check
        // for null.
        binding = null
        super.onDestroyView()
    }
}
