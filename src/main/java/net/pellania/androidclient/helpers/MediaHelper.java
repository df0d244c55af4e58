/*
 * Static helpers that turn links from several video hosts into embeddable player URLs and show
 * them in a WebView, work out file extensions and MIME types, stamp attachment lists with task,
 * note, form-field and row ids, and copy files into the public downloads area. Video links go
 * through getVideoUrl, which tries each host check in a fixed order and passes the first match to
 * that host's embed builder; loadVideoIntoView then wraps the result in a one-iframe page.
 * Extension and MIME lookups chain the platform MimeTypeMap with a split-based fallback. The
 * nested AttachEntry uses those lookups to decide whether an entry is shown as an image, audio or
 * plain file row. The id sentinels (-1 for field and row, 0 for note) are shared between the
 * stamping methods and the same-attachment comparisons, so both sides must agree on them.
 */
package net.pellania.androidclient.helpers;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.AttachmentEx;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.common.Consumer;
import net.pellania.common.core.account.AccountKey;

/**
 * Helps working with media files, e.g. getting link to youtube and vimeo videos
 */
public final class MediaHelper
{
    public static final String IMAGE_VIDEO_MIME_TYPES = "image/*;video/*";
    public static final String EXTENSION_PDF = "pdf";
    public static final String EXTENSION_HTML = "html";

    private static final String TAG = "MediaHelper";

    private static final String VIMEO_HOST_NAME = "vimeo.com";
    private static final String YOUTUBE_HOST_NAME = "www.youtube.com";
    private static final String RUTUBE_HOST_NAME = "rutube.ru";
    private static final String RUTUBE_EMBED_URL = "https://rutube.ru/play/embed/";
    private static final String VK_HOST = "vk.com";
    private static final String VK_EMBED = "https://vk.com/video_ext.php";

    private static final String VK_VIDEO_REGEX =
            "^(?:https?:\\/\\/)?(?:www\\.)?vk.com/video(-?\\d+)_(\\d+)(?:\\?.*)?$";
    public static final Pattern YOUTUBE_VIDEO_REGEX = Pattern.compile(
            "^https?:\\/\\/(?:www\\.)?(?:youtube\\.com\\/\\S*(?:(?:\\/e(?:mbed))?\\/|watch\\?(?:\\S*?&?v=))|youtu\\.be\\/)(\\S+)$");

    public static final Pattern VIMEO_VIDEO_REGEX = Pattern.compile(
            "https?:\\/\\/(?:www.)?(?:player\\.vimeo\\.com\\/video\\/|vimeo.com\\/|vimeo.com\\/channels\\/[A-Za-z0-9]+\\/)?(\\d+)([0-9]*)");

    /**
     * Used by getVideoHeight, so a 1600 px wide player gets a 900 px height.
     */
    private static final float VIDEO_PLAYBACK_ASPECT_RATIO = 16f / 9f;
    /**
     * Sentinels written by the stamping methods: -1 for row and form field, 0 for note.
     * isFilesFromSameNote and isFilesFromSameFormField test against these exact values.
     */
    private static final int ROW_ID_NOT_SET = -1;
    private static final int FIELD_ID_NOT_SET = -1;
    private static final int NOTE_ID_NOT_SET = 0;
    /**
     * Subfolder created under the app-specific DCIM directory by fileForPhoto.
     */
    public static final String ZENVIREN_IMAGES_FOLDER = "App images";

    /**
     * Creates a time-stamped file for a new photo in the app's DCIM images folder
     */
    public static File fileForPhoto() {
        // The pattern has one-second resolution, which gives names of the form
        // photo_<yyyyMMdd>_<HHmmss>.jpeg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imagesDir = new File(P.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM), ZENVIREN_IMAGES_FOLDER);
        // Creates the whole folder chain when it is absent; an existing folder is left as it is.
        imagesDir.mkdirs();
        return new File(imagesDir, "photo_" + timeStamp + ".jpeg");
    }

    /**
     * Checks is current YouTube video link is in correct format
     *
     * @param link - video link
     * @return true if it is.
     */
    public static boolean isYouTubeVideoLink(@NonNull String link) {
        Matcher matcher = YOUTUBE_VIDEO_REGEX.matcher(link);
        // find() on the anchored pattern still requires the whole link to match.
        return matcher.find();
    }

    private static boolean isRutubeVideoLink(@NonNull String link) {
        // The host must equal "rutube.ru" exactly; subdomains are not recognised.
        Uri uri = TextUtils.isEmpty(link) ? null : Uri.parse(link);
        return uri != null && RUTUBE_HOST_NAME.equals(uri.getHost());
    }

