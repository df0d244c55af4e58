package net.pellania.androidclient.device;

import java.lang.reflect.Field;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.pellania.androidclient.prefs.PrefsManager;
import net.pellania.androidclient.security.Pin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each Robolectric test starts the app as a new process would, but Robolectric keeps the loaded classes, and so their
 * static fields, from one test to the next. This plug-in drops the process-wide singletons that the app creates once
 * per process, so that a test does not see the preferences (the stored accounts) of the test before it, nor do the
 * screens of the test before it still receive the app's local broadcasts, nor files resolve in its folders.
 */
public final class ProcessStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(PrefsManager.class, "_pm", "_sp", "_encryptedSP");
        // The test before may still broadcast from its background threads through its manager, whose messages reach the
        // main looper that the tests share: its receivers (that test's screens) are dropped along with the manager.
        LocalBroadcastManager last = ReflectionHelpers.getStaticField(LocalBroadcastManager.class, "mInstance");
        if (last != null) {
            java.util.Map<?, ?> receivers = ReflectionHelpers.getField(last, "mReceivers");
            synchronized (receivers) {
                receivers.clear();
                ReflectionHelpers.<java.util.Map<?, ?>>getField(last, "mActions").clear();
                ReflectionHelpers.<java.util.List<?>>getField(last, "mPendingBroadcasts").clear();
            }
        }
        clear(LocalBroadcastManager.class, "mInstance");
        // FileProvider keeps each authority's roots (the files dirs of the application that first asked) for the process.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The PIN lock's process-wide flags (a PIN entered in this process, a lock screen shown) start false.
        for (String flag : new String[] {"gotPinOnLogin", "gotPush", "modalPinScreenActive"}) {
            ReflectionHelpers.setStaticField(Pin.class, flag, false);
        }
        // The night mode chosen by the screens (the settings' theme) starts unset, with no activities to apply it to.
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ReflectionHelpers.<java.util.Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
    }

    private static void clear(Class<?> owner, String... names) {
        try {
            for (String name : names) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
