/*
 * Dagger factory that builds an AudioRecordControllerHolder from a provided cache directory. get()
 * asks the provider for the directory on each call and hands it to newInstance, so every call
 * yields a new holder; create() just wraps the given provider.
 */
package net.pellania.androidclient;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class AudioRecordControllerHolder_Factory implements Factory<AudioRecordControllerHolder> {
    private final Provider<File> cacheDirProvider;

    public AudioRecordControllerHolder_Factory(Provider<File> cacheDirProvider) {
        this.cacheDirProvider = cacheDirProvider;
    }

    @Override
    public AudioRecordControllerHolder get() {
        return newInstance(this.cacheDirProvider.get());
    }

    public static AudioRecordControllerHolder_Factory create(Provider<File> cacheDirProvider) {
        return new AudioRecordControllerHolder_Factory(cacheDirProvider);
    }

    public static AudioRecordControllerHolder newInstance(File cacheDir) {
        return new AudioRecordControllerHolder(cacheDir);
    }
}
