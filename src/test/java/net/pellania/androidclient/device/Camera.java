package net.pellania.androidclient.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.mlkit.common.internal.MlKitInitProvider;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Device stand-in for the back camera: under Robolectric CameraX finds no camera to bind. This one
 * takes the use cases bound to it, and show() sends what the lens sees as one YUV_420_888 frame
 * (as the camera's image reader delivers it) to the analyzer the app set on the bound ImageAnalysis,
 * on the analyzer's executor.
 */
@Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
public class Camera {

    private static ImageAnalysis analysis;

    @Implementation
    protected androidx.camera.core.Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) if (useCase instanceof ImageAnalysis) analysis = (ImageAnalysis) useCase;
        return null;
    }

    /**
     * The user has allowed the camera; the system starts ML Kit's init provider with the app's process, which
     * Robolectric leaves to the test (once: ML Kit keeps its context in a static, which test classes share).
     */
    public static void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try {
            com.google.mlkit.common.sdkinternal.MlKitContext.getInstance();
        } catch (IllegalStateException notStartedYet) {
            Robolectric.setupContentProvider(MlKitInitProvider.class, "net.pellania.androidclient.mlkitinitprovider");
        }
    }

    /** One frame of this picture to the bound analysis; false when no analyzer is bound. */
    public static boolean show(Bitmap picture) {
        ImageAnalysis.Analyzer analyzer = analysis == null ? null : ReflectionHelpers.getField(analysis, "mSubscribedAnalyzer");
        if (analyzer == null) return false;
        Executor executor = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzerExecutor");
        Image frame = new Frame(picture);
        ImageProxy proxy = (ImageProxy) ReflectionHelpers.callConstructor(
            ReflectionHelpers.loadClass(Camera.class.getClassLoader(), "androidx.camera.core.AndroidImageProxy"),
            ClassParameter.from(Image.class, frame));
        executor.execute(() -> analyzer.analyze(proxy));
        return true;
    }

    /** A YUV_420_888 image: the picture's brightness, and neutral colour planes at half size. */
    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        private final Plane[] planes;

        Frame(Bitmap picture) {
            width = picture.getWidth();
            height = picture.getHeight();
            byte[] luma = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = picture.getPixel(x, y);
                    luma[y * width + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
                }
            }
            byte[] chroma = new byte[(width / 2) * (height / 2)];
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[] {plane(luma, width), plane(chroma, width / 2), plane(chroma.clone(), width / 2)};
        }

        private static Plane plane(byte[] bytes, int rowStride) {
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            };
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { }
    }
}
