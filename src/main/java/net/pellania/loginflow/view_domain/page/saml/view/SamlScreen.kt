/*
 * Shows samlUrl in a WebView hosted inside Compose. Before the WebView is created, each cookie in
 * model.cookies is stored in the shared CookieManager for cookieUrl, so the first load can carry
 * them. Every page start and page finish sends SamlResponse with the URL's path, its authority and
 * the CookieManager's cookie string for that URL. Back sends BackClick.
 */
package net.pellania.loginflow.view_domain.page.saml.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import net.pellania.loginflow.view_domain.page.saml.domain.SamlFeature
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.insets.keyboardPadding

/**
 * The identity provider's sign-in page in a web view. Each page the web view starts or finishes
 * is reported with its path, its host and the web view's cookies for it, so the feature can see
 * the return from the provider and pick up the session cookies.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SamlScreen(
    model: SamlScreenModel,
    onDispatch: (SamlFeature.Message) -> Unit,
) {
    // The WebView and its client are built once in factory, so they call through this holder. That
    // way they always reach the newest onDispatch, not the one from the first composition.
    val dispatch = rememberUpdatedState(onDispatch)
    BackHandler { dispatch.value(SamlFeature.Message.BackClick) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .keyboardPadding()
    ) {
        BackTopBar(onBack = { dispatch.value(SamlFeature.Message.BackClick) })
        // factory runs only when the view is first created. There is no update block, so later
        // model changes neither reload the page nor set the cookies again.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                model.cookies.forEach { cookieManager.setCookie(model.cookieUrl, it.toString()) }

                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Enables JavaScript and DOM storage for the provider's page.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.userAgentString = model.userAgent
                    // Third-party cookies are accepted for this WebView as well as first-party
                    // ones.
                    cookieManager.setAcceptThirdPartyCookies(this, true)
                    webViewClient = object : WebViewClient() {
                        // Each page is reported twice, once here and once when it finishes. The
                        // cookies can differ between the two reports.
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            report(url)
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            report(url)
                        }

                        // A null url produces a SamlResponse whose three fields are all null. The
                        // cookies are read from the CookieManager at the moment of the report.
                        private fun report(url: String?) {
                            val uri = url?.let { Uri.parse(it) }
                            dispatch.value(
                                SamlFeature.Message.SamlResponse(
                                    pathLp = uri?.path,
                                    authorityLp = uri?.authority,
                                    cookiesLp = url?.let { cookieManager.getCookie(it) }
                                )
                            )
                        }
                    }
                    // Loading starts only after the client is attached, so the first page's start
                    // is reported too.
                    loadUrl(model.samlUrl)
                }
            }
        )
    }
}
