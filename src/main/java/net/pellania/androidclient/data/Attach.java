/*
 * Describes one attachment (a local file or content URI, a URL reference, or an existing server
 * share) together with the task, note, form field, row and ordinal it belongs to. Constructors
 * choose the kind through type and set only the fields that kind needs. The fields travel three
 * ways: through a Parcel, where writeToParcel and the private Parcel constructor keep one order;
 * through a JSON object with underscore-prefixed keys; and through the IAttachmentParcelable
 * accessors. getSize measures the file or asks the content provider only when size was not set.
 */
package net.pellania.androidclient.data;

import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.common.CanvasDrawHelper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

public class Attach extends BaseData implements IAttachmentParcelable {

    /**
     * Marks size as unknown, so getSize measures the file or asks the content provider each time
     * it is called.
     */
    public static final long SIZE_IS_NOT_SET_VALUE = -1;

    /**
     * Each value maps to the int stored in type, and the code here compares that int with ==, so a
     * type holds one kind, not a combination of bits.
     */
    public enum Type
    {
        File(0),
        Url(1),
        Share(2),
        Content(4),
        Version(8);

        private final int _value;

        Type(int value)
        {
            _value = value;
        }

        public int toIntValue(){return _value;}
    }

    public String filePath = null;          // absolute path to file on disk OR string url in case of reference
    public String fileName = null;          // visual file name
    public String fileType = null;          // standard mime type

    public String url = null;

    public long size = SIZE_IS_NOT_SET_VALUE;

    public int existingId = 0;  // id of Shares entry

    public long taskId = 0;
    public long noteId = 0;
    public int formFieldId = 0;// form element id
    public int rowId = 0;   // row number
    public int ordinalNum = 0;  // ordinal number in notes, form and rows
    public int rootId = 0;
    public int attachmentId = 0;

    /**
     * Type of Attach: one of Type values
     */
    public int type = Type.File.toIntValue();
    /**
     * content was uploaded
     */
    public boolean uploaded = false;
    /**
     * transient flag: there were an fail attempt to deliver attach to server
     */
    public boolean failed = false;

    /**
     * Makes an attach already marked uploaded: name fills both filePath and fileName, and the
     * address goes in url. makeAttachForForwarding uses it to copy Url attaches.
     */
    public Attach(String name, int _type, String _url)
    {
        this.filePath = name;
        this.fileName = name;
        this.type = _type;
        this.uploaded = true;
        this.url = _url;
    }

    public Attach()
    {

    }

    /**
     * type stays File, and a null filename is replaced by the name MediaHelper extracts from the
     * path.
     */
    public Attach(String filepath, String filename)
    {
        filePath = filepath;
        fileName = (filename != null) ? filename : MediaHelper.extractFileNameFrom(filepath);
    }

    /**
     * Points at an existing Shares entry by id. The file name also fills filePath, while thumbnail
     * and preview are looked up by existingId instead.
     */
    public Attach(final int existingId, final String filename)
    {
        this.filePath = filename;
        this.fileName = filename;
        this.type = Type.Share.toIntValue();
        this.existingId = existingId;
    }

    /**
     * A known size lets getSize format it without any file access.
     */
    public Attach(final int existingId, final String filename, final long size)
    {
        this(existingId, filename);
        this.size = size;
    }

    public Attach(final String filepath, final String filename, final String fileType) {
        this.filePath = filepath;
        this.fileName = filename;
        this.fileType = fileType;
        this.type = Type.Content.toIntValue();
    }

