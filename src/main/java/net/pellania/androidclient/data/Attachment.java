/*
 * Models one file attached to a task or note: its server metadata, where it is stored locally, how
 * it is downloaded and how it is passed between components. readJson fills the fields from the
 * server format, and writeJson writes them back under the same keys, while a Parcel carries only a
 * subset. Local paths are built under the account's attachments directory, in a folder named by
 * id. Download, preview and cancel calls all go through the per-account DownloadHelper obtained
 * from P, and the preview download is tracked under the negated id so it stays apart from the
 * file's own download.
 */
package net.pellania.androidclient.data;

import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.common.CanvasDrawHelper;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

public class Attachment extends BaseData implements IAttachmentParcelable , Serializable {
    private static final String TAG = "Attachment";

    /**
     * Server id; it also names the local folder, picks the thumbnail and preview URLs and keys the
     * download (negated for the preview).
     */
    public int id;
    public String name = null;
    public String url = null;
    public int rootId;
    public int size = 0;
    public boolean isText = false;
    public boolean isPdf = false;
    public boolean hasPreviewImg = false;
    public boolean hasPreviewPdf = false;
    public boolean isReference = false;
    public boolean isInitialEmailHtml = false;
    public Calendar dateTaken;
    /**
     * Formatted size text, filled lazily by getSize and never reset afterwards.
     */
    private String _size;

    protected long _taskId = 0;
    private long _noteId = 0;
    private int _ordinalNum;
    private int _rowId;

    private int _formFieldId;

    /**
     * Marker id given by the name-only constructor instead of a server id.
     */
    public static final int ID_HEADER = -777;
    public int _version = 1;
    public ArrayList<Integer> _versions = null;
    /** The older versions of this attachment, listed under it when it is opened in a files list. */
    public ArrayList<Attachment> _prevs = null;
    public boolean _expired = false;

    public Attachment() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order: id, name, url, size, then
     * isReference as a byte. Every other field keeps its default, so rootId, isPdf or dateTaken
     * don't survive a trip through a Parcel.
     */
    public Attachment(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        url = parcel.readString();
        size = parcel.readInt();
        isReference = parcel.readByte() != 0;
    }

    /**
     * Builds an entry that carries only a name, with id set to ID_HEADER rather than a real
     * attachment id.
     */
    public Attachment(String name) {
        id = ID_HEADER;
        this.name = name;
    }

