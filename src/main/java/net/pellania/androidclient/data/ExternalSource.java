/*
 * Describes the channel of a comment by a dataSource code plus identity and delivery details, and
 * converts it to and from JSON and an Android Parcel. Static checks on dataSource decide whether a
 * source can become outbound and whether mentions are available. toOutbound then builds the
 * outbound copy, keeping a mailbox only for email. Avatar helpers derive a one-letter label from
 * code. The nested MailboxReference carries a mailbox email and id, built from an Imap whose
 * connection is reported as working.
 */
package net.pellania.androidclient.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.RequestHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ExternalSourceMessageStatusDto;
import net.pellania.contract.data.ExternalSourceReplyToMessageDto;
import net.pellania.resources.R;

public class ExternalSource extends BaseData implements Parcelable {

    /**
     * Default for dataSource. It differs from EMAIL, whose code is 0, so a fresh instance is not
     * taken for an email source.
     */
    private static final int NO_DATA_SOURCE = -1;

    /**
     * The codes are not contiguous, so checks compare exact values rather than ranges.
     */
    public static final int COMMENT_DATA_SOURCE_EMAIL = 0;
    public static final int COMMENT_DATA_SOURCE_TELEGRAM = 1;
    public static final int COMMENT_DATA_SOURCE_WEB = 2;
    public static final int COMMENT_DATA_SOURCE_FACEBOOK = 3;
    public static final int COMMENT_DATA_SOURCE_VK = 4;
    public static final int COMMENT_DATA_SOURCE_VIBER = 5;
    public static final int COMMENT_DATA_SOURCE_MOBILE_APP_CHAT = 6;
    public static final int COMMENT_DATA_SOURCE_WEB_APP_CHAT = 8;
    public static final int COMMENT_DATA_SOURCE_INSTAGRAM = 15;
    public static final int COMMENT_DATA_SOURCE_NOTE = 16;
    public static final int COMMENT_DATA_SOURCE_WHATS_APP = 18;
    public static final int COMMENT_DATA_SOURCE_CUSTOM = 19;

    public String code;
    public int dataSource = NO_DATA_SOURCE;
    public String description;
    public boolean inbound;
    public Integer integrationId;
    public String sourceName;
    public MailboxReference mailboxReference;
    public Integer avatarId;
    public ExternalSourceMessageStatusDto statusInfo;
    public ExternalSourceReplyToMessageDto replyToMessage;

    public ExternalSource() {
    }

    /**
     * Only code, dataSource, description and inbound travel through a Parcel. After a round trip,
     * integrationId, sourceName, mailboxReference, avatarId, statusInfo and replyToMessage are
     * null.
     */
    protected ExternalSource(Parcel in) {
        code = in.readString();
        dataSource = in.readInt();
        description = in.readString();
        inbound = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "ExternalSource{" +
                "code='" + code + '\'' +
                ", dataSource=" + dataSource +
                ", description='" + description + '\'' +
                ", inbound=" + inbound +
                '}';
    }

    /**
     * Of the twelve constants defined above, WEB is the only one excluded. Null, NO_DATA_SOURCE
     * and any undeclared code such as 7 also return false.
     */
    public static boolean canBeOutbound(ExternalSource externalSource){
        return (externalSource != null &&
                (externalSource.dataSource == COMMENT_DATA_SOURCE_EMAIL
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_TELEGRAM
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_WHATS_APP
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_INSTAGRAM
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_FACEBOOK
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_VK
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_VIBER
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_MOBILE_APP_CHAT
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_WEB_APP_CHAT
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_NOTE
                        || externalSource.dataSource == COMMENT_DATA_SOURCE_CUSTOM));
    }

    /**
     * Returns null when avatarId is null or 0. The null check runs first, so unboxing for the 0
     * comparison cannot throw.
     */
    public String getAvatarUrl(int accountUserId, AccountKey accountKey){
        if (avatarId == null || avatarId == 0){
            return null;
        }
        return RequestHelper.getPersonAvatarUrl(accountUserId, accountKey);
    }

    /**
     * Works on its argument, not on this. It falls back to the unknown-user resource string when
     * the argument is null or its avatarText is empty.
     */
    public String getAvatarText(ExternalSource externalSource){
        if (externalSource == null){
            return ResourceUtils.string(R.string.nd_unknown_user_avatar_innertext);
        }

        final String text = externalSource.avatarText();
        return TextUtils.isEmpty(text)
                ? ResourceUtils.string(R.string.nd_unknown_user_avatar_innertext)
                : text;
    }

