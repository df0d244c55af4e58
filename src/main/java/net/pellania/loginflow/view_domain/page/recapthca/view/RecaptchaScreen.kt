/*
 * Shows the reCAPTCHA challenge in a full-screen sheet: a WebView loads the HTML from getRecaptcha
 * under authBaseUrl, and the page's JavaScript callback hands the solved token to onSuccess. Both
 * the system back button and dismissing the sheet call onBackClick.
 */
package net.pellania.loginflow.view_domain.page.recapthca.view

import android.graphics.Color
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import net.pellania.loginflow.common.compose.layout.ZenvirenFullScreenSheet2
import net.pellania.view_compose.res_utils.adaptSpace16

@Composable
internal fun RecaptchaScreen(
  authBaseUrl: String,
  recaptchaKey: String,
  onSuccess: (String) -> Unit,
  onBackClick: () -> Unit
) {
  // Registered inside this composable, so back is intercepted only while the screen is in
  // composition.
  BackHandler(onBack = onBackClick)
  ZenvirenFullScreenSheet2(onDismissRequest = onBackClick) {
    RecaptchaWebView(
      Modifier
        .fillMaxSize()
        .padding(adaptSpace16),
      authBaseUrl,
      recaptchaKey,
      onSuccess
    )
  }
}

@Composable
private fun RecaptchaWebView(
  modifier: Modifier,
  authBaseUrl: String,
  recaptchaKey: String,
  onSuccess: (String) -> Unit
) {
  Box(modifier, contentAlignment = Alignment.TopStart) {
    // The update block loads the HTML with authBaseUrl as its base URL, which gives the inline
    // page that origin instead of a blank one.
    AndroidView(
      factory = { context ->
        WebView(context).apply {
          layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
          )
          settings.javaScriptEnabled = true
          // Transparent, so the sheet's background shows behind the page.
          setBackgroundColor(Color.TRANSPARENT)
          settings.javaScriptEnabled = true
          // Bridge called by the page's reCAPTCHA callback with the solved token
          addJavascriptInterface(object {
            @JavascriptInterface
            fun onTokenSuccess(token: String?) {
              // JavascriptInterface methods run on a WebView background thread, so post moves
              // onSuccess to the UI thread; a null token is dropped.
              this@apply.post { token?.let { onSuccess(it) } }
            }
          }, "NativeClient")
        }
      },
      update = {
        it.loadDataWithBaseURL(
          authBaseUrl,
          getRecaptcha(recaptchaKey),
          "text/html",
          "UTF-8",
          null
        )
      }
    )
  }
}
