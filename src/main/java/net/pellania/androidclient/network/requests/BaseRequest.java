/*
 * Builds the JSON text of a client request and holds the shared integer codes that requests use.
 * getString opens a root object with a nested "req" object and lets writeParams fill it. The
 * four-argument writeParams adds a person/project stamp and three cache signatures only when the
 * CacheController reports itself initialized, then always writes the common header fields through
 * the one-argument overload. Subclasses override the four-argument form, call super first and
 * append their own fields, as SetAvatarRequest does. A per-request flag records whether the
 * response needs caching.
 */
package net.pellania.androidclient.network.requests;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.Serializable;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.StringOutputStream;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.remote.RequestBodyBase;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class BaseRequest extends RequestBodyBase implements Serializable {

    /**
     * Server sort codes run from 0 (none) to 7. The local mode below is 7777, well outside that
     * range, so it never equals one of them.
     */
    public static final int SORTMODE_STARTDATE = 2;

    public static final int SORTMODE_CATEGORY = 1;

    public static final int SORTMODE_RECENT = 3;

    public static final int SORTMODE_DUEDATE = 4;

    public static final int SORTMODE_COMMENT = 5;

    public static final int SORTMODE_SCHEDULEDDATE = 6;

    public static final int SORTMODE_RELEVANCE = 7;

    public static final int SORTMODE_NONE = 0;

    /**
     * Местные, сугубо мобильные режимы сортировки
     */
    public static final int SORTMODE_LOCAL_BYPROJECT = 7777;

    public static final int LISTTYPE_ALL = 3;
    public static final int LISTTYPE_SOMEDAY = 8;
    public static final int LISTTYPE_BYME = 1;
    public static final int LISTTYPE_TODAY = 7;
    public static final int LISTTYPE_SCHEDULED = 9;
    public static final int LISTTYPE_FOLLOWING = 10;
    public static final int LISTTYPE_RECENT = 2;
    public static final int LISTTYPE_BLOG = 5;
    public static final int LISTTYPE_INBOX = 6;

    public static final int LISTTYPE_NEXT = 11;

    /**
     * Negative codes (-1 to -10, with -7 not used here) stand apart from the positive list types 1
     * to 11.
     */
    public static final int LISTTYPE_FOR_ME = -4;
    public static final int LISTTYPE_OPTIONS = -1;
    public static final int LISTTYPE_RECENT_ACTIVE = -2;
    public static final int LISTTYPE_RECENT_FINISHED = -3;
    public static final int LISTTYPE_REGISTER = -5;

    public static final int LISTTYPE_GROUP_BY_FORM = -6;

    public static final int LISTTYPE_RECURRING = -8;
    public static final int LISTTYPE_INBOX_GROUP = -10;
    public static final int LISTTYPE_INBOX_DUE = -9;

    public static final int LISTTYPE_SEARCH = 4;

    /**
     * Unlike the other groups, which use 0 for undefined, task types use -1 because 0 is PLAIN.
     */
    public static final int TASKTYPE_UNDEFINED = -1;
    public static final int TASKTYPE_PLAIN = 0;
    public static final int TASKTYPE_TRANSFORMED = 1;
    public static final int TASKTYPE_CLOSED = 2;
    public static final int TASKTYPE_DUEEXPIRED = 3;
    public static final int TASKTYPE_DUEISTODAY = 4;

    public static final int APPROVETYPE_UNDEFINED = 0;
    public static final int APPROVETYPE_APPROVED = 1;
    public static final int APPROVETYPE_REJECTED = 2;
    public static final int APPROVETYPE_LATER = 3;
    public static final int APPROVETYPE_ACKNOWLEDGED = 4;
    public static final int APPROVETYPE_UNSUBSCRIBE = 5;

    public static final int CLOSETYPE_UNDEFINED = 0;
    public static final int CLOSETYPE_COMPLETED = 1;
    public static final int CLOSETYPE_IRRELEVANT = 2;
    public static final int CLOSETYPE_TRANSFORMED = 3;
    public static final int CLOSETYPE_DUPLICATE = 4;

    public static final int CATEGORY_UNDEFINED = 0;
    public static final int CATEGORY_INBOX = 1;
    public static final int CATEGORY_TODAY = 2;
    public static final int CATEGORY_SOMEDAY = 3;
    public static final int CATEGORY_NEXT = 4;
    public static final int CATEGORY_SCHEDULED = 5;

    public static final int ASAPTYPE_UNDEFINED = 0;
    public static final int ASAPTYPE_ASAP = 1;
    public static final int ASAPTYPE_PLAIN = 2;

    public static final int LOCALE_UNDEFINED = 0;
    public static final int LOCALE_RUSSIAN = 1;
    public static final int LOCALE_EN_US = 2;
    public static final int LOCALE_EN_GB = 3;

    public static final int PERSONSTATE_ASSIGNEE = 1;
    public static final int PERSONSTATE_AUTHOR = 2;
    public static final int PERSONSTATE_PARTICIPANT = 3;

    public static final int TASKACTIVITY_ACTIVE = 1;
    public static final int TASKACTIVITY_ALL = 2;

    public static final int VIEWMODE_TABLE = 0;
    public static final int VIEWMODE_CALENDAR = 1;
    public static final int VIEWMODE_SUBJECTS = 2;

    /**
     * A fixed serialVersionUID lets Java serialization read stored instances after compatible
     * class changes, as long as this value stays the same.
     */
    private static final long serialVersionUID = -7877633253517306388L;

    private static final String TAG = "BaseRequest";

    protected int maxTasksCount = 0;

    /**
     * Empty here. Subclasses set it to their request name, as SetAvatarRequest sets "SetAvatar".
     */
    public String reqUrl = "";

    /**
     * True by default, so every request wants its response cached unless
     * setDoesNeedCacheForResponse(false) is called.
     */
    private boolean doesNeedCacheForResponse = true;

    public BaseRequest(String type, int requestId, int timeZoneSpan, SystemInfo systemInfo) {
        super(type, requestId, timeZoneSpan, systemInfo);
    }

    public BaseRequest(String type, int reqid, SystemInfo systemInfo) {
        super(type, reqid, systemInfo);
    }

    /**
     * The result has the shape {"req":{...}}. forLog is only passed on to writeParams and changes
     * nothing in this class. On failure the exception is logged and a small fixed object such as
     * {"error":"IOException"} is returned, never a partly written stream.
     */
    public String getString(final boolean forLog, AccountKey account, CacheController cc) {
        StringOutputStream stream = new StringOutputStream();
        try {
            JsonFactory jf = P.getAppComponentStatic().jf();
            JsonGenerator g = jf.createJsonGenerator(stream);
            g.writeStartObject();
            g.writeObjectFieldStart("req");
            writeParams(g, forLog, cc, account);
            // The first call closes "req" and the second closes the root. close() then flushes the
            // generator's buffered output into the stream, so toString below sees the full text.
            g.writeEndObject();
            g.writeEndObject();
            g.close();
        } catch (JsonGenerationException e) {
            _L.e(TAG, e, "getString");
            return "{\"error\":\"JsonGenerationException\"}";
        } catch (IOException e) {
            _L.e(TAG, e, "getString");
            return "{\"error\":\"IOException\"}";
        }
        return stream.toString();
    }

    public void writePersonProjectStamp(JsonGenerator g, AccountKey accountKey) throws IOException {
        // The stamp comes from the application's account controller and is looked up by the given
        // account key.
        g.writeStringField("PersonProjectStamp", P.getAppComponentStatic().ac().getCacheStamp(accountKey));
    }

    private void writeSmallCacheSigns(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStringField("PersonCacheSign", cc.getPersonCacheSign());
        g.writeStringField("FormCacheSign", cc.getFormCacheSign());
        g.writeStringField("ProjectCacheSign", cc.getProjectCacheSign());
    }

    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey)
            throws IOException {
        // When the controller is not initialized, the stamp and all three cache signs are left out
        // and only the header fields are written.
        if (CacheController.isInitialized(cc)) {
            writePersonProjectStamp(g, accountKey);
            writeSmallCacheSigns(g, cc);
        }
        // The common fields come after the cache fields, so in the output they follow the stamp
        // and signs.
        writeParams(g);
    }

    public void writeParams(JsonGenerator g) throws IOException {
        g.writeStringField("__type", __type);
        g.writeNumberField("RequestId", requestId);
        g.writeBooleanField("IsAutomatic", isAuthomatic);
        // FormatVersion and ApiSign are fixed constants written unchanged into every request.
        g.writeNumberField("FormatVersion", 91145);
        g.writeNumberField("TimeZoneSpan", timeZoneSpan);
        g.writeNumberField("Locale", locale);
        g.writeStringField("ApiSign", "/s+yFKalFFxEQA==");
    }

    /**
     * Only reads the flag. Nothing in this class acts on it.
     */
    public boolean doesNeedCacheForResponse() {
        return doesNeedCacheForResponse;
    }

    public void setDoesNeedCacheForResponse(boolean doesNeedCacheForResponse) {
        this.doesNeedCacheForResponse = doesNeedCacheForResponse;
    }
}
