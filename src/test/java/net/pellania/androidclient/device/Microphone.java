package net.pellania.androidclient.device;

import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Device stand-in for the microphone: Robolectric's recorder writes nothing, this one leaves SOUND in the output file when stopped. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    public static final String SOUND = "a short voice message";

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        try {
            Files.write(Paths.get(getOutputPath()), SOUND.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
