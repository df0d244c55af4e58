/*
 * Passes a printable URL between components inside an Intent and turns it into a
 * PrintDocumentAdapter by loading it in an off-screen WebView that carries the account's cookies.
 * getPrintIntent builds the request and preparePrintAdapter reads it back. The adapter is
 * delivered through the consumer once the page finishes loading, or null is passed at once when no
 * path is present. getPrintFinishedIntent and isPrintFinishedIntent form a separate completion
 * signal that is matched only by action.
 */
package net.pellania.androidclient.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintDocumentAdapter;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.pellania.androidclient.service.cookies.CookieExtKt;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.common.Consumer;
import net.pellania.common.core.account.AccountKey;

public class PrintHelper {

    private static final String TAG = PrintHelper.class.getSimpleName();

    /**
     * Plain action strings that are matched by exact equality; the same constants build and
     * recognize the intents.
     */
    private static final String PRINT_CONTENT_ACTION = "PRINT_CONTENT_ACTION";
    private static final String PRINT_CONTENT_FINISHED_ACTION = "PRINT_CONTENT_FINISHED_ACTION";
    private static final String PRINT_CONTENT_PATH = "PRINT_CONTENT_PATH";

    public static Intent getPrintIntent(String contentPath) {
        Intent intent = new Intent(PRINT_CONTENT_ACTION);
        intent.putExtra(PRINT_CONTENT_PATH, contentPath);
        return intent;
    }

    public static Intent getPrintFinishedIntent() {
        return new Intent(PRINT_CONTENT_FINISHED_ACTION);
    }

    /**
     * Returns false for a null intent or an intent with no action, instead of throwing.
     */
    public static boolean isPrintFinishedIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        if (action == null) {
            return false;
        }

        return PRINT_CONTENT_FINISHED_ACTION.equals(action);
    }

    /**
     * The consumer receives null synchronously when there is nothing to print. Otherwise it is
     * called later from the WebView callback, so callers must not expect the adapter on return.
     */
    public static void preparePrintAdapter(AccountKey account, Context context, Intent arguments, CookieStore cookieStore, Consumer<PrintDocumentAdapter> onPrintAdapterPrepared) {
        if (arguments == null || !arguments.hasExtra(PRINT_CONTENT_PATH)) {
            onPrintAdapterPrepared.accept(null);
            return;
        }

        String printContentPath = arguments.getStringExtra(PRINT_CONTENT_PATH);
        // The WebView exists only to render the page for printing and is never attached to a
        // layout.
        WebView webView = new WebView(context);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The document name is the URL's last path segment, e.g. ".../files/report.pdf"
                // gives "report.pdf". It is null when the URL has no path.
                String documentName = Uri.parse(url).getLastPathSegment();
                PrintDocumentAdapter printDocumentAdapter = view.createPrintDocumentAdapter(documentName);
                onPrintAdapterPrepared.accept(printDocumentAdapter);
            }
        };

        CookieManager cookieManager = CookieManager.getInstance();
        // Existing cookies are cleared first so that only the given account's cookies from the
        // store go with the page request.
        cookieManager.removeAllCookie();
        CookieExtKt.injectCookies(cookieManager, account, cookieStore);

        webView.setWebViewClient(webViewClient);
        // The load starts only after the client and cookies are in place; loading earlier could
        // miss onPageFinished or send the wrong cookies.
        webView.loadUrl(printContentPath);
    }
}