    private static boolean isVkVideo(@NonNull String link) {
        Uri uri = TextUtils.isEmpty(link) ? null : Uri.parse(link);
        return uri != null && VK_HOST.equals(uri.getHost());
    }

    private static boolean isVimeoVideoLink(@NonNull String link) {
        // The pattern is unanchored, so a matching segment anywhere in the text is enough.
        Matcher matcher = VIMEO_VIDEO_REGEX.matcher(link);
        return matcher.find();
    }


    /**
     * Hosts are tried in the order YouTube, Vimeo, Rutube, VK, and the first match wins. Returns
     * null for an unrecognised link, and also when the matched host's builder cannot pull out an
     * id.
     */
    @Nullable
    public static String getVideoUrl(@Nullable String link, boolean isAutoPlayEnabled) {
        if (link == null) {
            return null;
        }

        String videoUrl = null;
        if (isYouTubeVideoLink(link)) {
            videoUrl = getYoutubeEmbedLink(link, isAutoPlayEnabled);
        }
        else if(isVimeoVideoLink(link)) {
            videoUrl = getVimeoEmbedLink(link, isAutoPlayEnabled);
        }
        else if(isRutubeVideoLink(link)) {
            videoUrl = getRutubeEmbedLink(link);
        }
        else if(isVkVideo(link)) {
            videoUrl = getVkEmbedLink(link, isAutoPlayEnabled);
        }

        return videoUrl;
    }

    @Nullable
    public static String getYoutubeEmbedLink(@NonNull String link, boolean isAutoPlayEnabled) {
        // Checked again because the method is public and can be called directly.
        if (!isYouTubeVideoLink(link)) {
            return null;
        }

        String videoId = extractYoutubeVideoId(link);
        return videoId == null ? null :
                "https://www.youtube.com/embed/" + videoId + "?controls=2&fs=0&rel=0&color=red".concat(isAutoPlayEnabled ? "&autoplay=1": "");
    }

    public static String getVimeoEmbedLink(@NonNull String link, boolean isAutoPlayEnabled) {
        if (!isVimeoVideoLink(link)) {
            return null;
        }

        String videoId = extractVimeoVideoId(link);
        return new StringBuilder()
                .append("https://player.vimeo.com/video/")
                .append(videoId)
                .append("?transparent=0")
                .append(isAutoPlayEnabled ? "&autoplay=1" : "")
                .toString();
    }

    @Nullable
    public static String getVkEmbedLink(
        @NonNull String link,
        boolean isAutoPlayEnabled
    ) {
        if(!isVkVideo(link)) {
            return null;
        }

        // A link that is already in the embed form is returned unchanged, so its own parameters
        // are kept.
        if(link.startsWith(VK_EMBED)) {
            return link;
        }

        // The pattern is compiled on every call, unlike the YouTube and Vimeo patterns, which are
        // compiled once.
        Pattern pattern = Pattern.compile(VK_VIDEO_REGEX);
        Matcher matcher = pattern.matcher(link);

        if(matcher.find()) {
            String oid = matcher.group(1);
            String videoId = matcher.group(2);
            if(oid != null && videoId != null) {
                return VK_EMBED + "?oid=" + oid + "&id=" + videoId + "&hd=2";
            }
        }

        return null;
    }

    public static String getRutubeEmbedLink(@NonNull String link) {
        if(!isRutubeVideoLink(link)) {
            return null;
        }

        String videoId = extractRutubeVideoId(link);
        return RUTUBE_EMBED_URL + videoId;
    }

    /**
     * Sizes the view to the given width and a 16:9 height, and installs the page-finished callback
     * and JavaScript before loading, so both are in place for the first page. This overload always
     * loads with autoplay off.
     */
    public static void loadVideoIntoView(@NonNull WebView videoView, int videoWidth, @NonNull String videoLink, @NonNull Consumer<WebView> onPageLoadFinished) {
        adjustVideoWebViewSettings(videoView, videoWidth, getVideoHeight(videoWidth), onPageLoadFinished);
        loadVideoIntoView(videoView, videoLink, false);
    }

    public static void loadVideoIntoView(@NonNull WebView videoView, @NonNull String videoLink, boolean isAutoPlayEnabled) {
        // Unrecognised links are logged and the view is left untouched, with nothing loaded.
        String embedUrl = getVideoUrl(videoLink, isAutoPlayEnabled);
        if (embedUrl == null) {
            _L.w(TAG, "loadVideoIntoView, video id can't be extracted from link %s", videoLink);
            return;
        }
        String videoHtmlFrame = makeVideoHtmlFrame(embedUrl, isAutoPlayEnabled);
        // The embed URL is passed as the base URL, so the frame page takes the player host as its
        // origin and relative references resolve against it.
        videoView.loadDataWithBaseURL(embedUrl, videoHtmlFrame, "text/html; charset=utf-8", "UTF-8", null);
    }

