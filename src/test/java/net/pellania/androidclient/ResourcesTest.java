/*
 * Checks under Robolectric, with a plain Application in place of the app's own, that ids from the
 * app's R class and from the resources module's R class resolve to the expected strings, resource
 * names, theme attributes and layouts. Each test works from the shared application context. Themes
 * are applied with ContextThemeWrapper and their attributes read back into a TypedValue.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource apk (build/aaptbuild.py) holds the resources under the ids that the code's R classes name. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ResourcesTest {

    /**
     * The plain Application named in Config loads the resources without running the app's own
     * Application code.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsByTheCodesIds() {
        assertEquals("1:123456789012:android:0123456789abcdef", context.getString(R.string.google_app_id));
        assertEquals("Copied", context.getString(net.pellania.resources.R.string.nd_copied));
        // The package part of the name must be the app's, even for an id from the resources
        // module, so both R classes point into one resource table.
        assertEquals("net.pellania.androidclient:string/nd_copied",
                context.getResources().getResourceName(net.pellania.resources.R.string.nd_copied));
        assertEquals("net.pellania.androidclient:anim/fade_in",
                context.getResources().getResourceName(net.pellania.resources.R.anim.fade_in));
        assertEquals("net.pellania.androidclient:id/FragmentContainerView",
                context.getResources().getResourceName(R.id.FragmentContainerView));
    }

    @Test
    public void themeAttributes() {
        Context themed = new ContextThemeWrapper(context, net.pellania.resources.R.style.ZenvirenThemeNd);
        TypedValue value = new TypedValue();
        // Passing true resolves references through to the final value, so data holds the colour
        // itself.
        assertTrue(themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true));
        assertEquals(0xFF1565C0, value.data);
        assertTrue(themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.toolbarNavigationButtonStyle, value, true));
        // The attribute points to a style, so only a non-zero resource id is checked.
        assertNotEquals(0, value.resourceId);

        Context splash = new ContextThemeWrapper(context, net.pellania.resources.R.style.Theme_App_Starting);
        // The starting theme's postSplashScreenTheme must lead back to the main theme's id.
        assertTrue(splash.getTheme().resolveAttribute(androidx.core.splashscreen.R.attr.postSplashScreenTheme, value, true));
        assertEquals(net.pellania.resources.R.style.ZenvirenThemeNd, value.resourceId);
    }

    @Test
    public void libraryStyle() {
        Context dialog = new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        TypedValue value = new TypedValue();
        assertTrue(dialog.getTheme().resolveAttribute(android.R.attr.windowIsFloating, value, true));
        // Booleans resolve as TYPE_INT_BOOLEAN, and any non-zero data means true.
        assertEquals(TypedValue.TYPE_INT_BOOLEAN, value.type);
        assertNotEquals(0, value.data);
    }

    @Test
    public void layoutInflatesWithTheCodesIds() {
        Context themed = new ContextThemeWrapper(context, net.pellania.resources.R.style.ZenvirenThemeNd);
        // Inflating with a themed context and no parent lets the layout's theme attributes resolve
        // while the views are found by the code's ids.
        View root = LayoutInflater.from(themed).inflate(R.layout.access_denied_layout, null, false);
        assertNotNull(root.findViewById(R.id.loadingImage));
        assertNotNull(root.findViewById(R.id.nd_person_info_access_denied_text));
    }
}