    @Override
    public String toString() {
        return "{Attachment#"+id+"(v"+_version+"), taskId: "+_taskId+", rootId#"+rootId+"/"+name+", vers: "+_versions+"} ";
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUID() {
        return String.valueOf(id);
    }

    @Override
    public DownloadHelper.DownloadStatusEx getDownloadStatus(DownloadHelper downloadHelper) {
        return downloadHelper.getAttachmentDownloadStatus(this);
    }

    @Override
    public boolean previewDownloaded(AccountKey accountKey) {
        return getDownloadHelper(accountKey).attachmentPdfPreviewDownloaded(this);
    }

    @Override
    public String getSize() {
        // Computed once; if size changes later, for example through readJson, the cached text
        // stays as it was.
        if (_size == null) {
            _size = ResourceUtils.getFileSize((long) size);
        }
        return _size;
    }

    @Override
    public String getSizeAndDate(CacheController cc, TaskCalculatorFactory taskCalculatorFactory) {
        String size = getSize();
        // The last argument tells the date formatter whether a size text comes before it; null
        // parts are dropped, so the result is never null.
        String fileInfo = FileGalleryFragmentNd.getFileDateString(cc, taskCalculatorFactory, this, (size != null && size.length() > 0));
        return (size != null ? size : "") + (fileInfo != null ? fileInfo : "");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isReference() {
        return isReference;
    }

    @Override
    public boolean isInitialEmailHtml() {
        return isInitialEmailHtml;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public File getLocalFile(AccountKey accountKey) {
        // The path is <attachments dir>/<id>/<cleaned name>, so two attachments with the same name
        // never share a file.
        return new File(DownloadHelper.userAttachmentsDir(accountKey)
                + File.separator + id + File.separator
                + localFileName(getName()));
    }

    /**
     * Turns a file name into a single path segment: each '/', '\' and platform separator becomes
     * '_', so "a/b.txt" gives "a_b.txt", and a bare ".." becomes "__". The file therefore always
     * lands inside its own id folder; null stays null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null)
            return null;
        String result = fileName.replace('/', '_').replace('\\', '_')
                .replace(File.separatorChar, '_');
        if (result.equals(".."))
            return "__";
        return result;
    }

    public File getLocalPdfPreviewFile(AccountKey accountKey) {
        // Uses the fixed name preview.pdf in the same id folder as the file itself.
        return new File(DownloadHelper.userAttachmentsDir(accountKey) + File.separator + id + File.separator + "preview.pdf");
    }

    @Override
    public Uri getThumbnailUrl(AccountKey accountKey) {
        return ImageHelper.getThumbnailUrl(id, accountKey);
    }

    @Override
    public Uri getPreviewUrl(AccountKey accountKey) {
        return ImageHelper.getPreviewUrl(id, accountKey);
    }

    @Override
    public int getRootId() {
        return rootId;
    }

    public String getRemoteUrl(AccountKey accountKey) {
        // Reference attachments store a complete URL; all others store a path that is appended to
        // the account's files service URL.
        if (isReference)
            return getUrl();
        return AccountKeyExtKt.filesServiceUrl(accountKey) + getUrl();
    }

    public String getRemotePdfPreviewUrl(AccountKey accountKey) {
        String url = getRemoteUrl(accountKey);
        // Flags are appended with '&'. A non-PDF asks for a generated preview and gets both flags,
        // "…&ispreview=1&ispdf=1", while a PDF gets only "…&ispdf=1".
        if (!isPdf)
            url += "&ispreview=1";
        url += "&ispdf=1";
        return url;
    }

    @Override
    public Attach makeAttachForForwarding() {
        // A link is forwarded as a Url-type Attach that carries the URL; a stored file is
        // forwarded by its id, name and size and is flagged as already uploaded.
        if (isReference) {
            return new Attach(name, Attach.Type.Url.toIntValue(), getUrl());
        } else {
            Attach toAdd = new Attach(id, name, size);
            toAdd.uploaded = true;
            return toAdd;
        }
    }

    @Override
    public long getNoteId() {
        return _noteId;
    }

    @Override
    public void setNoteId(long id) {
        _noteId = id;
    }

    @Override
    public long getTaskId() {
        return _taskId;
    }

    @Override
    public void setTaskId(long id) {
        _taskId = id;
    }

    @Override
    public int getOrdinalNum() {
        return _ordinalNum;
    }

    @Override
    public void setOrdinalNum(int ordinalNum) {
        _ordinalNum = ordinalNum;
    }

    @Override
    public void startDownload(AccountKey accountKey) {
        getDownloadHelper(accountKey).enqueueDownload(this);
    }

    @Override
    public void startDownloadPreview(AccountKey accountKey) {
        getDownloadHelper(accountKey).enqueueDownloadPdfPreview(this);
    }

    @Override
    public boolean isPdf() {
        return isPdf;
    }

    @Override
    public void cancelDownload(AccountKey accountKey) {
        getDownloadHelper(accountKey).removeDownload(id);
    }

    @Override
    public void cancelDownloadPreview(AccountKey accountKey) {
        // Uses the negated id, the same key the preview download is tracked under.
        getDownloadHelper(accountKey).removeDownload(getPreviewId());
    }

    /**
     * Looks up the DownloadHelper from the account's user component on every call; nothing is
     * cached here.
     */
    private DownloadHelper getDownloadHelper(AccountKey accountKey) {
        return P.getUserComponentStatic(accountKey).downloadHelper();
    }

    @Override
    public int getRowId() {
        return _rowId;
    }

    @Override
    public void setRowId(int id) {
        _rowId = id;
    }

    @Override
    public int getFormFieldId() {
        return _formFieldId;
    }

    @Override
    public void setFormFieldId(int id) {
        _formFieldId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, so a new field has to be
        // added in both places.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(size);
        dest.writeByte((byte) (isReference ? 1 : 0));
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>()
    {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * Negated id, so preview downloads get keys apart from file downloads: attachment 42 uses 42
     * for the file and -42 for its preview.
     */
    public int getPreviewId() {
        return -id;
    }

    @Override
    public boolean hasPdfPreview() {
        // A PDF is its own preview; any other file has one only when the server reported
        // HasPreviewPdf.
        return isPdf() || hasPreviewPdf;
    }

    /**
     * Writes the field names that readJson accepts. Local-only state such as _version, _versions,
     * _prevs, _expired and the task, note, row and form-field ids is not saved.
     */
    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();
        g.writeNumberField("Id", id);
        g.writeNumberField("RootId", rootId);
        g.writeStringField("Name", name);
        JsonHelper.wnString("Url", url, g);
        g.writeNumberField("Size", size);
        g.writeBooleanField("IsText", isText);
        g.writeBooleanField("IsPdf", isPdf);
        g.writeBooleanField("HasPreviewImg", hasPreviewImg);
        g.writeBooleanField("HasPreviewPdf", hasPreviewPdf);
        g.writeBooleanField("IsReference", isReference);
        // dateTaken is turned into text by TimeHelper and read back by strToCalendar with the same
        // false flag.
        JsonHelper.wnString("DateTaken", TimeHelper.calendarToStr(dateTaken, false), g);
        g.writeBooleanField("IsInitialEmailHtml", isInitialEmailHtml);
        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // The caller must leave the parser on the object's START_OBJECT; on any other token
        // nothing is read and the fields stay unchanged.
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.START_OBJECT) return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            // Moves from the field name to its value before the key is matched.
            jp.nextToken();

            // For an unmatched key its value is skipped, so extra server fields are ignored.
            if ("HasPreviewImg".equals(key))
                hasPreviewImg = jp.getBooleanValue();
            else if ("HasPreviewPdf".equals(key))
                hasPreviewPdf = jp.getBooleanValue();
            else if ("Name".equals(key))
                name = JsonHelper.rnString(jp);
            else if ("Size".equals(key))
                size = jp.getIntValue();
            else if ("IsText".equals(key))
                isText = jp.getBooleanValue();
            else if ("IsPdf".equals(key))
                isPdf = jp.getBooleanValue();
            else if ("IsReference".equals(key))
                isReference = jp.getBooleanValue();
            else if ("Url".equals(key))
                url = JsonHelper.rnString(jp);
            else if ("Id".equals(key))
                id = jp.getIntValue();
            else if ("RootId".equals(key))
                rootId = jp.getIntValue();
            else if ("DateTaken".equals(key))
                dateTaken = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
            else if ("IsInitialEmailHtml".equals(key))
                isInitialEmailHtml = jp.getBooleanValue();
            else
                JsonHelper.skip(jp);
        }
    }

    /**
     * Compares id, rootId, name, url and the isText, isPdf, hasPreview and isReference flags.
     * size, dateTaken, versions and the local ids are ignored, so two copies that differ only in
     * those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Attachment that = (Attachment) o;
        return getId() == that.getId() &&
                getRootId() == that.getRootId() &&
                isText == that.isText &&
                isPdf() == that.isPdf() &&
                hasPreviewImg == that.hasPreviewImg &&
                hasPreviewPdf == that.hasPreviewPdf &&
                isReference() == that.isReference() &&
                Objects.equals(getName(), that.getName()) &&
                Objects.equals(getUrl(), that.getUrl());
    }

    /**
     * Hashes the same fields that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getRootId(), getName(), getUrl(), isText, isPdf, hasPreviewImg, hasPreviewPdf, isReference(), getName(), getUrl());
    }

    /**
     * The object is already Parcelable, so it returns itself rather than a copy.
     */
    @Override
    public Attachment toParcelable() {
        return this;
    }

    /** The file's row on the old task screen: name and size; a tap opens it (metadata 3). */
    public MetaPart renderLink(int width, int taskId, int left, TaskCalculator tc) {
        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        // Uses the closed-note paint when the task is closed, and the link paint otherwise.
        MetaPart mp = NoteHelper.renderText(name + " (" + P.getFileSize(size) + ")",
                tc.isClosed(taskId) ? cd.tpNoteClosed : cd.tpNoteLink, width, left, cd.textNoteLineHeight);
        mp.metadata = new ArrayList<TPMetadata>();
        // The tap area runs across from left to width and down from the top to the height of the
        // rendered text.
        mp.metadata.add(new TPMetadata(3, id, new Rect(left, 0, width, mp.height)));
        return mp;
    }
}
