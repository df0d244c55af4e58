package net.pellania.androidclient.device;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Device stand-in for the WebView's loading and printing: under Robolectric a WebView fetches
 * nothing and has no print adapter. This one loads the page with the cookies CookieManager holds
 * for it, tells the client onPageFinished on the main thread, and its print adapter writes the page
 * (the renderer's PDF stands as the page's text).
 */
@Implements(WebView.class)
public class Browser extends ShadowWebView {

    @RealObject private WebView view;
    private volatile String page = "";

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        String cookie = CookieManager.getInstance().getCookie(url);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            page = fetch(url, cookie);
            main.post(() -> getWebViewClient().onPageFinished(view, url));
        }).start();
    }

    /** The page last loaded, as the server sent it. */
    public String page() {
        return page;
    }

    private static String fetch(String url, String cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return e.toString();
        }
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                try {
                    new FileOutputStream(destination.getFileDescriptor()).write(page.getBytes(StandardCharsets.UTF_8));
                    callback.onWriteFinished(pages);
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }
}
