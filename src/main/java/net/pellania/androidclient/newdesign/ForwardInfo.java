/*
 * Carries content being forwarded into a conversation. The content is either text and content URIs
 * taken from a share intent's ClipData, or a source task id with a list of selected attachments
 * that can be changed. It survives recreation as a Parcelable stored in a Bundle under one key.
 * The selection is toggled through changeSelectionOfFile, which broadcasts a list-changed intent.
 * Receivers tell events apart by action string and by the source task id extra, and negative ids
 * are resolved through CacheController before they are compared. The stored fragment tag lets
 * popBackStackToSource return to the screen that started the forward.
 */
package net.pellania.androidclient.newdesign;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.IAttachmentParcelable;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;
import net.pellania.resources.R;

public class ForwardInfo implements Parcelable {
    private static final String TAG = ForwardInfo.class.getSimpleName();

    /**
     * Zero means there is no source task; isFromTask returns false exactly when the id equals this
     * value.
     */
    private static final int SOURCE_TASK_ID_NONE = 0;

    @SuppressWarnings("unused")
    public static final Creator<ForwardInfo> CREATOR = new Creator<ForwardInfo>() {
        @Override
        public ForwardInfo createFromParcel(Parcel in) {
            return new ForwardInfo(in);
        }

        @Override
        public ForwardInfo[] newArray(int size) {
            return new ForwardInfo[size];
        }
    };

    /**
     * Sentinel returned by getSelectedFileIndex when no entry matches; list indexes are never
     * negative, so it cannot collide with a real position.
     */
    private static final int NOT_SELECTED_INDEX = -1;
    private final long sourceTaskId;

    private final String forwardedText;
    /**
     * Changed in place by changeContainsFileInList, and getForwardedFiles returns this same list
     * object, so callers share it with this instance.
     */
    private final ArrayList<IAttachmentParcelable> forwardedFiles;

    private static final String SOURCE_TASK_ID_KEY = "SOURCE_TASK_ID_KEY";
    private static final String FILE_FORWARD_INFO_KEY = "FILE_FORWARD_INFO_KEY";

    /**
     * Not final because it is set after construction; it is written to the parcel last and read
     * back last, so it survives a Bundle round trip.
     */
    private String fragmentTag;

    /**
     * Returns null when no item yields either text or a usable URI. Only URIs with the "content"
     * scheme are kept. A URI over the size limit reported by IntentHelper.isMoreThanMaxSize is
     * dropped after a long toast, and the remaining items are still processed. Each kept URI
     * becomes a File-type Attach named by IntentHelper.getFileName.
     */
    public static ForwardInfo fromShareIntent(@NonNull ClipData data, @NonNull ContentResolver resolver) {
        List<String> textsList = new ArrayList<>();
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < data.getItemCount(); i++) {
            ClipData.Item item = data.getItemAt(i);
            Uri uri = item.getUri();
            // The URI and the text of one item are checked independently, so a single item can add
            // to both lists.
            if (uri != null && "content".equals(uri.getScheme())) {
                if (IntentHelper.isMoreThanMaxSize(uri, resolver)) {
                    Toast.makeText(P.getApp(), R.string.nd_file_size_limit_exceeded_toast, Toast.LENGTH_LONG).show();
                } else {
                    uriList.add(uri);
                }
            }

            CharSequence itemText = item.getText();
            if (itemText != null) {
                textsList.add(itemText.toString());
            }
        }

        if (textsList.isEmpty() && uriList.isEmpty()) {
            return null;
        }

        StringBuilder text = new StringBuilder();
        for (String messageText : textsList) {
            // The separator goes only between entries, so items "a" and "b" give "a\nb" with no
            // leading or trailing newline; with no text at all the result is the empty string, not
            // null.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(messageText);
        }

        List<Attach> attachList = new ArrayList<>();
        for (Uri uri : uriList) {
            Attach attach = new Attach();
            attach.filePath = uri.toString();
            attach.fileName = IntentHelper.getFileName(uri, resolver);
            attach.type = Attach.Type.File.toIntValue();

            attachList.add(attach);
        }

