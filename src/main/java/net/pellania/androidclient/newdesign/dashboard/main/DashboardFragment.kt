/*
 * Displays a dashboard web page for a form inside a WebView, with a toolbar and a progress bar.
 * The fragment acts as a passive view: onViewCreated obtains a DashboardPresenter and hands it
 * this View and the saved state. From then on the presenter calls back to set the title, show
 * loading, load or restore the page, reveal it, open filters or close. Toolbar taps and the
 * WebView's page-finished event are forwarded to the presenter. Views must exist before the
 * presenter is created, because its callbacks touch the lateinit fields.
 */
package net.pellania.androidclient.newdesign.dashboard.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.newdesign.dashboard.choose_filters.DashboardFiltersFragment
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter
import net.pellania.androidclient.service.cookies.injectCookies
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey

class DashboardFragment : BaseFragmentNd(), View {

    companion object {
        private const val FORM_ID_KEY = "FORM_ID_KEY"
        private const val FORM_NAME_KEY = "FORM_NAME_KEY"

        /**
         * formId and formName go into the arguments so they survive recreation and can be read in
         * onViewCreated. requireArguments() needs a bundle to already exist at this point.
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, formId: Int, formName: String): DashboardFragment =
            DashboardFragment().apply {
                this.accountKey = accountKey
                requireArguments().putInt(FORM_ID_KEY, formId)
                requireArguments().putString(FORM_NAME_KEY, formName)
            }
    }

    /**
     * Assigned in onCreateView and onViewCreated; using any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mToolbar: SimpleToolbar
    private lateinit var mWebView: WebView
    private lateinit var mProgressBar: android.view.View
    private lateinit var mPresenter: Presenter

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The WebView may never have been created when onCreateView returned null.
        if (::mWebView.isInitialized) {
            mWebView.saveState(outState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // Returning null creates no view, so onViewCreated is not called and the presenter is
        // never set up.
        if (cacheIsNotInitialized()) {
            return null
        }
        inflater.inflate(R.layout.fragment_web_view, container, false).let {
            mToolbar = SimpleToolbar
                .createToolbar(it, R.id.fragment_dashboard_toolbar)
                .setBackVisibility(!ResourceUtils.isTablet())
                .setBackClickListener { mPresenter.onCloseTriggered() }
                .setMoreVisible(false)
                .setSearchIvVisible(false)
                .setFilterVisible(true)
                .setFilterOnClickListener { mPresenter.onGoToFiltersTriggered() }
            mProgressBar = it.findViewById(R.id.fragment_dashboard_pb)
            mWebView = it.findViewById(R.id.fragment_dashboard_web_view)
            return it
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModelProvider keeps one presenter per fragment store, so the factory's arguments
        // matter only when it is first created.
        mPresenter = ViewModelProvider(this, DashboardPresenter.Factory(
            accountKey = accountKey,
            formId = requireArguments().getInt(FORM_ID_KEY),
            formName = requireArguments().getString(FORM_NAME_KEY),
            broadcaster = appComponent().broadcaster()
        )).get(DashboardPresenter::class.java)

        // Passing savedInstanceState lets the presenter choose between a fresh load and
        // restoreDashboard.
        mPresenter.onViewReady(this, savedInstanceState)
    }

    override fun setTitle(title: String) {
        mToolbar.setTitleText(title)
    }

    override fun prepareDashboard(dashboardLink: String) {
        // The WebView is configured before loading, so cookies and the client are in place for the
        // first request.
        prepareWebView()
        mWebView.loadUrl(dashboardLink)
    }

    override fun restoreDashboard(savedState: Bundle) {
        prepareWebView()
        mWebView.restoreState(savedState)
    }

    override fun showDashboard(isFilterApplied: Boolean) {
        mProgressBar.visibility = android.view.View.GONE
        mWebView.visibility = android.view.View.VISIBLE
        mToolbar.setFilterApplied(isFilterApplied)
    }

    override fun showLoading() {
        mProgressBar.visibility = android.view.View.VISIBLE
        mWebView.visibility = android.view.View.GONE
    }

    override fun goToFilters(formId: Int, uid: String, currentFilters: ArrayList<Filter>) {
        FragmentUtils.openFragment(
            if (isStateSaved) {
                return
            } else {
                DashboardFiltersFragment.newInstance(
                    key = accountKey,
                    formId = formId,
                    recipientUid = uid,
                    filterList = currentFilters
                )
            },
            parentFragmentManager,
            net.pellania.resources.R.animator.nd_slide_in_from_right,
            net.pellania.resources.R.animator.nd_slide_out_from_left,
        )
    }

    override fun close() {
        // Does nothing when the fragment is detached, because activity is null.
        activity?.onBackPressed()
    }

    private fun prepareWebView() {
        ViewUtils.setForceDarkThemeAllowed(mWebView, false)

        // Clearing every cookie first means cookies from a previous account don't remain alongside
        // the ones injected for accountKey.
        CookieManager.getInstance().apply {
            removeAllCookie()
            injectCookies(
                accountKey,
                appComponent().cookieStore()
            )
        }

        // JavaScript and DOM storage are turned on for the page's scripts, and overview mode with
        // a wide viewport scales the page to the screen width.
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.loadWithOverviewMode = true
        mWebView.settings.useWideViewPort = true
        mWebView.webViewClient = DashboardWebViewClient()
    }

    private inner class DashboardWebViewClient : WebViewClient() {

        /**
         * Fires for each finished page load, including later navigation in the WebView, so the
         * presenter may be told more than once.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            mPresenter.onDashboardReady()
        }
    }
}
