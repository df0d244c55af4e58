/*
 * Works out which channels a comment on a task form may be sent to, which mailboxes a reply may
 * come from, and which channel starts out selected. All of the work happens once, in the
 * constructor: it reads the form and task data, collects the qualifying sources into a list, then
 * sorts them into mCommentsTo. The getters only return that stored state. The internal source is
 * created lazily and kept, so the default falls back to the same instance that was added to the
 * list.
 */
package net.pellania.androidclient.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class ExternalSourceData {
    private static final String TAG = "ExternalSourceData";

    /**
     * Sorted sources offered as comment targets; stays null when the constructor returns early.
     */
    private ExternalSource[] mCommentsTo;
    /**
     * Mailboxes a reply can be sent from; stays null when the task has no usable mailbox or the
     * account cannot edit the form.
     */
    private ExternalSource.MailboxReference[] mEmailsFrom;

    private ExternalSource mDefaultCommentSource;
    private ExternalSource mZenvirenSource;


    /**
     * Negative, so after the ascending sort in the constructor the internal source comes before
     * any source whose data source is zero or above.
     */
    private static final int COMMENT_DATA_SOURCE_ZENVIREN = -1;
    /**
     * When form.defaultCommentChannel equals this, the internal channel stays the default; any
     * other value lets an email or first-note source take over.
     */
    private static final int INTERNAL_DEFAULT_CHANNEL = 0;

    public ExternalSourceData(FormDataCalculator formDataCalculator, INote firstNote, boolean hasFormPowerForMailreader, AccountKey accountKey, CacheController cc) {
        Form form;
        // With no task form data there is nothing to derive, so every field stays null and
        // hasExternalCommentSources returns false.
        if(formDataCalculator.getTaskFormData() == null) {
            return;
        }
        form = formDataCalculator.getFormFieldCalculator().getForm();

        if(form == null) {
            _L.w(TAG, "constructor, form == null");
            return;
        }

        List<ExternalSource> availableSources = new ArrayList<>();

        // Mailboxes, the sender address field and the first note are only considered when the
        // account may edit the form; the private note channel below does not depend on this.
        if(FormHelper.canEditForm(accountKey, cc, form.getId())) {

            List<Imap> imaps = TaskHelper.getImapList((int)formDataCalculator.getTaskFormData().id, cc);
            if(!Utils.Collections.isEmpty(imaps)) {

                List<ExternalSource.MailboxReference> references = new ArrayList<>(imaps.size());

                // Imaps that fromImap turns into null are dropped, so references can end up empty
                // even when imaps is not.
                for(Imap imap :imaps) {
                    ExternalSource.MailboxReference reference = ExternalSource.MailboxReference.fromImap(imap);
                    if(reference != null) {
                        references.add(reference);
                    }
                }
                if(!Utils.Collections.isEmpty(references)) {
                    mEmailsFrom = references.toArray(new ExternalSource.MailboxReference[references.size()]);
                } else {
                    _L.d(TAG, "constructor, references = null or empty, projectId: %s", formDataCalculator.getTaskFormData().id);
                }
            }

            // The sender address is only offered as a target when at least one mailbox exists to
            // reply from.
            if(!Utils.Arrays.isEmpty(mEmailsFrom)) {

                if(!Utils.Collections.isEmpty(formDataCalculator.getTaskFormData().fd_fields)) {
                    Collection<FormField> sortedTemplates = formDataCalculator.getFormFieldCalculator().getSortedTemplates();
                    // Takes the first visible email field in sorted template order whose code
                    // matches either sender code and whose value is non-empty; the break stops
                    // after that one.
                    for(FormField field : sortedTemplates) {
                        if(field.typeId != FormField.FT_EMAIL) {
                            continue;
                        }

                        if(!SENDER_ADDRESS_FORM_FIELD_CODE.equals(field.code) && !SENDER_ADDRESS_FORM_FIELD_CODE_2.equals(field.code)) {
                            continue;
                        }

                        if(formDataCalculator.getFormFieldCalculator().isHidden(field.id)) {
                            continue;
                        }

                        FieldData fieldData = formDataCalculator.getNonTableFieldData(field.id);
                        if(fieldData == null || TextUtils.isEmpty(fieldData.text)) {
                            continue;
                        }

                        ExternalSource emailSource = ExternalSource.getEmailSource(fieldData.text);
                        availableSources.add(emailSource);
                        if (form.defaultCommentChannel != INTERNAL_DEFAULT_CHANNEL) {
                            mDefaultCommentSource = emailSource;
                        }
                        break;
                    }
                }
            }
            if(firstNote == null) {
                _L.d(TAG, "constructor, firstNote == null");
            }
            // Runs after the email loop, so when both qualify the first note's source replaces the
            // email source as the default.
            if(firstNote != null) {
                _L.d(TAG, "constructor, externalSource - %s", firstNote.getExternalSource());
                if(firstNote.isExternalComment() &&
                        ExternalSource.canBeOutbound(firstNote.getExternalSource()) &&
                        firstNote.getExternalSource().dataSource != 0) {
                    availableSources.add(firstNote.getExternalSource());
                    if (form.defaultCommentChannel != INTERNAL_DEFAULT_CHANNEL) {
                        mDefaultCommentSource = firstNote.getExternalSource();
                    }
                }
            }
        }


        if (form.enablePrivateCommentChannel && hasFormPowerForMailreader) {
            ExternalSource externalNoteSource = ExternalSource.getExternalNote();
            availableSources.add(externalNoteSource);
        }

        // The internal source is added only alongside at least one other source. A lone email
        // source gives two entries, but with nothing else the array is empty rather than holding
        // only the internal source.
        if(availableSources.size() > 0) {
            availableSources.add(getInternalSource());
        }

        _L.d(TAG, "ExternalSourceData, availableSources.size() - %d", availableSources.size());
        mCommentsTo = availableSources.toArray(new ExternalSource[availableSources.size()]);

        // Arrays.sort on objects is stable, so sources with equal dataSource keep their insertion
        // order.
        Arrays.sort(mCommentsTo, (LHS, RHS) -> Integer.compare(LHS.dataSource, RHS.dataSource));
    }

    public boolean hasExternalCommentSources() {
        return !Utils.Arrays.isEmpty(mCommentsTo);
    }

    public ExternalSource[] getSourcesToCommentTo() {
        return mCommentsTo;
    }

    /**
     * Only data source 0 has mailboxes; any other value gives null, and the result for 0 may
     * itself be null.
     */
    public ExternalSource.MailboxReference[] getAvailableEmailsToReplyFrom(int toDataSource) {
        switch (toDataSource) {
            case 0:
                return mEmailsFrom;
        }

        return null;
    }

    public ExternalSource getDefaultCommentSource() {
        // Falls back to the internal instance only if getInternalSource has already run; otherwise
        // the result is null.
        return mDefaultCommentSource != null ? mDefaultCommentSource : mZenvirenSource;
    }

    public ExternalSource getInternalSource() {
        if(mZenvirenSource == null) {
            mZenvirenSource = new ExternalSource();
            mZenvirenSource.dataSource = COMMENT_DATA_SOURCE_ZENVIREN;
        }
        return mZenvirenSource;
    }

    /**
     * Compared exactly and case-sensitively against FormField.code.
     */
    public static final String SENDER_ADDRESS_FORM_FIELD_CODE = "Sender Address";
    public static final String SENDER_ADDRESS_FORM_FIELD_CODE_2 = "SenderEmail";
}
