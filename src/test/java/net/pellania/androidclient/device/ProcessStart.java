package net.pellania.androidclient.device;

import java.lang.reflect.Field;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.pellania.androidclient.prefs.PrefsManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each Robolectric test starts the app as a new process would, but Robolectric keeps the loaded classes, and so their
 * static fields, from one test to the next. This plug-in drops the process-wide singletons that the app creates once
 * per process, so that a test does not see the preferences (the stored accounts) of the test before it.
 */
public final class ProcessStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(PrefsManager.class, "_pm", "_sp", "_encryptedSP");
        // The local broadcasts: receivers that the screens of the test before registered would hear this test's.
        clear(LocalBroadcastManager.class, "mInstance");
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
