/*
 * Holds one mailbox's state (id, address, a connection flag and a removed flag) and converts it to
 * and from a JSON object. writeJson and readJson use matching keys, so data written out reads back
 * into the same fields.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Imap extends BaseData {
    public int     mailboxId;
    public String  mailAddress;
    public boolean connectionsIsOk;
    public boolean removed;

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();

        g.writeNumberField("MailboxId", mailboxId);
        g.writeStringField("MailAddress", mailAddress);
        g.writeBooleanField("ConnectionIsOk", connectionsIsOk);
        g.writeBooleanField("Removed", removed);

        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // If the parser is not on an object start, returns without reading, leaving the fields at
        // their current values and the parser where it was.
        if ( jp.getCurrentToken() != JsonToken.START_OBJECT )
            return;

        // скипаем поля объекта
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();

            // переходим к значению
            jp.nextToken();

            // Keys match case-sensitively; the connection flag travels under ConnectionIsOk
            // although the field is spelled connectionsIsOk, and the value of any other key is
            // passed to JsonHelper.skip.
            if ("MailboxId".equals(name))
                mailboxId = jp.getIntValue();
            else if ("MailAddress".equals(name))
                mailAddress = jp.getText();
            else if ("ConnectionIsOk".equals(name))
                connectionsIsOk = jp.getBooleanValue();
            else if ("Removed".equals(name))
                removed = jp.getBooleanValue();
            else JsonHelper.skip(jp);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
