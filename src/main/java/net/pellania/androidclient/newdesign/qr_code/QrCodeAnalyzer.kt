/*
 * Reads CameraX frames and runs ML Kit barcode scanning limited to QR codes on each one. While
 * isEnabled is true, it hands the raw value of the first barcode found to the listener. Each frame
 * has to be closed once, either right away when it holds no image or when the scan task completes.
 */
package net.pellania.androidclient.newdesign.qr_code

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import net.pellania.common.Consumer

class QrCodeAnalyzer(private val qrCodeListener: Consumer<String>) : ImageAnalysis.Analyzer {
    /**
     * Limiting the scanner to FORMAT_QR_CODE means other barcode types never reach the listener.
     */
    private val scanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
    )

    /**
     * This flag is checked only when a result arrives, so frames are still scanned while it is
     * false, and their results are dropped.
     */
    var isEnabled: Boolean = true

    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        // When there is no media image, no scan task is started that could close the frame, so it
        // is closed here.
        if (mediaImage == null) {
            imageProxy.close()
            return
        }

        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                if (isEnabled) {
                    (barcodes.firstOrNull() ?: return@addOnSuccessListener).rawValue?.let {
                        // Only the first barcode is used, and a barcode with a null rawValue is
                        // skipped.
                        qrCodeListener.accept(it)
                    }
                }
            }
            .addOnFailureListener {
                // Scan errors are ignored; the frame is released on completion.
            }
            .addOnCompleteListener {
                // The complete listener runs after both success and failure, so the frame is
                // released in either case.
                imageProxy.close()
            }
    }
}