        // The attach list is copied into a new ArrayList of the parcelable type; the share path
        // always uses SOURCE_TASK_ID_NONE.
        return new ForwardInfo(SOURCE_TASK_ID_NONE, text.toString(), new ArrayList<>(attachList));
    }

    /**
     * A task forward starts with null text and an empty selection, which is later filled through
     * changeSelectionOfFile.
     */
    public static ForwardInfo fromInternalTask(long taskId) {
        return new ForwardInfo(taskId, null, new ArrayList<>());
    }

    private ForwardInfo(long sourceTaskId, String forwardedText, ArrayList<IAttachmentParcelable> forwardedFiles) {
        this.sourceTaskId = sourceTaskId;
        this.forwardedText = forwardedText;
        this.forwardedFiles = forwardedFiles;
    }

    public long getSourceTaskId() {
        return sourceTaskId;
    }

    public String getForwardedText() {
        return forwardedText;
    }

    public ArrayList<IAttachmentParcelable> getForwardedFiles() {
        return forwardedFiles;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public boolean isFromTask() {
        return sourceTaskId != SOURCE_TASK_ID_NONE;
    }

    public void saveToBundle(@Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Stores the whole object under one key; restoreFromBundle and containsFileForwardInfo
        // read that same key.
        bundle.putParcelable(FILE_FORWARD_INFO_KEY, this);
    }

    @Nullable
    public static ForwardInfo restoreFromBundle(@Nullable Bundle bundle) {
        return bundle == null ? null : bundle.getParcelable(FILE_FORWARD_INFO_KEY);
    }

    public Intent getForwardingFilesCompletedIntent() {
        // The action string must match the one isForwardingFilesCompleted checks, and the task id
        // extra lets receivers ignore events for other tasks.
        Intent intent = new Intent("FORWARDING_FILES_COMPLETED");
        intent.putExtra(SOURCE_TASK_ID_KEY, sourceTaskId);
        return intent;
    }

    private Intent getForwardedFilesListChangedIntent() {
        Intent intent = new Intent("FORWARDING_FILES_LIST_CHANGED");
        intent.putExtra(SOURCE_TASK_ID_KEY, sourceTaskId);
        return intent;
    }

    @MainThread
    public void popBackStackToSource(FragmentManager fragmentManager) {
        _L.fd(TAG, "popBackStackToSource, tag: %s", fragmentTag);
        // POP_BACK_STACK_INCLUSIVE pops the entry recorded under fragmentTag together with
        // everything above it. For that to work, setFragmentTag must have been given the name used
        // when that transaction was added to the back stack.
        fragmentManager.popBackStack(this.fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Builds entries from the current selection. Null entries, and those for which
     * createForForwarding returns null, are skipped, so the result can be shorter than
     * forwardedFiles.
     */
    public List<MediaHelper.AttachEntry> toAttachEntries(ImageProvider imageProvider) {
        List<MediaHelper.AttachEntry> attachEntryList = new ArrayList<>();
        for (IAttachmentParcelable attach : forwardedFiles) {
            if (attach == null) {
                continue;
            }

            MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.createForForwarding(attach.makeAttachForForwarding(), imageProvider);
            if (entry == null) {
                continue;
            }

            attachEntryList.add(entry);
        }

        return attachEntryList;
    }

    /**
     * Reads only the passed list, not forwardedFiles, and builds entries with createFromAttachment
     * instead of createForForwarding, skipping nulls the same way.
     */
    public List<MediaHelper.AttachEntry> toAttachmentEntries(List<Attachment> attachmentList, ImageProvider imageProvider) {
        List<MediaHelper.AttachEntry> attachEntryList = new ArrayList<>();
        for (Attachment attachment : attachmentList) {
            if (attachment == null) {
                continue;
            }

            MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.createFromAttachment(attachment.makeAttachForForwarding(), imageProvider);
            if (entry == null) {
                continue;
            }

            attachEntryList.add(entry);
        }

        return attachEntryList;
    }

    public static boolean isForwardingFilesCompleted(Intent intent, long sourceTaskId, CacheController cacheController) {
        return isItRightEventAndTask(intent, sourceTaskId, "FORWARDING_FILES_COMPLETED", cacheController);
    }

    public static boolean isForwardingFilesListChanged(Intent intent, long sourceTaskId, CacheController cacheController) {
        return isItRightEventAndTask(intent, sourceTaskId, "FORWARDING_FILES_LIST_CHANGED", cacheController);
    }

    /**
     * Returns true only when the action equals event, extras exist, and the task id extra matches
     * sourceTaskId. A missing id extra reads as 0 from getLong. Example: an extra of -5 goes to
     * getTaskIdByTempId; if that returns 42 and sourceTaskId is 42, the result is true.
     */
    private static boolean isItRightEventAndTask(Intent intent, long sourceTaskId, String event,
                                                 CacheController cacheController) {
        boolean isSameEvent = false;
        boolean isSameTask = false;

        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (action != null && action.equals(event) && extras != null) {
            isSameEvent = true;

            long taskId = extras.getLong(SOURCE_TASK_ID_KEY);
            // negative ids are temporary ones
            if (taskId < 0) {
                taskId = cacheController.getTaskIdByTempId(taskId);
            }

            isSameTask = (taskId == sourceTaskId);
        }

        return isSameEvent && isSameTask;
    }

    public static boolean containsFileForwardInfo(@Nullable Bundle bundle) {
        return restoreFromBundle(bundle) != null;
    }

    /**
     * Toggles membership. A match is removed and false is returned; otherwise the attachment is
     * appended and true is returned, so the result is the new selected state.
     */
    private boolean changeContainsFileInList(IAttachmentParcelable attach, CacheController cacheController) {
        int index = getSelectedFileIndex(attach, cacheController);
        if (index != NOT_SELECTED_INDEX) {
            forwardedFiles.remove(index);
            return false;
        } else {
            forwardedFiles.add(attach);
            return true;
        }
    }

    public void changeSelectionOfFile(@NonNull FileCard fileCard, CacheController cacheController,
                                      Broadcaster broadcaster) {
        // The returned flag becomes the card's selected state, which keeps the card and the list
        // in step; the broadcast is sent for both add and remove.
        boolean isForwarded = changeContainsFileInList(fileCard.getAttachment().toParcelable(), cacheController);
        fileCard.setFileSelected(isForwarded);
        broadcaster.send(getForwardedFilesListChangedIntent());
    }

    public boolean isFileSelected(IAttachment attachment, CacheController cacheController) {
        int index = getSelectedFileIndex(attachment.toParcelable(), cacheController);
        return index != NOT_SELECTED_INDEX;
    }

    /**
     * An entry matches when its UID equals the given one or when MediaHelper.isTheSameAttachment
     * reports the same attachment; the first matching entry in list order decides the result.
     */
    private int getSelectedFileIndex(IAttachmentParcelable parcelableAttach, CacheController cacheController) {
        for (IAttachmentParcelable attach : forwardedFiles) {
            if (attach.getUID().equals(parcelableAttach.getUID())
                    || MediaHelper.isTheSameAttachment(attach, parcelableAttach, cacheController)) {
                return forwardedFiles.indexOf(attach);
            }
        }
        return NOT_SELECTED_INDEX;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is id, text, files, fragment tag; the Parcel constructor must read the fields in
     * exactly that order.
     */
    @SuppressWarnings("ToArrayCallWithZeroLengthArrayArgument")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sourceTaskId);
        dest.writeString(forwardedText);
        dest.writeParcelableArray(forwardedFiles.toArray(new IAttachmentParcelable[forwardedFiles.size()]), 0);
        dest.writeString(fragmentTag);
    }

    @SuppressWarnings("ConstantConditions")
    private ForwardInfo(Parcel in) {
        sourceTaskId = in.readLong();
        forwardedText = in.readString();

        final IAttachmentParcelable[] forwardedFilesArray
                = Utils.Parcelables.extractParcelableArray(in.readParcelableArray(ForwardInfo.class.getClassLoader())
                                                         , IAttachmentParcelable[].class);
        forwardedFiles = new ArrayList<>();
        if (forwardedFilesArray != null) {
            forwardedFiles.addAll(Arrays.asList(forwardedFilesArray));
        }
        fragmentTag = in.readString();
    }
}
