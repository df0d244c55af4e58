/*
 * Decides whether attachments can be previewed or thumbnailed, builds preview and thumbnail URLs
 * on the account's file services, and loads such URLs into image views through an ImageProvider.
 * Each of the three loading methods ends in setImageIntoView, which asks for centre-inside scaling
 * at a given or screen-derived size. PreviewLoadedCallback announces a successful load by
 * broadcasting the item's UID under the IMAGE_DOWNLOAD_COMPLETE action. Receivers hand the
 * received intent to isPreviewDownloaded to learn whether the broadcast concerns their item.
 */
package net.pellania.androidclient.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

public class ImageHelper {

    public static final int AVATAR_BACKGROUND_BLUR_RADIUS = 2;
    private static final String TAG = "ImageHelper";
    private static final int PREVIEW_LOW_RES = 1;
    private static final int PREVIEW_HIGH_RES = 2;
    /**
     * Extensions for which canShowThumbnail accepts an attachment that has no URL. They are
     * matched exactly and case-sensitively, so "PDF" does not match "pdf".
     */
    private static final String[] _supportedExtensions = {
            "bmp",
            "gif",
            "png",
            "wmf",
            "emf",
            "jpeg",
            "jpg",
            "tiff",
            "tif",
            "exif",
            "exf",
            "xlsx",
            "xls",
            "xlsm",
            "xlt",
            "xltx",
            "docx",
            "doc",
            "dot",
            "dotx",
            "rtf",
            "ppt",
            "pptx",
            "ppsx",
            "odt",
            "ods",
            "odp",
            "sql",
            "txt",
            "xml",
            "bat",
            "cs",
            "cpp",
            "iif",
            "csv",
            "pdf",
    };
    /**
     * Extensions accepted by the one-argument canPreviewImage. They are compared with equals, so
     * callers must pass them lowercase and without the dot: "jpg" passes, while "JPG" and ".jpg"
     * do not.
     */
    private static final String[] imgSupportedExtensions = {
            "jpeg",
            "png",
            "gif",
            "jpg",
            "webp"
    };
    public static final String IMAGE_DOWNLOAD_COMPLETE = "IMAGE_DOWNLOAD_COMPLETE";

    public static boolean canPreviewMimeType(MediaHelper.AttachEntry file, ImageProvider imageProvider) {
        return file != null && canPreviewMimeType(file.mimeType, imageProvider);
    }

    public static boolean canPreviewMimeType(IAttachment file, ImageProvider imageProvider) {
        // The value passed on is the extension taken from the file name. The provider then matches
        // it; the Glide provider checks whether it contains "jpeg", "png", "gif" or "jpg".
        return file != null && canPreviewMimeType(MediaHelper.getFileExtension(file.getName()), imageProvider);
    }

    /**
     * A null value yields false before the provider is consulted, so providers never receive null
     * from here. Any other value is lowercased first, e.g. "image/PNG" reaches the provider as
     * "image/png".
     */
    private static boolean canPreviewMimeType(String mimeType, ImageProvider imageProvider) {
        if (mimeType == null) {
            return false;
        }

        return imageProvider.canPreviewMimeType(mimeType.toLowerCase());
    }

    public static boolean canPreviewImage(String ext, ImageProvider imageProvider) {
        // The extension is first mapped to a MIME type by MediaHelper. If that mapping gives null,
        // the result is false.
        return canPreviewMimeType(MediaHelper.getMimeType(ext), imageProvider);
    }

    public static boolean canPreviewImage(String ext){
        if (ext == null){
            return false;
        }
        for (String extension:imgSupportedExtensions) {
            if(extension.equals(ext)){
                return true;
            }
        }
        return false;
    }

