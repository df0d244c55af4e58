/*
 * Turns an Attach into the attachment record written as JSON, in a server form and in a local
 * form. The constructor copies from the Attach only the fields its type needs, writeJson emits
 * only those fields for that type, and readJson reads them back. In the server form, File, Content
 * and Version entries without a guid are left out entirely. The original Attach is nested under
 * "_attach" only in the local form, so a cached entry can rebuild it.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class AttachmentEx extends BaseData
{
    public int type;
    public String guid;
    /**
     * Source Attach; it is written only in the local form of the JSON.
     */
    public Attach attach = null;
    public int existingId;
    public int attachmentId;
    public String url;
    public String urlName;

    @Override
    public String toString() {
        return "AttachmentEx{" +
                "type=" + type +
                ", guid='" + guid + '\'' +
                ", attach=" + attach +
                '}';
    }


    public AttachmentEx() {
    }

    /**
     * For Version, rootId wins over existingId when both are positive: rootId 5 with existingId 9
     * gives existingId 5. Url copies url, and filePath as urlName; Share copies existingId as it
     * is; the other types set no id or URL.
     */
    public AttachmentEx(Attach att)
    {
        attach = att;
        type = attach.type;
        if (attach.type == Attach.Type.Version.toIntValue() && attach.rootId > 0)
            existingId = attach.rootId;
        else if (attach.type == Attach.Type.Version.toIntValue() && attach.existingId > 0)
            existingId = attach.existingId;
        else if (attach.type == Attach.Type.Url.toIntValue()) {
            url = attach.url;
            urlName = attach.filePath;
        } else if (attach.type == Attach.Type.Share.toIntValue())
            existingId = attach.existingId;

        // Copied for every type, but it is never written to JSON.
        attachmentId = att.attachmentId;
    }

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        // The plain form is the local one, so it includes _attach.
        writeJson(g, false, cc);
    }

    @Override
    public void writeJson(JsonGenerator g, boolean forServer, CacheController cc) throws IOException {
        // Because nothing at all is written, no object appears, so a caller writing an array gets
        // one element fewer.
        if ((type == Attach.Type.File.toIntValue() || type == Attach.Type.Content.toIntValue() ||
                type == Attach.Type.Version.toIntValue()) && guid == null && forServer)
            return;

        g.writeStartObject();
        if (type == Attach.Type.Content.toIntValue()) // Content is written with type 0
            g.writeNumberField("Type", 0);
        else
            g.writeNumberField("Type", type);
        if (type == Attach.Type.File.toIntValue() || type == Attach.Type.Content.toIntValue() || type == Attach.Type.Version.toIntValue()) {
            JsonHelper.wnString("Guid", guid, g);
            // A Version with no positive existingId is sent with its guid only.
            if (type == Attach.Type.Version.toIntValue() && existingId > 0)
                g.writeNumberField("ExistingId", existingId);
        }
        else if (type == Attach.Type.Url.toIntValue()) {
            JsonHelper.wnString("Url", url, g);
            JsonHelper.wnString("UrlName", urlName, g);
        }
        else if (type == Attach.Type.Share.toIntValue())
            g.writeNumberField("ExistingId", existingId);

        // The source Attach is nested under _attach through its own writeJson.
        if (!forServer && attach != null) {
            g.writeFieldName("_attach");
            attach.writeJson(g, cc);
        }
        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.START_OBJECT) return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();

            // A new Attach is created and filled from the nested object, replacing any current
            // one.
            if ("_attach".equals(key)) {
                attach = new Attach();
                attach.readJson(jp, accountKey, cc);
            }
            else if ("Guid".equals(key))
                guid = JsonHelper.rnString(jp);
            else if ("UrlName".equals(key))
                urlName = JsonHelper.rnString(jp);
            else if ("Url".equals(key))
                url = JsonHelper.rnString(jp);
            else if ("ExistingId".equals(key))
                existingId = jp.getIntValue();
            else if ("Type".equals(key))
                type = jp.getIntValue();
            else
                JsonHelper.skip(jp);
        }
    }
}