    /**
     * Copies the content fields only, so the task, note, form field, row and ordinal ids stay 0
     * and uploaded stays false.
     */
    public Attach(final String filepath, final String filename, final String fileType, int type, int existingId, long size) {

        this.filePath = filepath;
        this.fileName = filename;
        this.fileType = fileType;
        this.type = type;
        this.existingId = existingId;
        this.size = size;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String toString() {
        return "Attach{" + (failed ? "*FAILED* " : "") + " uploaded=" + uploaded + ", type=" + type + ", nid#" + noteId + ", tid#" + taskId + ", ffId#" + formFieldId + ", rowId#" +
                rowId + ", fileType='" + fileType + "', fileName='" + fileName + "', filePath='" + filePath + '\'' + '}';
    }

    // IAttachmentParcelable
    @Override
    public String getUID() {
        // Built from position, not content: taskId 5, noteId 0, formFieldId 3, rowId 1 and
        // ordinalNum 2 give "Attach#5#0#3#1#2", and two attaches in the same slot share it.
        return "Attach#" + taskId + "#" + noteId + "#" + formFieldId + "#" + rowId + "#" + ordinalNum;
    }

    @Override
    public void startDownload(AccountKey accountKey) {

    }

    @Override
    public void cancelDownload(AccountKey accountKey) {

    }

    @Override
    public DownloadHelper.DownloadStatusEx getDownloadStatus(DownloadHelper downloadHelper) {
        return downloadHelper.getAttachDownloadStatus(this);
    }

    @Override
    public boolean isPdf() {
        return false;
    }

    @Override
    public boolean hasPdfPreview() {
        return false;
    }

    @Override
    public void startDownloadPreview(AccountKey accountKey) {

    }

    @Override
    public void cancelDownloadPreview(AccountKey accountKey) {

    }

    @Override
    public boolean previewDownloaded(AccountKey accountKey) {
        return false;
    }

    @Override
    public int getRootId() {
        return 0;
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public boolean isInitialEmailHtml() {
        return false;
    }

    @Override
    public String getSize() {

        // A preset size wins, so a share built with size 2048 is formatted straight away.
        if (size != SIZE_IS_NOT_SET_VALUE) {
            return ResourceUtils.getFileSize(size);
        }

        // Otherwise filePath is read as a URI, and if MediaHelper finds no content behind it, the
        // result is the text for 0 bytes.
        Uri uri = Uri.parse(filePath);
        if (!MediaHelper.isContentOfUriExists(uri)) {
            return ResourceUtils.getFileSize(0L);
        }

        long fileSize = 0;
        // file: URIs are measured on disk, and File.length gives 0 for a missing file.
        if ("file".equals(uri.getScheme())) {
            fileSize = new File(uri.getPath()).length();
        }
        else {
            // Other schemes, such as content:, ask the resolver for the OpenableColumns.SIZE
            // column.
            Cursor cursor = P.getApp().getContentResolver().query(uri, null, null, null, null);
            // The cursor is always closed; an empty cursor keeps the size at
            // 0.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                }
                finally {
                    cursor.close();
                }
            }
        }

        return ResourceUtils.getFileSize(fileSize);
    }

    @Override
    public String getSizeAndDate(CacheController cc, TaskCalculatorFactory taskCalculatorFactory) {
        String fSize = getSize();
        // The last argument tells the date helper whether a non-empty size comes first, and a null
        // from either part becomes an empty string.
        String fileDateString = FileGalleryFragmentNd.getFileDateString(cc, taskCalculatorFactory, this, fSize != null && fSize.length() > 0);
        return ((fSize != null) ? fSize : "") + ((fileDateString != null) ? fileDateString : "");
    }

    @Override
    public boolean isReference() {
        // Only Url attaches count as references; Share and Content ones do not.
        return type == Type.Url.toIntValue();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public File getLocalFile(AccountKey accountKey) {

        String path = Uri.parse(filePath).getPath();

        if ((filePath.startsWith("content:") || filePath.startsWith("file:")) && path != null) {
            return new File(path);
        }

        return new File(filePath);
    }

    @Override
    public Uri getThumbnailUrl(AccountKey accountKey) {
        // Share attaches carry no local URI, so ImageHelper builds the address from existingId and
        // the account, while the others reuse filePath.
        if (type == Type.Share.toIntValue()) {
            return ImageHelper.getThumbnailUrl(existingId, accountKey);
        }

        return Uri.parse(filePath);
    }

    @Override
    public Uri getPreviewUrl(AccountKey accountKey) {
        if (type == Type.Share.toIntValue()) {
            return ImageHelper.getPreviewUrl(existingId, accountKey);
        }

        return Uri.parse(filePath);
    }

    @Override
    public Attach toParcelable() {
        // Returns this same object, so changes made through the result also change this attach.
        return this;
    }

    @Override
    public Attach makeAttachForForwarding() {
        // A Url attach is rebuilt from name, type and url and stays uploaded, while any other
        // keeps path, name, mime type, type, share id and size but starts not uploaded. In both
        // cases the task, note, form, row and ordinal ids reset to 0.
        if (type == Type.Url.toIntValue()) {
            return new Attach(fileName, type, url);
        }

        return new Attach(filePath, fileName, fileType, type, existingId, size);
    }

    @Override
    public long getNoteId() {
        return noteId;
    }

    @Override
    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    @Override
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public int getOrdinalNum() {
        return ordinalNum;
    }

    @Override
    public void setOrdinalNum(int ordinalNum) {
        this.ordinalNum = ordinalNum;
    }

    @Override
    public int getRowId() {
        return rowId;
    }

    @Override
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    @Override
    public int getFormFieldId() {
        return formFieldId;
    }

    @Override
    public void setFormFieldId(int formFieldId) {
        this.formFieldId = formFieldId;
    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the private Parcel constructor field for field. failed is not
        // written, so it comes back as false.
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeString(this.url);
        dest.writeLong(this.size);
        dest.writeInt(this.existingId);
        dest.writeInt(this.type);
        dest.writeLong(this.taskId);
        dest.writeLong(this.noteId);
        dest.writeInt(this.rootId);
        dest.writeInt(this.formFieldId);
        dest.writeInt(this.rowId);
        dest.writeInt(this.ordinalNum);
        // Stored as one byte, and any nonzero byte reads back as true.
        dest.writeByte(this.uploaded ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field needs the same position in
     * both.
     */
    private Attach(Parcel in) {
        this.filePath = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.url = in.readString();
        this.size = in.readLong();
        this.existingId = in.readInt();
        this.type = in.readInt();
        this.taskId = in.readLong();
        this.noteId = in.readLong();
        this.rootId = in.readInt();
        this.formFieldId = in.readInt();
        this.rowId = in.readInt();
        this.ordinalNum = in.readInt();
        this.uploaded = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild an Attach from a Parcel through the private constructor and create
     * typed arrays.
     */
    public static final Parcelable.Creator<Attach> CREATOR = new Parcelable.Creator<Attach>() {
        @Override
        public Attach createFromParcel(Parcel source) {
            return new Attach(source);
        }

        @Override
        public Attach[] newArray(int size) {
            return new Attach[size];
        }
    };

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        // failed is not written, so it comes back as false after a read.
        g.writeStartObject();

        g.writeStringField("_filePath", filePath);
        g.writeStringField("_fileName", fileName);
        g.writeStringField("_fileType", fileType);
        g.writeStringField("_url", url);
        // -1 is written as is, so an unknown size survives a round trip.
        g.writeNumberField("_size", size);
        g.writeNumberField("_existingId", existingId);
        g.writeNumberField("_type", type);
        g.writeNumberField("_taskId", taskId);
        g.writeNumberField("_noteId", noteId);
        g.writeNumberField("_rootId", rootId);
        g.writeNumberField("_formFieldId", formFieldId);
        g.writeNumberField("_rowId", rowId);
        g.writeNumberField("_ordinalNum", ordinalNum);
        g.writeBooleanField("_uploaded", uploaded);

        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // If the parser is not on an opening brace, nothing is read and the fields keep their
        // values.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            return;
        }

        // Keys missing from the input keep their current values, so on a new Attach size stays -1
        // and type stays File (0).
        for (; jp.nextToken() != JsonToken.END_OBJECT; ) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if ("_filePath".equals(fieldName)) {
                filePath = jp.getText();
            }
            else if ("_fileName".equals(fieldName)) {
                fileName = jp.getText();
            }
            else if ("_fileType".equals(fieldName)) {
                fileType = jp.getText();
            }
            else if ("_url".equals(fieldName)) {
                url = jp.getText();
            }
            else if ("_size".equals(fieldName)) {
                size = jp.getLongValue();
            }
            else if ("_existingId".equals(fieldName)) {
                existingId = jp.getIntValue();
            }
            else if ("_type".equals(fieldName)) {
                type = jp.getIntValue();
            }
            else if ("_taskId".equals(fieldName)) {
                taskId = jp.getLongValue();
            }
            else if ("_noteId".equals(fieldName)) {
                noteId = jp.getLongValue();
            }
            else if ("_rootId".equals(fieldName)) {
                rootId = jp.getIntValue();
            }
            else if ("_formFieldId".equals(fieldName)) {
                formFieldId = jp.getIntValue();
            }
            else if ("_rowId".equals(fieldName)) {
                rowId = jp.getIntValue();
            }
            else if ("_ordinalNum".equals(fieldName)) {
                ordinalNum = jp.getIntValue();
            }
            else if ("_uploaded".equals(fieldName)) {
                uploaded = jp.getBooleanValue();
            }
            else {
                JsonHelper.skip(jp);
            }
        }
    }

    /** The row on the old task screen of a file not sent yet: its name, greyed. */
    public MetaPart renderLink(int width, int taskId, int left, TaskCalculator tc) {
        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        // A null fileName is drawn as an empty string rather than failing.
        return NoteHelper.renderText(fileName == null ? "" : fileName, cd.tpNoteClosed, width, left, cd.textNoteLineHeight);
    }
}
