/*
 * Shows one web page or an HTML video in a WebView, with a back button that walks the page history
 * before leaving. Callers build the launch intent with a static factory, which puts the URL and
 * flags into extras; onCreate reads them back and picks the loading path. When the SAML extras are
 * set, each finished page load checks the cookie store for two sign-in cookies and hands them to
 * the login flow. WebView state is saved with the activity and restored for plain pages.
 */
package net.pellania.androidclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowActivity;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.ZenvirenConstants;
import net.pellania.common.entity.CookieHelperKt;

import okhttp3.Cookie;

public class WebViewActivity extends Activity {
    private final static String TAG = "WebViewActivity";

    private static final String URL_INTENT_EXTRA = "URL_INTENT_EXTRA";
    private static final String SAML_PERSON_ID_INTENT_EXTRA = "SAML_PERSON_ID_INTENT_EXTRA";
    private static final String SAML_BASE_URL_INTENT_EXTRA = "SAML_BASE_URL_INTENT_EXTRA";
    private WebView mWebView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an activity.
     */
    public static Intent getLaunchIntent(Context context, String url) {
        checkUrl(url);

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(URL_INTENT_EXTRA, url);
        return intent;
    }

    /**
     * The organisation's SAML sign-in page. Once the server has set both sign-in cookies for the
     * base URL, they go to the login flow and this activity closes.
     */
    public static Intent getSamlLaunchIntent(Context context, String samlUrl, int personId, String baseUrl) {
        Intent intent = getLaunchIntent(context, samlUrl);
        intent.putExtra(SAML_PERSON_ID_INTENT_EXTRA, personId);
        intent.putExtra(SAML_BASE_URL_INTENT_EXTRA, baseUrl);
        return intent;
    }

    public static Intent getAutoplayHtml(final Context context, String url) {
        checkUrl(url);

        final Intent intent = new Intent(context, WebViewActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the target task first. The EXTRA_HTML_TEXT key
        // only marks video mode: onCreate checks that the key is present and never reads its true
        // value.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, true);
        intent.putExtra(URL_INTENT_EXTRA, url);
        return intent;
    }

    /**
     * Only logs problems with the URL and never throws, so the intent is built even for a null or
     * empty URL.
     */
    private static void checkUrl(String url) {
        if (url == null) {
            _L.e(TAG, "url is null");
        }

        if (url != null && url.isEmpty()) {
            _L.e(TAG, "url is empty");
        }

        try {
            Uri.parse(url);
        } catch (Exception e) {
            _L.e(TAG, e, "url is not correct");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isHtml = (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Intent.EXTRA_HTML_TEXT));
        // HTML video on phones runs in landscape. The activity is recreated only when landscape is
        // not yet requested, which keeps this from repeating.
        if (isHtml && !ResourceUtils.isTablet()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                recreate();
            }
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        View backBtn = findViewById(R.id.al_back);
        backBtn.setOnClickListener(view -> onBackPressed());

        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString(ZenvirenConstants.USER_AGENT);
        ViewUtils.setForceDarkThemeAllowed(mWebView, false);

        final Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        final String url = (bundle == null) ? null : bundle.getString(URL_INTENT_EXTRA);
        // A missing URL is logged and leaves the layout shown with an empty WebView.
        if (url == null) {
            _L.e(TAG, "url is null");
            return;
        }

        final String samlBaseUrl = bundle.getString(SAML_BASE_URL_INTENT_EXTRA);
        if (samlBaseUrl != null) {
            // Cookies are checked after every finished page, so redirects through the sign-in
            // pages are followed until both cookies appear. The person id is -1 if its extra is
            // absent.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    onSamlPageFinished(samlBaseUrl, bundle.getInt(SAML_PERSON_ID_INTENT_EXTRA, -1));
                }
            });
        }

        // Video mode reloads every time, with a transparent background and full screen, and
        // ignores saved state.
        if (isHtml) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            MediaHelper.loadVideoIntoView(mWebView, url, true);
        } else {
            // A fresh start loads the URL. After recreation, the saved history and page come back
            // from onSaveInstanceState instead.
            if (savedInstanceState == null) {
                mWebView.loadUrl(url);
            } else {
                mWebView.restoreState(savedInstanceState);
            }
        }
    }

    private void onSamlPageFinished(String baseUrl, int personId) {
        // The cookies come back as one "name=value; name=value" string, or null when none are
        // stored for that URL.
        String cookies = CookieManager.getInstance().getCookie(baseUrl);
        if (cookies == null) return;
        String host = Uri.parse(baseUrl).getHost();
        Cookie auth = null;
        Cookie person = null;
        for (String pair : cookies.split(";")) {
            // Split limit 2 keeps '=' inside the value: "a=b=c" gives the name "a" and the value
            // "b=c". A pair without '=' has one part and is skipped.
            String[] nameValue = pair.trim().split("=", 2);
            if (nameValue.length < 2) continue;
            // Matching is by name prefix, and a later matching cookie replaces an earlier one.
            if (nameValue[0].startsWith(net.pellania.androidclient.ZenvirenConstants.ZENVIREN_AUTH_COOKIE_NAME)) auth = CookieHelperKt.wrapCookie(nameValue[0], nameValue[1], host);
            if (nameValue[0].startsWith(net.pellania.androidclient.ZenvirenConstants.ZENVIREN_PERSON_COOKIE_NAME)) person = CookieHelperKt.wrapCookie(nameValue[0], nameValue[1], host);
        }
        // The flow continues only when both cookies are found. Otherwise the activity stays open
        // and checks again after the next page.
        if (auth != null && person != null) {
            LoginFlowActivity.samlSuccess(this, auth, person, personId, baseUrl);
            finish();
        }
    }

    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        mWebView.saveState(outState);
    }
}