    /**
     * Takes the first UTF-16 unit of code, upper-cased in the default locale. For example,
     * "telegram" gives "T", and a null or empty code gives "".
     */
    public String avatarText(){
        return !TextUtils.isEmpty(code)
                ? code.substring(0, 1).toUpperCase()
                : "";
    }

    /**
     * True for null, for any source that cannot be outbound (such as WEB or -1), and for NOTE.
     * Short-circuiting avoids reading dataSource from a null argument. EMAIL, for example, gives
     * false.
     */
    public static boolean isMentionAvailable(ExternalSource externalSource){
        return !ExternalSource.canBeOutbound(externalSource) || externalSource.dataSource == ExternalSource.COMMENT_DATA_SOURCE_NOTE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(dataSource);
        dest.writeString(description);
        dest.writeByte((byte) (inbound ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExternalSource> CREATOR = new Creator<ExternalSource>() {
        @Override
        public ExternalSource createFromParcel(Parcel in) {
            return new ExternalSource(in);
        }

        @Override
        public ExternalSource[] newArray(int size) {
            return new ExternalSource[size];
        }
    };

    /**
     * The address fills both code and description. inbound stays false.
     */
    public static ExternalSource getEmailSource(String email){
        final ExternalSource externalSource = new ExternalSource();
        externalSource.dataSource = COMMENT_DATA_SOURCE_EMAIL;
        externalSource.code = email;
        externalSource.description = email;
        return externalSource;
    }

    /**
     * code comes from a string resource, and description is left null.
     */
    public static ExternalSource getExternalNote(){
        final ExternalSource source = new ExternalSource();
        source.dataSource = COMMENT_DATA_SOURCE_NOTE;
        source.code = ResourceUtils.string(R.string.external_source_code_note);
        return source;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cacheController) throws IOException {
        jg.writeStartObject();

        JsonHelper.wnString("Code", code, jg);

        jg.writeNumberField("DataSource", dataSource);

        JsonHelper.wnString("Description", description, jg);

        jg.writeBooleanField("Inbound", inbound);

        // The optional fields are written only when non-null, so absent values produce no JSON
        // property.
        if (integrationId != null){
            jg.writeNumberField("IntegrationId", integrationId);
        }

        if (avatarId != null){
            jg.writeNumberField("AvatarId", avatarId);
        }

        if (sourceName != null){
            JsonHelper.wnString("SourceName", sourceName, jg);
        }

        if (mailboxReference != null){
            jg.writeFieldName("MailboxReference");
            mailboxReference.writeJson(jg, cacheController);
        }

        // The nested property names match the MessageStatus branch of readJson. messageStatusId is
        // written as StatusImage and read back as the DTO's first constructor argument.
        if (statusInfo != null){
            jg.writeObjectFieldStart("MessageStatus");
            jg.writeStringField("Description", statusInfo.getDescription());
            jg.writeNumberField("StatusImage", statusInfo.getMessageStatusId());
            jg.writeEndObject();
        }

        if (replyToMessage != null){
            jg.writeObjectFieldStart("ReplyToMessage");
            jg.writeStringField("MessageText", replyToMessage.getMessageText());
            jg.writeStringField("SenderName", replyToMessage.getSenderName());
            jg.writeEndObject();
        }

        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cacheController) throws IOException {
        // Same precondition as the other readers: the parser must start on START_OBJECT, or
        // nothing is read.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;

        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String curName = jp.getCurrentName();

            jp.nextToken();

            if ("Code".equals(curName))
            {
                code = JsonHelper.rnString(jp);
            }
            else if ("DataSource".equals(curName))
            {
                dataSource = jp.getIntValue();
            }
            else if ("Description".equals(curName))
            {
                description = JsonHelper.rnString(jp);
            }
            else if ("Inbound".equals(curName))
            {
                inbound = jp.getBooleanValue();
            }
            else if ("IntegrationId".equals(curName))
            {
                integrationId = JsonHelper.rnInteger(jp);
            }
            else if ("AvatarId".equals(curName))
            {
                avatarId = JsonHelper.rnInteger(jp);
            }
            else if ("SourceName".equals(curName))
            {
                sourceName = JsonHelper.rnString(jp);
            }
            else if ("MailboxReference".equals(curName))
            {
                mailboxReference = new MailboxReference();
                mailboxReference.readJson(jp, accountKey, cacheController);
            }
            else if ("MessageStatus".equals(curName)){
                // This local shadows the description field, so reading MessageStatus never changes
                // the source's own description.
                String description = null;
                int image = 0;

                // If the value is not an object, for example a JSON null, statusInfo is still set,
                // with image 0 and a null description.
                if (jp.getCurrentToken() == JsonToken.START_OBJECT){
                    while(jp.nextToken() != JsonToken.END_OBJECT)
                    {
                        curName = jp.getCurrentName();
                        jp.nextToken();

                        if ("Description".equals(curName)){
                            description = jp.getValueAsString();
                        } else if ("StatusImage".equals(curName)){
                            // getValueAsInt returns 0 when the value cannot be converted.
                            image = jp.getValueAsInt();
                        }

                        else {
                            JsonHelper.skip(jp);
                        }
                    }
                }

                statusInfo = new ExternalSourceMessageStatusDto(image, description);

            }
            else if ("ReplyToMessage".equals(curName)){
                replyToMessage = createReplyToMessageFromJson(jp);
            }
            else
            {
                JsonHelper.skip(jp);
            }
        }
    }

    /**
     * Reads MessageText and SenderName from a nested object and skips other names. If the current
     * token is not START_OBJECT, it still returns a DTO with both values null.
     */
    private ExternalSourceReplyToMessageDto createReplyToMessageFromJson(JsonParser jp) throws IOException {
        String messageText = null, senderName = null;
        String curName;
        if (jp.getCurrentToken() == JsonToken.START_OBJECT){
            while(jp.nextToken() != JsonToken.END_OBJECT)
            {
                curName = jp.getCurrentName();
                jp.nextToken();

                if ("MessageText".equals(curName)){
                    messageText = jp.getValueAsString();
                } else if ("SenderName".equals(curName)){
                    senderName = jp.getValueAsString();
                }

                else {
                    JsonHelper.skip(jp);
                }
            }
        }

        return new ExternalSourceReplyToMessageDto(messageText, senderName);
    }

    /**
     * Returns null for sources that canBeOutbound rejects. The copy keeps dataSource, code and
     * description, forces inbound to false and takes integrationId from the argument. avatarId,
     * sourceName, statusInfo and replyToMessage are not copied.
     */
    public ExternalSource toOutbound(MailboxReference mailboxReference, Integer integrationId) {
        if (!canBeOutbound(this)){
            return null;
        }

        ExternalSource source = new ExternalSource();
        source.dataSource = dataSource;
        source.code = code;
        source.description = description;
        // The mailbox is attached only for email. A TELEGRAM source, for example, stays without
        // one even when a mailbox is passed.
        if (dataSource == ExternalSource.COMMENT_DATA_SOURCE_EMAIL){
            source.mailboxReference = mailboxReference;
        }
        source.inbound = false;
        source.integrationId = integrationId;
        return source;
    }

    /**
     * True only for NOTE. NOTE also passes canBeOutbound and isMentionAvailable.
     */
    public boolean isPrivateComment() {
        return dataSource == COMMENT_DATA_SOURCE_NOTE;
    }

    public static class MailboxReference extends BaseData implements Parcelable {
        public static final Creator<MailboxReference> CREATOR = new Creator<MailboxReference>() {
            @Override
            public MailboxReference createFromParcel(Parcel in) {
                return new MailboxReference(in);
            }

            @Override
            public MailboxReference[] newArray(int size) {
                return new MailboxReference[size];
            }
        };

        public String email;
        public int id;

        public MailboxReference() {
        }

        /**
         * Reads in the same order that writeToParcel writes: email, then id.
         */
        protected MailboxReference(Parcel in) {
            email = in.readString();
            id = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(email);
            dest.writeInt(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns null for a null Imap or one whose connectionsIsOk is false. Otherwise it copies
         * the mail address and mailbox id.
         */
        public static MailboxReference fromImap(Imap imap) {
            if (imap != null && imap.connectionsIsOk){
                final MailboxReference mailboxReference = new MailboxReference();
                mailboxReference.email = imap.mailAddress;
                mailboxReference.id = imap.mailboxId;
                return mailboxReference;
            }
            return null;
        }

        @Override
        public void writeJson(JsonGenerator jg, CacheController cacheController) throws IOException {
            jg.writeStartObject();

            JsonHelper.wnString("Email", email, jg);

            jg.writeNumberField("Id", id);

            jg.writeEndObject();
        }

        @Override
        public void readJson(JsonParser jp, AccountKey accountKey, CacheController cacheController) throws IOException {
            // Same START_OBJECT precondition. Unknown names are skipped, so only Email and Id are
            // taken.
            if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;

            while (jp.nextToken() != JsonToken.END_OBJECT)
            {
                String curName = jp.getCurrentName();

                jp.nextToken();

                if ("Email".equals(curName))
                {
                    email = JsonHelper.rnString(jp);
                }
                else if ("Id".equals(curName))
                {
                    id = jp.getIntValue();
                }
                else
                {
                    JsonHelper.skip(jp);
                }
            }
        }

    }
}
