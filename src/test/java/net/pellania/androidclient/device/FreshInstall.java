package net.pellania.androidclient.device;

import java.lang.reflect.Field;

import net.pellania.androidclient.prefs.PrefsManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts on a freshly installed app, as in a new process: Robolectric gives every test a new application and
 * data directory but keeps the classes (and their static fields) of the test run, and PrefsManager holds the
 * preferences it opened first (the stored accounts among them) in static fields for the life of the process. This
 * plug-in (META-INF/services) drops them before Robolectric creates the application.
 */
public final class FreshInstall implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (String name : new String[]{"_pm", "_sp", "_encryptedSP"}) {
                Field field = PrefsManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
