/*
 * Supplies an AudioPlayerController by calling AppModule.provideAudioPlayerController, which takes
 * no dependencies. A null result is rejected before it reaches the caller.
 */
package net.pellania.androidclient.di;

import com.zenviren.audiocontroller.player.AudioPlayerController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAudioPlayerControllerFactory implements Factory<AudioPlayerController> {
  private final AppModule module;

  public AppModule_ProvideAudioPlayerControllerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AudioPlayerController get() {
    // Each call goes back to the module method, so whether callers share an instance is decided
    // there.
    return provideAudioPlayerController(module);
  }

  public static AppModule_ProvideAudioPlayerControllerFactory create(AppModule module) {
    return new AppModule_ProvideAudioPlayerControllerFactory(module);
  }

  public static AudioPlayerController provideAudioPlayerController(AppModule instance) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerController());
  }
}
