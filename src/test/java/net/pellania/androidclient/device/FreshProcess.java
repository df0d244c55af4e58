package net.pellania.androidclient.device;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process on a newly set-up device: Robolectric gives every test
 * fresh preference files but keeps the classes loaded, so the app's process-wide preferences
 * singleton (PrefsManager, which would still hold the previous test's accounts) is dropped before
 * the application is created.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = Class.forName("net.pellania.androidclient.prefs.PrefsManager").getDeclaredField("_pm");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