    private static String extractVimeoVideoId(String link) {
        Matcher matcher = VIMEO_VIDEO_REGEX.matcher(link);
        return !matcher.find() ? null : matcher.group(1);
    }

    private static String extractYoutubeVideoId(String link) {
        Matcher matcher = YOUTUBE_VIDEO_REGEX.matcher(link);
        return !matcher.find() ? null : matcher.group(1);
    }

    /**
     * The src value is HTML-escaped because embed URLs contain '&' separators, which would
     * otherwise be read as the start of entities inside the attribute.
     */
    private static String makeVideoHtmlFrame(String embedUrl, boolean isAutoPlayEnabled) {
        return "<body style='margin:0;padding:0;'>" +
                "<iframe " +
                "width='100%' " +
                "height='100%' " +
                "src='" + TextUtils.htmlEncode(embedUrl) + "' " +
                "frameborder='0'" +
                "allow='autoplay; fullscreen; picture-in-picture'" +
                "allowfullscreen>" +
                "</iframe>" +
                "</body>";
    }

    private static String extractRutubeVideoId(String link) {
        // Same last-segment rule as getRutubeEmbedLink, so any trailing path piece is treated as
        // the id.
        return Uri.parse(link).getLastPathSegment();
    }

    /**
     * The cast truncates: a width of 1000 gives 1000 / 1.777… = 562.5, which becomes 562.
     */
    public static int getVideoHeight(int videoWidth) {
        return (int) (videoWidth / VIDEO_PLAYBACK_ASPECT_RATIO);
    }

