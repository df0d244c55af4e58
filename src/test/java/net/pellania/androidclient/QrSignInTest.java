/*
 * Checks sign-in of a web session by scanning its QR code from the More tab, with Camera and
 * BarcodeModel installed as Robolectric shadows so a test can hand a generated bitmap to the
 * scanner. Each test starts its own StandInServer and stops it in finally, asks it for the text of
 * a sign-in code tied to a browser's user agent, and first shows an altered copy of that code,
 * which the server refuses. The scan's results come as dialogs, found by text through
 * waitForDialog.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.pellania.androidclient.device.BarcodeModel;
import net.pellania.androidclient.device.Camera;
import net.pellania.androidclient.newdesign.qr_code.QrCodeFragment;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A signed-in user scans, from More, the QR code that a browser's sign-in page shows; the
 * server signs that browser in. A code the server never issued is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {Camera.class, BarcodeModel.class},
    instrumentedPackages = {"androidx.camera.lifecycle", "com.google.mlkit.vision.common.internal"})
public class QrSignInTest {

    @Test
    public void scanningTheWebPagesCodeSignsTheBrowserIn() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            int personId = StandInAccount.signedIn(server, "ann@qr.test");
            String browser = "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0";
            // The returned text is what the browser's page encodes in its QR code.
            String shown = server.state().showQrSignIn(browser);
            Camera.allow();
            FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
            activity.findViewById(R.id.nd_options_scan_qr_code).performClick();
            StandInAccount.waitForScreen(activity, QrCodeFragment.class);

            // Inserting "x" after "code=" yields a code the server never issued, so the first scan
            // must be refused.
            Bitmap unknown = picture(shown.replace("code=", "code=x"));
            // Retried until Camera.show reports true, since the scanner must be running before it
            // takes a picture.
            StandInAccount.waitFor(activity, "the camera", () -> Camera.show(unknown));
            waitForDialog(activity, "The QR code is not valid");
            Screen.clickInDialog("Ok");

            Camera.show(picture(shown));
            waitForDialog(activity, "Confirm");
            Screen.clickInDialog("Confirm");
            waitForDialog(activity, "Login successful");
            // The confirmed code must have opened a session carrying that browser's user agent.
            assertTrue(server.state().sessionAgentsOf(personId).contains(browser));
        } finally {
            server.stop();
        }
    }

    /** A result sheet that is up while the app is in the background comes back once: its Ok leaves no sheet. */
    @Test
    public void aSheetUpInTheBackgroundComesBackOnce() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            StandInAccount.signedIn(server, "ann@qr.test");
            String shown = server.state().showQrSignIn("Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0");
            Camera.allow();
            ActivityController<DeepLinkActivity> app = Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup();
            FragmentActivity activity = app.get();
            StandInAccount.waitForScreen(activity, RootFragment.class);
            StandInAccount.openTab(activity, R.id.nd_tab_more);
            activity.findViewById(R.id.nd_options_scan_qr_code).performClick();
            StandInAccount.waitForScreen(activity, QrCodeFragment.class);

            Bitmap unknown = picture(shown.replace("code=", "code=x"));
            StandInAccount.waitFor(activity, "the camera", () -> Camera.show(unknown));
            waitForDialog(activity, "The QR code is not valid");
            // Sends the app to the background and back while the refusal sheet is up.
            app.pause().stop();
            app.restart().resume();
            StandInAccount.settle();
            Screen.clickInDialog("Ok");
            // After one Ok no dialog is still showing, so the sheet came back only once.
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        } finally {
            server.stop();
        }
    }

    /** Waits until the dialog shown last shows this text (the scan's results come as bottom sheets). */
    private static void waitForDialog(FragmentActivity activity, String text) {
        // Only the dialog shown last is checked, and it has to be showing with the text somewhere
        // in its window's views.
        StandInAccount.waitFor(activity, "a dialog with \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
            && ShadowDialog.getLatestDialog().isShowing()
            && Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    /** The QR code of this text, black on white, as the page shows it. */
    private static Bitmap picture(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        // Pixels fill row by row: index i maps to x = i % 300 and y = i / 300, so index 301 is the
        // point (1, 1).
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
    }
}