    public static boolean canShowThumbnail(IAttachment file) {
        // Reference attachments and attachments without a name never get a thumbnail.
        if (file != null && !file.isReference() && file.getName() != null) {
            String mimeType = MediaHelper.getFileExtension(file.getName());
            if (mimeType == null) {
                return false;
            } else if (file instanceof Attachment && ((Attachment) file).hasPreviewImg) {
                return true;
            }
            // Without that flag, only attachments whose URL is missing or is the literal string
            // "null" are checked against _supportedExtensions. Any attachment with a real URL gets
            // false.
            if (file.getUrl() == null || "null".equals(file.getUrl())) {
                for (String imageExtension : _supportedExtensions) {
                    if (imageExtension.equals(mimeType)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static Uri getThumbnailUrl(int entityId, AccountKey accountKey) {
        // For entity 42 this gives the files service base followed by
        // "attachment?ispreview=1&isimage=1&Id=42".
        return Uri.parse(AccountKeyExtKt.filesServiceUrl(accountKey) + "attachment?ispreview=" + PREVIEW_LOW_RES + "&isimage=1&Id=" + entityId);
    }

    public static Uri getPreviewUrl(int entityId, AccountKey accountKey) {
        // Same endpoint with ispreview=2 and no isimage flag, e.g. "attachment?ispreview=2&Id=42".
        return Uri.parse(AccountKeyExtKt.filesServiceUrl(accountKey) + "attachment?ispreview=" + PREVIEW_HIGH_RES + "&Id=" + entityId);
    }

    public static Uri getKbPreviewUrl(String entityUid, AccountKey accountKey) {
        // Knowledge-base items are addressed by string UID. This preview asks for ispreview=1,
        // while the kb thumbnail below asks for ispreview=2.
        return Uri.parse(AccountKeyExtKt.filesServiceUrl(accountKey) + "kb?Id=" + entityUid + "&ispreview=1");
    }

    public static Uri getKbThumbnailUrl(String entityUid, AccountKey accountKey) {
        return Uri.parse(AccountKeyExtKt.filesServiceUrl(accountKey) + "kb?ispreview=2&isimage=1&Id=" + entityUid);
    }

    public static Uri getPreviewUrlForLibrary(int entityId, int version, AccountKey accountKey) {
        // Builds a path-style URL on a separate preview service: entity 42 with version 3 gives
        // the service base followed by "42/3".
        return Uri.parse(AccountKeyExtKt.filePreviewServiceUrl(accountKey) + entityId + "/" + version);
    }

    public static void setImageIntoView(Uri uri, ImageView imageView, int width, int height, ImageProvider.Callback callback, ImageProvider imageProvider) {
        // Any exception thrown while building or starting the request is logged and not rethrown,
        // so this method does not report it to the callback.
        try {
            imageProvider.load(ImageProviderRequest.imageSource(uri)
                    .resize(width, height)
                    .centerInside()
                    .into(imageView)
                    .setCallback(callback)
                    .build());
        } catch (Exception ex) {
            _L.e(TAG, ex,"setImageIntoView, unable to set image into view. Exception: %s", ex.getMessage());
        }
    }

    public static void setImageIntoViewWithOriginalSize(Uri uri, ImageView imageView, ImageProvider.Callback callback, ImageProvider imageProvider) {
        // Target.SIZE_ORIGINAL is non-zero, so the Glide provider passes it to override and the
        // image keeps its own dimensions, still with centre-inside scaling.
        setImageIntoView(uri, imageView, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, callback, imageProvider);
    }

    public static void setPreviewImageIntoView(Uri uri, ImageView imageView, ImageProvider.Callback callback, ImageProvider imageProvider) {
        int width;
        int height;
        // An ImageView reports Integer.MAX_VALUE when no maximum is set. If either maximum is 0 or
        // unset, the display size becomes the bound instead, e.g. a 1080×2340 screen gives
        // resize(1080, 2340).
        if (imageView.getMaxWidth() == 0 || imageView.getMaxHeight() == 0 || imageView.getMaxWidth() == Integer.MAX_VALUE
                || imageView.getMaxHeight() == Integer.MAX_VALUE) {
            WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        } else {
            width = imageView.getMaxWidth();
            height = imageView.getMaxHeight();
        }

        setImageIntoView(uri, imageView, width, height, callback, imageProvider);
    }

    private static void notifyImageDownloaded(String entityUid, Broadcaster broadcaster) {
        broadcaster.sendStringArg(IMAGE_DOWNLOAD_COMPLETE, entityUid);
    }

    private static String getDownloadedPreviewUid(Intent intent) {
        final String action = intent.getAction();

        // An intent with any other action gives null, which never equals a non-null UID, so
        // unrelated broadcasts are ignored.
        if (!IMAGE_DOWNLOAD_COMPLETE.equals(action)) {
            return null;
        }

        return Broadcaster.getStringArg(intent);
    }

    public static boolean isPreviewDownloaded(Previewable previewable, Intent intent) {
        // A null previewable or a null UID always gives false, and the intent is not inspected.
        if (previewable == null || previewable.getUID() == null) {
            return false;
        }

        String downloadedPreviewUid = getDownloadedPreviewUid(intent);

        return previewable.getUID().equals(downloadedPreviewUid);
    }

    public interface Previewable {
        String getUID();
    }

    /**
     * Links an image load to the download broadcast. Success sends the UID and failure is only
     * logged, so receivers hear only about successful loads.
     */
    public static class PreviewLoadedCallback implements ImageProvider.Callback {
        private final String uid;
        private final Broadcaster broadcaster;

        public PreviewLoadedCallback(Previewable previewable, Broadcaster broadcaster) {
            // The UID is read once here, so the broadcast names the item as it was when the load
            // started. The previewable must be non-null.
            this.uid = previewable.getUID();
            this.broadcaster = broadcaster;
        }

        @Override
        public void onSuccess() {
            notifyImageDownloaded(this.uid, this.broadcaster);
        }

        @Override
        public void onError(Exception ex) {
            _L.w(TAG, ex,"PreviewLoadedCallback#onError, unable to load image. Exception: %s", ex.getMessage());
        }
    }
}
