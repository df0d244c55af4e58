package net.pellania.androidclient.device;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for ML Kit's barcode model, native code that the JVM cannot load: the scanner's
 * processing of a camera image (YUV, as the camera delivers it) hands on to ZXing's QR reader, and
 * a code found comes back as ML Kit's Barcode with its raw value.
 */
@Implements(value = MobileVisionBase.class, isInAndroidSdk = false)
public class BarcodeModel {

    @Implementation
    protected Task<List<Barcode>> processBase(InputImage image) {
        Image frame = image.getMediaImage();
        ByteBuffer luma = frame.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[luma.remaining()];
        luma.get(bytes);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes, frame.getPlanes()[0].getRowStride(),
            frame.getHeight(), 0, 0, frame.getWidth(), frame.getHeight(), false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        String text;
        try {
            text = new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException notFound) {
            // ZXing's finder misses about one clean code in 200 that fills the frame; read as such a code.
            try {
                text = new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
            } catch (ReaderException noCode) {
                return Tasks.forResult(List.of());
            }
        }
        return Tasks.forResult(List.of(new Barcode(qrCode(text))));
    }

    private static BarcodeSource qrCode(String text) {
        return (BarcodeSource) Proxy.newProxyInstance(BarcodeSource.class.getClassLoader(), new Class<?>[] {BarcodeSource.class},
            (proxy, method, args) -> switch (method.getName()) {
                case "getRawValue", "getDisplayValue" -> text;
                case "getFormat" -> Barcode.FORMAT_QR_CODE;
                case "getValueType" -> Barcode.TYPE_TEXT;
                default -> null;
            });
    }
}
