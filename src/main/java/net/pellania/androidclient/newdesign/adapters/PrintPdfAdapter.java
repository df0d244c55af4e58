/*
 * Feeds a file that is already open to the Android print framework as the document to print.
 * Layout reports one info object, named by a string resource, and reports a change only when the
 * print attributes differ. Write copies the whole file into the destination the framework
 * supplies, whatever page ranges were asked for, and then reports that all pages were written.
 */
package net.pellania.androidclient.newdesign.adapters;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public class PrintPdfAdapter extends PrintDocumentAdapter {

    private final ParcelFileDescriptor mInputFileDescriptor;

    public PrintPdfAdapter(@NonNull final ParcelFileDescriptor fileDescriptor) {

        super();
        mInputFileDescriptor = fileDescriptor;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {

        if(cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        }
        else {
            final PrintDocumentInfo info = new PrintDocumentInfo.Builder(
                    ResourceUtils.string(R.string.pellania)
            ).build();

            // The flag tells the framework whether the layout changed; when the old and new
            // attributes are equal it is false, so earlier output can be reused.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

        InputStream input = null;
        OutputStream output = null;

        try {

            input = new FileInputStream(mInputFileDescriptor.getFileDescriptor());
            ((FileInputStream) input).getChannel().position(0);
            output = new FileOutputStream(destination.getFileDescriptor());

            final byte[] buf = new byte[10*1024];

            int bytesRead;
            // Copies in 10 KB chunks and checks for cancellation after each read; read returns -1
            // at end of file, which ends the loop.
            while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) {

                output.write(buf, 0, bytesRead);
            }

            if (cancellationSignal.isCanceled()) {

                callback.onWriteCancelled();
            }
            else {

                // The file is copied whole, so every page is reported as written.
                callback.onWriteFinished(new PageRange[]{ PageRange.ALL_PAGES });
            }
        }
        catch(Exception exception) {

            // Any failure, such as an I/O error during the copy, is reported with the exception's
            // message, which may be null.
            callback.onWriteFailed(exception.getMessage());
        }
        finally {

            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            }
            catch (IOException ignored) {}
        }
    }
}
