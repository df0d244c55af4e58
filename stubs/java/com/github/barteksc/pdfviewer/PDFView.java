// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): a plain view; no PDF renderer is rebuilt.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;

/**
 * A plain view in place of the PDF viewer. It renders nothing: loading a document reports an
 * error to the onError listener (on the main thread), so the caller falls back to its other way
 * of showing the file.
 */
public class PDFView extends FrameLayout {

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public interface OnTapListener {
        boolean onTap(MotionEvent e);
    }

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    /** Collects the load options; {@link #load()} starts the load. */
    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /** Reports that the document cannot be shown, since no renderer is here. */
        public void load() {
            OnErrorListener listener = onErrorListener;
            if (listener == null) return;
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UnsupportedOperationException("no PDF renderer: " + file)));
        }
    }
}