    /**
     * Writes into the view's existing layout params, so the view must already have them;
     * requestLayout makes the new size take effect. setWebViewClient replaces any client set
     * earlier, and JavaScript is switched on so the iframe player can run.
     */
    private static void adjustVideoWebViewSettings(WebView videoView, int videoWidth, int videoHeight, @NonNull Consumer<WebView> onPageLoadFinished) {
        videoView.getLayoutParams().width = videoWidth;
        videoView.getLayoutParams().height = videoHeight;
        videoView.requestLayout();
        videoView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoadFinished.accept(view);
            }
        });

        WebSettings webSettings = videoView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    public static boolean isContentOfUriExists(Uri uri) {
        // file: URIs are checked on disk, and a file URI with no path counts as absent.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            return new File(path).exists();
        } else {
            // Other schemes are checked through the content resolver
            try {
                // Content exists when the query returns at least one row. A null cursor, or a
                // RuntimeException such as a missing permission or an unknown authority, is
                // reported as false; the exception is logged.
                Cursor cursor = P.getApp().getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    return false;
                }
                boolean exists = cursor.getCount() > 0;
                cursor.close();
                return exists;
            } catch (RuntimeException e) {
                _L.w(TAG, e, "isContentOfUriExists: uri - %s", uri);
            }
        }
        return false;
    }

    public static String extractFileNameFrom(String path) {
        // Works on any path or URI text: "/a/b/c.jpg" gives "c.jpg".
        return Uri.parse(path).getLastPathSegment();
    }

    public static boolean isMoreThanMaxSize(String filePath) {
        // File.length() returns 0 for a file that does not exist, so a missing file is never over
        // the limit.
        File file = new File(filePath);
        long fileSize = file.length();
        return isMoreThanMaxSize(fileSize);
    }

    public static <T extends IAttachment> List<T> setFormFieldsAttachmentFields(List<T> newAttachmentList, long currentTaskId, @NonNull FieldData fieldData, int currentAttachmentOrdinalNum) {
        // A null rowId is stored as the -1 sentinel, and numbering starts at the caller's ordinal,
        // so new items can follow existing attachments.
        return setAttachmentFields(newAttachmentList, currentTaskId, NOTE_ID_NOT_SET, fieldData.id, fieldData.rowId != null ? fieldData.rowId : ROW_ID_NOT_SET, currentAttachmentOrdinalNum);
    }

    public static <T extends IAttachment> List<T> setFormFieldsAttachmentFields(List<T> newAttachmentList, long currentTaskId, @NonNull FieldData fieldData) {
        // Same as above, with ordinals starting at 0.
        return setAttachmentFields(newAttachmentList, currentTaskId, NOTE_ID_NOT_SET, fieldData.id, fieldData.rowId != null ? fieldData.rowId : ROW_ID_NOT_SET, 0);
    }

    public static <T extends IAttachment> List<T> setINotesAttachmentFields(List<T> newAttachmentList, INote iNote) {
        // Note attachments carry the note id and the field and row sentinels.
        return setAttachmentFields(newAttachmentList, iNote.getTaskId(), iNote.getNoteId(), FIELD_ID_NOT_SET, ROW_ID_NOT_SET, 0);
    }

    public static <T extends IAttachment> List<T> setITaskHeadersAttachmentFields(List<T> newAttachmentList, ITaskHeader iTaskHeader) {
        // Task-header attachments get only the task id; note, field and row are all sentinels.
        return setAttachmentFields(newAttachmentList, iTaskHeader.getTaskId(), NOTE_ID_NOT_SET, FIELD_ID_NOT_SET, ROW_ID_NOT_SET,  0);
    }

    /**
     * Mutates every item in place and returns the same list object. Ordinals increase by one per
     * item: a start of 3 with three items gives 3, 4, 5. An empty list comes back unchanged.
     */
    private static <T extends IAttachment> List<T> setAttachmentFields(List<T> newAttachmentList,
                                                                       long currentTaskId,
                                                                       long currentNoteId,
                                                                       int currentFormFieldId,
                                                                       int currentRowId,
                                                                       int currentOrdinalNum)
    {
        for (T item : newAttachmentList) {
            item.setTaskId(currentTaskId);
            item.setNoteId(currentNoteId);
            item.setFormFieldId(currentFormFieldId);
            item.setRowId(currentRowId);
            item.setOrdinalNum(currentOrdinalNum++);
        }
        return newAttachmentList;
    }

    public static boolean isTheSameAttachment(IAttachment localAttachment, IAttachment newAttachment, CacheController controller) {
        // Both the ordinal position and the source must match, where the source is the same form
        // field or the same note. Neither check alone is enough.
        return localAttachment.getOrdinalNum() == newAttachment.getOrdinalNum() && (
               isFilesFromSameFormField(localAttachment, newAttachment)
            || isFilesFromSameNote(localAttachment, newAttachment, controller)
        );
    }

    private static boolean isFilesFromSameNote(IAttachment selectedAttachment, IAttachment newAttachment, CacheController controller) {
        // Only the local note id is passed through getNoteIdByTempId before it is compared, so a
        // local attachment saved under a temporary note id can match the server note id of the new
        // one. The new attachment must not belong to a form field.
        return newAttachment.getNoteId() >= 0
            && newAttachment.getFormFieldId() == FIELD_ID_NOT_SET
            && controller.getNoteIdByTempId(selectedAttachment.getNoteId()) == newAttachment.getNoteId();
    }

    private static boolean isFilesFromSameFormField(IAttachment selectedAttachment, IAttachment newAttachment) {
        // Attachments with no form field (both -1) never match here; they can only match through
        // the note check.
        return selectedAttachment.getFormFieldId() != FIELD_ID_NOT_SET
            && selectedAttachment.getFormFieldId() == newAttachment.getFormFieldId();
    }

    public static boolean isTheSameNote(IAttachment localAttachment, CacheController controller, CommentEntry commentEntry) {
        // Compares against the first attachment of the comment, so the comment must hold at least
        // one attachment, or get(0) throws.
        return isFilesFromSameNote(
            localAttachment,
            commentEntry.getAttachments().get(0),
            controller
        );
    }

    public static boolean isGDriveFile(@Nullable String url) {
        // Each of these host checks is a substring test on the domain part only, so
        // "drive.google.com" matches "drive.google".
        return checkIfDomainContains(url, "docs.google", "drive.google");
    }

    public static boolean isDropBoxFile(@Nullable String url) {
        return checkIfDomainContains(url, "dropbox");
    }

    public static boolean isBoxFile(@Nullable String url) {
        return checkIfDomainContains(url, "app.box");
    }

    public static boolean isOneDriveFile(@Nullable String url) {
        return checkIfDomainContains(url, "onedrive", "1drv");
    }

    /**
     * A null domainStrings array accepts any URL that has a domain. Otherwise the first fragment
     * found inside the domain returns true.
     */
    private static boolean checkIfDomainContains(@Nullable String url, @Nullable String... domainStrings) {
        String domain = getUrlDomain(url);
        if (domain == null) {
            return false;
        }
        if (domainStrings == null) {
            return true;
        }
        for (String string : domainStrings) {
            //TODO: maybe choose better than "contains" filter?
            if (domain.contains(string)) {
                return true;
            }
        }
        return false;
    }

    private static String getUrlDomain(@Nullable String url) {
        if (url == null) {
            return null;
        }
        String[] split = url.split("/");
        if ((url.startsWith("https://") || url.startsWith("http://")) && split.length > 2) {
            return split[2];
        } else {
            return split.length > 0 ? split[0] : null;
        }
    }


    public static boolean isSupportedVideoLink(@Nullable String link) {
        // Only YouTube and Vimeo count here, although getVideoUrl also builds Rutube and VK
        // embeds.
        return link != null && (isYouTubeVideoLink(link) || isVimeoVideoLink(link));
    }

    public static boolean isAttachmentExValidForUpload(AttachmentEx attachmentEx) {
        // An attachment qualifies only if it is not yet uploaded, has not failed, and its local
        // content can still be found.
        return attachmentEx.attach != null
        && !attachmentEx.attach.uploaded
        && !attachmentEx.attach.failed
        && isContentOfUriExists(Uri.parse(attachmentEx.attach.filePath));
    }


    /**
     * Tries the extension-based MIME type first, then asks the ContentResolver, which covers
     * content: URIs without an extension. Any exception is logged, and the result falls back to
     * "application/octet-stream", so it is never null.
     */
    @NonNull
    public static String getMimeType(@Nullable String uri) {
        String mimeType = null;
        if (uri != null) {
            try {
                String extension = getFileExtension(uri);
                mimeType = getMimeTypeFromExtension(extension);
                if (mimeType == null) {
                    mimeType = P.getApp().getContentResolver().getType(Uri.parse(uri));
                }
                _L.d("MediaHelper", "getMimeType, returning mime type: %s for uri: %s. Extension: %s", mimeType, uri, extension);
            } catch (Exception e) {
                _L.e("MediaHelper", e, "getMimeType, failed to determine mimeType for uri: %s. Exception: %s", uri, e);
            }
        }
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    public static boolean isApkAttachment(IAttachment iAttachment) {
        if (iAttachment == null) {
            return false;
        } else {
            // The extension comes back lower-cased, so "APP.APK" is also recognised.
            String extension = getFileExtension(iAttachment.getName());
            return "apk".equals(extension);
        }
    }

    /**
     * Returns extension of the file represented by provided url (without the dot)
     */
    @Nullable
    public static String getFileExtension(@Nullable String uri) {
        if (uri == null) {
            return null;
        }
        // When the platform parser gives an empty result, the split-based fallback is used. That
        // fallback upper-cases its result, which is why the value is lower-cased here.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        if (TextUtils.isEmpty(extension)) {
            extension = getFileExtensionCustom(uri);
        }
        // Upper/lower case does not matter. Removing the ambiguity now, not in all places
        return extension != null ? extension.toLowerCase() : extension;
    }

    @Nullable
    private static String getMimeTypeFromFileName(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        String mimeType = getMimeTypeFromExtension(getFileExtensionCustom(fileName));
        _L.d(TAG, "getMimeTypeFromFileName, returning mime type: %s for fileName: %s", mimeType, fileName);
        return mimeType;
    }

    /**
     * Returns extension of the file represented by provided path (without the dot and in UPPERCASE)
     */

    @Nullable
    public static String getFileExtensionCustom(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        String extension = null;
        String[] split = fileName.split("[/.]");
        if (split.length != 0) {
            extension = split[split.length - 1].toUpperCase();
        }
        return extension;
    }

    public static String substituteFileExtension(@NonNull String fileName, @NonNull String newExtension) {
        String[] split = fileName.split("[/.]");
        // Cuts the last piece plus the one character before it, then appends the new extension
        // with its dots removed. For example, "report.txt" with ".pdf" gives "report.pdf", and
        // "a/b.tar.gz" with "pdf" gives "a/b.tar.pdf". A name with no separator keeps all of it:
        // "readme" gives "readme.pdf".
        String mainPart = split.length > 1 ? fileName.substring(0, fileName.lastIndexOf(split[split.length - 1]) - 1) : fileName;
        return mainPart + "." + newExtension.replace(".", "");
    }

    @Nullable
    private static String getMimeTypeFromExtension(@Nullable String extension) {
         if (extension == null) {
              return null;
         }
         // MimeTypeMap keys are lower-case, while getFileExtensionCustom returns upper-case, hence
         // the lower-casing.
         return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Copies the raw bytes into whatever destination URI the caller obtained. An IOException is
     * only logged; the caller gets no result and no exception.
     */
    public static void saveFileToDownloads(@NonNull Context context, @NonNull File srcFile, @NonNull Uri destUri) {
        try (InputStream input = new FileInputStream(srcFile);
             OutputStream output = context.getContentResolver().openOutputStream(destUri)) {
            byte[] buffer = new byte[10240];
            // read returns -1 at end of stream, and only the bytes actually read are written on
            // each pass.
            for (int length; (length = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, length);
            }
        } catch(IOException e) {
            _L.w(TAG, e, "saveFileToDownloads: failed.");
        }
    }

    public static void saveFileToDownloadsPre19(@NonNull Context context, @NonNull File srcFile) {
        // Used in case of Android < 19
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        int counter = 1;
        String fileName = srcFile.getName();
        File destFile = new File(downloadsDir, fileName);
        // Picks a free name by inserting -counter before the last dot. If "a.txt" is taken it
        // tries "a-1.txt", then "a-2.txt"; a name without a dot becomes "a-1".
        while (destFile.exists()) {
            int dotPosition = srcFile.getName().lastIndexOf('.');
            if (dotPosition < 0) { // no dot => filename without extension
                fileName = srcFile.getName() + '-' + counter;
            } else {
                fileName = srcFile.getName().substring(0, dotPosition) + '-' + counter + srcFile.getName().substring(dotPosition);
            }
            destFile = new File(downloadsDir, fileName);
            counter++;
        }
        try {
            destFile.createNewFile();
            try (InputStream input = new FileInputStream(srcFile);
                 OutputStream output = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[10240];
                for (int length; (length = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, length);
                }
            }
            // Registers the copied file with the system DownloadManager as a completed download
            // that is not media-scannable, with the notification shown. The file name is used as
            // both title and description.
            String finalFileName = fileName;
            String mime = getMimeType(destFile.toString());
            if (mime == null) {
                mime = getFileExtensionCustom(destFile.getPath());
            }
            if (mime == null) {
                _L.w(TAG, "saveFileToDownloadsPre19: mimeType of file is null");
                return;
            }
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                _L.w(TAG, "saveFileToDownloadsPre19: download manager is null");
                return;
            }
            downloadManager.addCompletedDownload(finalFileName, finalFileName,
                            false, mime, destFile.getAbsolutePath(), destFile.length(),
                            true);
        } catch (IOException e) {
            _L.w(TAG, e, "saveFileToDownloadsPre19: failed.");
        }
    }

    /**
     * Parcelable row model for one attachment in an attachment list. itemViewType chooses an
     * image, audio or file row, and toAttach turns the entry back into an Attach for saving or
     * sending. Factory methods pick the constructor by attachment kind.
     */
    public static class AttachEntry implements Parcelable, ImageHelper.Previewable {

        /**
         * Values for itemViewType.
         */
        public static final int FILE_TYPE = 0;
        public static final int IMAGE_TYPE = 1;
        public static final int AUDIO_TYPE = 2;

        /**
         * Values for status. Any status other than STATUS_OK forces a plain file row in
         * createTempAttachEntry.
         */
        public static final int STATUS_OK = 0;
        public static final int STATUS_LOADING = 1;
        public static final int STATUS_LOAD_ERROR = 2;

        public static final Creator<AttachEntry> CREATOR = new Creator<AttachEntry>() {
            @Override
            public AttachEntry createFromParcel(Parcel in)
            {
                return new AttachEntry(in);
            }

            @Override
            public AttachEntry[] newArray(int size) {
                return new AttachEntry[size];
            }
        };

        public final String name;
        public String path;
        public final String mimeType;
        public Attach.Type type = Attach.Type.File;
        public String url;
        public String localUri;
        public String externalUri;
        public int attachmentId;
        public int itemViewType;
        public int status = STATUS_OK;
        public int existingId;
        /**
         * -1 means unknown; only the Share constructor sets a real size.
         */
        private long size = -1;
        public final boolean isForwardedAttach;

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so any change to one
         * must be mirrored in the other.
         */
        private AttachEntry(Parcel in) {
            name = in.readString();
            path = in.readString();
            mimeType = in.readString();
            url = in.readString();
            localUri = in.readString();
            existingId = in.readInt();
            isForwardedAttach = in.readByte() != 0;
            size = in.readLong();
            type = (Attach.Type) in.readSerializable();
            itemViewType = in.readInt();
        }

        /**
         * An image row is chosen if ImageHelper can preview the entry. Otherwise a non-forwarded
         * .opus file gets an audio row, and everything else is a file row. A forwarded .opus file
         * therefore shows as a plain file.
         */
        private AttachEntry(ImageProvider imageProvider, String name, String mimeType, boolean isForwardedAttach) {
            this.name = name;
            this.mimeType = mimeType;
            this.isForwardedAttach = isForwardedAttach;

            if (ImageHelper.canPreviewMimeType(this, imageProvider)) {
                this.itemViewType = IMAGE_TYPE;
            }
            else {
                boolean isForwardedAttachment = isForwardedAttach;
                boolean isOpus = MediaHelper.isOpus(getFileExtension(name));
                if (isOpus && !isForwardedAttachment) {
                    this.itemViewType = AUDIO_TYPE;
                }
                else {
                    this.itemViewType = FILE_TYPE;
                }
            }
        }

        private AttachEntry(String name, String filePath, ImageProvider imageProvider, boolean isForwardedAttach) {
            // The MIME type comes from the path, and the same path is stored as both path and
            // localUri.
            this(imageProvider, name, getMimeType(filePath), isForwardedAttach);
            this.path = filePath;
            this.localUri = filePath;
        }

        private AttachEntry(String fileName, int existingId, long size, ImageProvider imageProvider, boolean isForwardedAttach) {
            // Share entries have no local path, so the MIME type is guessed from the file name
            // alone.
            this(imageProvider, fileName, getMimeTypeFromFileName(fileName), isForwardedAttach);
            this.type = Attach.Type.Share;
            this.existingId = existingId;
            this.size = size;
        }

        /**
         * Constructs {@link AttachEntry} instance based on name, url, type and its isForwardedAttach flag
         * @param name is the name for the entry
         * @param url is the url for the entry
         * @param type  is the type for the entry
         * @param isForwardedAttach indicates whether the entry is forwarded or not
         */
        public AttachEntry(String name, String url, Attach.Type type, ImageProvider imageProvider, boolean isForwardedAttach) {
            // No MIME type is set, so image preview depends only on what ImageHelper decides
            // without it.
            this(imageProvider, name, null, isForwardedAttach);
            this.url = url;
            this.type = type;
        }

        public Attach toAttach() {
            Attach attach;

            // Url entries keep only name and url, and Share entries keep the existing id and size.
            // Every other type, File and Version included, is rebuilt from path, MIME type and
            // size.
            if (type == Attach.Type.Url)
                attach = new Attach(name, type.toIntValue(), url);
            else if (type == Attach.Type.Share)
                attach = new Attach(existingId, name, size);
            else
                attach = new Attach(path, name, mimeType, type.toIntValue(), existingId, size);

            // Carries over the id set by createEditEntry, which no constructor passes through.
            attach.attachmentId = attachmentId;

            return attach;
        }

        /**
         * Creates instance of {@link AttachEntry} from passed {@link Attach.Type}
         *
         * @param name is the name of the file
         * @param filePath is the path for the entry in case the type is {@link Attach.Type#File}, the url in case of {@link Attach.Type#Url}
         * @param type is the type of the entry
         * @param imageProvider is the image provider for the entry
         * @return an instance of {@link AttachEntry}, or null for other types
         */
        public static AttachEntry create(String name, String filePath, Attach.Type type, ImageProvider imageProvider) {
            // Only File and Url are handled; every other type returns null, so callers must check
            // for it.
            AttachEntry attachEntry;
            switch (type) {
                case File:
                    attachEntry = new AttachEntry(name, filePath, imageProvider, false);
                    break;
                case Url:
                    attachEntry = new AttachEntry(name, filePath, type, imageProvider, false);
                    break;
                default:
                    attachEntry = null;
                    break;
            }
            return attachEntry;
        }

        public static AttachEntry createTempAttachEntry(String name, String localUri, String externalUri, int status, ImageProvider imageProvider, boolean isForwardedAttach) {
            AttachEntry attachEntry = new AttachEntry(name, localUri, imageProvider, isForwardedAttach);
            attachEntry.status = status;
            attachEntry.externalUri = externalUri;

            // A loading or failed entry is shown as a plain file, even if its file could be
            // previewed.
            if (status != STATUS_OK)
                attachEntry.itemViewType = FILE_TYPE;

            return attachEntry;
        }

        public static AttachEntry createFromAttach(Attach attach, ImageProvider imageProvider) {
            return createFromAttach(attach, imageProvider, false);
        }

        public static List<AttachEntry> createFromAttach(List<Attach> attachments, ImageProvider imageProvider) {
            List<AttachEntry> attachmentEntries = new ArrayList<>();
            // Entries that resolve to null are skipped, such as local files that no longer exist
            // or types that are not handled, so the result can be shorter than the input.
            for (Attach attach : attachments) {
                AttachEntry entry = AttachEntry.createFromAttach(attach, imageProvider);
                if(entry != null) {
                    attachmentEntries.add(entry);
                }
            }
            return attachmentEntries;
        }

        public static AttachEntry createFromAttachment(Attach attach, ImageProvider imageProvider) {
            return createFromAttach(attach, imageProvider, false);
        }


        public static AttachEntry createForForwarding(Attach attach, ImageProvider imageProvider) {
            return createFromAttach(attach, imageProvider, true);
        }

        public static AttachEntry createEditEntry(Attachment att, ImageProvider imageProvider) {
            // Audio detection still runs in the constructor and is overridden below.
            final AttachEntry entry = new AttachEntry(imageProvider, att.getName(), getMimeTypeFromFileName(att.getName()), false);
            entry.attachmentId = att.id;

            // Do not allow playing audio during edit
            if(entry.itemViewType == AUDIO_TYPE) {
                entry.itemViewType = FILE_TYPE;
            }

            return entry;
        }

        static AttachEntry createFromAttach(Attach attach, ImageProvider imageProvider, boolean isForwardedAttach) {
            AttachEntry attachEntry = null;
            // File and Version attachments are built only while their local content still exists;
            // otherwise, and for any other type, this returns null. Version entries are built with
            // the File constructor.
            if(attach.type == Attach.Type.Url.toIntValue())
                attachEntry = new AttachEntry(attach.fileName, attach.url, Attach.Type.Url, imageProvider, isForwardedAttach);
            else if(attach.type == Attach.Type.Share.toIntValue())
                attachEntry = new AttachEntry(attach.fileName, attach.existingId, attach.size, imageProvider, isForwardedAttach);
            else if(attach.type == Attach.Type.File.toIntValue() && isContentOfUriExists(Uri.parse(attach.filePath)))
                attachEntry = new AttachEntry(attach.fileName, attach.filePath, imageProvider, isForwardedAttach);
            else if (attach.type == Attach.Type.Version.toIntValue() && isContentOfUriExists(Uri.parse(attach.filePath)))
                attachEntry = new AttachEntry(attach.fileName, attach.filePath, imageProvider, isForwardedAttach);

            return attachEntry;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(path);
            dest.writeString(mimeType);
            dest.writeString(url);
            dest.writeString(localUri);
            dest.writeInt(existingId);
            dest.writeByte((byte) (isForwardedAttach ? 1 : 0));
            dest.writeLong(size);
            dest.writeSerializable(type);
            dest.writeInt(itemViewType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getUID() {
            // Uses the local URI when there is one. Otherwise it builds the thumbnail URL from
            // existingId, falling back to attachmentId when existingId is 0.
            String imageSource = localUri != null
                ? localUri
                : ImageHelper.getThumbnailUrl(
                    existingId == 0 ? attachmentId : existingId,
                    new AccountKey(0, "service.example")
            ).toString();
            return imageSource;
        }
    }

    public static boolean isOpus(String fileExtension) {
        // Case-insensitive, and a null extension gives false.
        return "opus".equalsIgnoreCase(fileExtension);
    }

    /**
     * Playable means an .opus file whose given status is Downloaded.
     */
    public static boolean isPlayable(IAttachment attachment, DownloadHelper.DownloadStatus status) {
        if (attachment == null) {
            return false;
        }
        boolean isFilePlayable = isOpus(getFileExtension(attachment.getName()));
        if (!isFilePlayable) {
            return false;
        }
        return status == DownloadHelper.DownloadStatus.Downloaded;
    }

    public static boolean isPlayable(IAttachment attachment, AccountKey accountKey, DownloadHelper helper) {
        if (attachment == null) {
            return false;
        }
        boolean isFilePlayable = isOpus(getFileExtension(attachment.getName()));
        if (!isFilePlayable) {
            return false;
        }
        // Same test as above, but the status is read from the attachment through the
        // DownloadHelper.
        return attachment.getDownloadStatus(helper).getDownloadStatus() == DownloadHelper.DownloadStatus.Downloaded;
    }

    /**
     * 250 × 1024 × 1024 = 262,144,000 bytes, which still fits in int arithmetic before it is
     * widened to long.
     */
    private static final long MAX_SIZE_VALUE = 250 * 1024 * 1024; // 250Mb

    /**
     * The comparison is strict, so a file of exactly the limit is allowed.
     */
    public static boolean isMoreThanMaxSize(long fileSize) {
        return fileSize > MAX_SIZE_VALUE;
    }
}
