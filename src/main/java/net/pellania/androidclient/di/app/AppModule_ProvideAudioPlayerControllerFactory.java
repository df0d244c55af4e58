/*
 * Supplies the AudioPlayerController by calling the module's provideAudioPlayerController each
 * time get runs. The call takes no arguments, so the module alone decides whether a new or a
 * shared controller comes back. A null return is turned into a NullPointerException.
 */
package net.pellania.androidclient.di.app;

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
    return provideAudioPlayerController(module);
  }

  public static AppModule_ProvideAudioPlayerControllerFactory create(AppModule module) {
    return new AppModule_ProvideAudioPlayerControllerFactory(module);
  }

  public static AudioPlayerController provideAudioPlayerController(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerController());
  }
}
