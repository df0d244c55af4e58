/*
 * Shows one attachment inside a WebView. newInstance stores the attachment and user. onCreateView
 * picks a preview URL from the file name, replaces the WebView's cookies with the account's
 * cookies, and then loads the page. While a page loads, the WebViewClient callbacks show a wait
 * panel and hide it when the page finishes or fails.
 */
package net.pellania.androidclient;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.service.cookies.CookieExtKt;
import net.pellania.common.core.account.AccountKeyExtKt;

@LogUserOnScreen(screenName = "Attach Preview")
public class AttachPreviewFragment extends BaseConnectionFragment {

    private static final String TAG = "AttachPreviewFragment";

    private WebView _web;
    /**
     * Wait panel that sits over the WebView. It is shown on onPageStarted and hidden on
     * onPageFinished or onReceivedError.
     */
    private View _ap_pw;
    /**
     * Set only by newInstance and not written to any Bundle. When it is null, onCreateView returns
     * the bare layout and loads nothing.
     */
    private Attachment _attach;


    public static AttachPreviewFragment newInstance(int userID, Attachment attach)
    {
        AttachPreviewFragment f = new AttachPreviewFragment();
        f.setUserID(userID);
        f._attach = attach;
        // This makes onPrepareOptionsMenu run for this fragment, which then empties the menu.
        f.setHasOptionsMenu(true);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view at all while the cache is not ready, so the rest of the setup is
        // skipped.
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        _L.d(TAG, "onCreateView, start, _attach: %s", _attach);
        View root = inflater.inflate(R.layout.fragment_attach_preview, container, false);
        setActivityTitle(R.string.attach_preview_title);

        _web = root.findViewById(R.id.ap_web);
        _ap_pw = root.findViewById(R.id.ap_web_please_wait_panel);

        if (_attach == null)
            return root;

        String attachUrl;
        // endsWith is case-sensitive. For example, "a.pdf" goes to viewpdf, "run.log" goes to
        // viewsrc, and "A.PDF" without hasPreviewPdf falls through to the attachment endpoint on
        // serviceUrl.
        if (_attach.name.endsWith(".pdf") || _attach.hasPreviewPdf)
        {
            attachUrl = AccountKeyExtKt.baseUrl(getAccountKey()) + "/viewpdf?Id=" + _attach.id + "&Preview=1";
        }
        else if (_attach.name.endsWith(".txt") || _attach.name.endsWith(".log") || _attach.name.endsWith(".xls"))
        {
            attachUrl = AccountKeyExtKt.baseUrl(getAccountKey()) + "/viewsrc?Id=" + _attach.id + "&Preview=1";
        }
        else
        {
            attachUrl = AccountKeyExtKt.serviceUrl(getAccountKey()) + "/attachment?Id=" + _attach.id + "&ispreview=1";
        }

        _L.d(TAG, "onCreateView, attachUrl: %s", attachUrl);


        CookieSyncManager.createInstance(_web.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed first, then all cookies after the pause. The account cookies
        // and the Domain cookie are then added, so the page request carries only this account's
        // cookies.
        cookieManager.removeSessionCookie();

        SystemClock.sleep(1000);

        cookieManager.removeAllCookie();
        CookieExtKt.injectCookies(cookieManager, getAccountKey(), P.getAppComponentStatic().cookieStore());
        cookieManager.setCookie(AccountKeyExtKt.baseUrl(getAccountKey()), "Domain=" + AccountKeyExtKt.domain(getAccountKey()));
        // Sync runs after every cookie is set, before loadUrl, so the first request already sees
        // them.
        CookieSyncManager.getInstance().sync();


        _web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        _web.getSettings().setJavaScriptEnabled(true);
        _web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                _ap_pw.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                _ap_pw.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                _L.d(TAG, "onReceivedError(%d): %s", errorCode, description);
                _ap_pw.setVisibility(View.GONE);
            }
        });
        _web.loadUrl(attachUrl);

        _L.d(TAG, "onCreateView, all done, page started to load");
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into the bundle before the superclass saves, so the saved state is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        P.hideKeyboard(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
          // Removes every item, leaving this screen with an empty options menu.
          menu.clear();
        }
    }
}
