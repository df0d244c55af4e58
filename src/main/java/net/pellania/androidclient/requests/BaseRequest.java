/*
 * Base for JSON requests: getString wraps the request's fields in an object under "req", and
 * writeParams fills that object. The three-argument writeParams first adds cache stamps and an
 * ApiSign chosen from the cache controller's profile, then calls the two-argument writeParams for
 * the common fields. Subclasses override the three-argument form, call super first and append
 * their own fields. The class also holds shared int codes for list, task, sort and other request
 * values.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.Serializable;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.StringOutputStream;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.remote.RequestBodyBase;
import net.pellania.androidclient.service.CacheController;

public class BaseRequest extends RequestBodyBase implements Serializable
{
    private static final String TAG = BaseRequest.class.getSimpleName();

    protected int maxTasksCount = 0;
    /**
     * Endpoint name; empty here, and each subclass sets it in its constructor.
     */
    public String reqUrl = "";

    /**
     * Picks the ApiSign variant in writeParams; only the three-argument constructor sets it, and
     * the others leave it false.
     */
    private boolean skipCache = false;

    /**
     * The only constructor that sets skipCache; its super call passes no time zone span.
     */
    @SuppressWarnings("SameParameterValue")
    public BaseRequest(String type, int requestId, boolean skipCache) {
        super(type, requestId);
        this.skipCache = skipCache;
    }

    /**
     * A fixed value keeps Java serialization compatible across builds as long as fields change
     * compatibly.
     */
    private static final long serialVersionUID = -7877633253517306388L;

    public static final int LISTTYPE_OPTIONS = -1;
    public static final int LISTTYPE_RECENT_ACTIVE = -2;
    public static final int LISTTYPE_RECENT_FINISHED = -3;
    public static final int LISTTYPE_FOR_ME = -4;
    public static final int LISTTYPE_REGISTER = -5;
    public static final int LISTTYPE_GROUP_BY_FORM = -6;
    public static final int LISTTYPE_CALENDAR_FORMS = -7;

    public static final int LISTTYPE_BYME = 1;
    public static final int LISTTYPE_RECENT = 2;
    public static final int LISTTYPE_ALL = 3;
    public static final int LISTTYPE_SEARCH = 4;
    public static final int LISTTYPE_BLOG = 5;
    public static final int LISTTYPE_INBOX = 6;
    public static final int LISTTYPE_TODAY = 7;
    public static final int LISTTYPE_SOMEDAY = 8;
    public static final int LISTTYPE_SCHEDULED = 9;
    public static final int LISTTYPE_FOLLOWING = 10;
    public static final int LISTTYPE_NEXT = 11;

    public static final int TASKTYPE_UNDEFINED = -1;
    public static final int TASKTYPE_PLAIN = 0;
    public static final int TASKTYPE_TRANSFORMED = 1;
    public static final int TASKTYPE_CLOSED = 2;
    public static final int TASKTYPE_DUEEXPIRED = 3;
    public static final int TASKTYPE_DUEISTODAY = 4;

    public static final int SORTMODE_NONE = 0;
    public static final int SORTMODE_CATEGORY = 1;
    public static final int SORTMODE_STARTDATE = 2;
    public static final int SORTMODE_RECENT = 3;
    public static final int SORTMODE_DUEDATE = 4;
    public static final int SORTMODE_COMMENT = 5;
    public static final int SORTMODE_SCHEDULEDDATE = 6;
    public static final int SORTMODE_LOCAL_BYPROJECT = 7777;

    public static final int TASKACTIVITY_ACTIVE = 1;
    public static final int TASKACTIVITY_ALL = 2;

    public static final int ASAPTYPE_UNDEFINED = 0;
    public static final int ASAPTYPE_ASAP = 1;
    public static final int ASAPTYPE_PLAIN = 2;

    public static final int PERSONSTATE_ASSIGNEE = 1;
    public static final int PERSONSTATE_AUTHOR = 2;
    public static final int PERSONSTATE_PARTICIPANT = 3;

    public static final int VIEWMODE_TABLE = 0;
    public static final int VIEWMODE_CALENDAR = 1;
    public static final int VIEWMODE_SUBJECTS = 2;

    public static final int CLOSETYPE_UNDEFINED = 0;
    public static final int CLOSETYPE_COMPLETED = 1;
    public static final int CLOSETYPE_IRRELEVANT = 2;
    public static final int CLOSETYPE_TRANSFORMED = 3;
    public static final int CLOSETYPE_DUPLICATE = 4;

    public static final int LOCALE_UNDEFINED = 0;
    public static final int LOCALE_RUSSIAN = 1;
    public static final int LOCALE_EN_US = 2;
    public static final int LOCALE_EN_GB = 3;

    public static final int CATEGORY_UNDEFINED = 0;
    public static final int CATEGORY_INBOX = 1;
    public static final int CATEGORY_TODAY = 2;
    public static final int CATEGORY_SOMEDAY = 3;
    public static final int CATEGORY_NEXT = 4;
    public static final int CATEGORY_SCHEDULED = 5;

    public static final int APPROVETYPE_UNDEFINED = 0;
    public static final int APPROVETYPE_APPROVED = 1;
    public static final int APPROVETYPE_REJECTED = 2;
    public static final int APPROVETYPE_LATER = 3;
    public static final int APPROVETYPE_ACKNOWLEDGED = 4;
    public static final int APPROVETYPE_UNSUBSCRIBE = 5;

    /**
     * Defaults to true and changes only through setDoesNeedCacheForResponse.
     */
    private boolean doesNeedCacheForResponse = true;

    public BaseRequest(String reqType, int _requestId) {
        super(reqType, _requestId);
    }

    public BaseRequest(String reqType, int _requestId, int _timeZoneSpan) {
        super(reqType, _requestId, _timeZoneSpan);
    }

    /**
     * Returns the full JSON text, or a short error object naming the exception if generation
     * fails; partial output is dropped in that case.
     */
    public String getString(boolean assyncRequest, CacheController aCC)
    {
        StringOutputStream writer = new StringOutputStream();

        try {
            // The generator writes into the StringOutputStream, and close flushes it, so
            // writer.toString is read only after close.
            JsonGenerator g = P.getJF().createJsonGenerator(writer);
            g.writeStartObject();
            g.writeObjectFieldStart("req");
            // Subclass overrides run here, so their fields land inside the req object.
            writeParams(g, assyncRequest, aCC);
            g.writeEndObject();
            g.writeEndObject();
            g.close();
        }
        catch (JsonGenerationException ex) {
            _L.e(TAG, ex, "getString");
            return "{\"error\":\"JsonGenerationException\"}";
        }
        catch (IOException ex) {
            _L.e(TAG, ex, "getString");
            return "{\"error\":\"IOException\"}";
        }

        return writer.toString();
    }

    public void writePersonProjectStamp(JsonGenerator g, int userId) throws IOException
    {
        // The stamp comes from P.ac() for the given user, not from the controller passed to
        // writeParams.
        String stamp = P.ac().getCacheStamp(userId);
        g.writeStringField("PersonProjectStamp", stamp);
    }

    private void writeSmallCacheSigns(JsonGenerator g, int userId) throws IOException
    {
        g.writeStringField("PersonCacheSign", P.ac().getPersonCacheSign(userId));
        g.writeStringField("FormCacheSign", P.ac().getFormCacheSign(userId));
        g.writeStringField("ProjectCacheSign", P.ac().getProjectCacheSign(userId));
    }

    /**
     * Example: an initialized controller whose profile is old design, with skipCache false, writes
     * PersonProjectStamp, then the first old-design ApiSign literal, then the common fields; no
     * small cache signs follow, because those need new design.
     */
    public void writeParams(JsonGenerator g, boolean isAssync, CacheController aCC) throws IOException
    {
        // Without an initialized controller, no stamp or cache signs are written, and ApiSign
        // falls back to the same literal as new design without skipCache.
        if (CacheController.isInitialized(aCC))
        {
            int userId = aCC.getUserID();
            writePersonProjectStamp(g, userId);

            Profile profile = aCC.getProfile(userId);
            String apiSign;

            // A null profile takes the else branch, so it gets the new-design signs.
            if (profile != null && !profile.newDesign()) {

                apiSign = skipCache ? "/oeSFIIEgAE=" : "/oeSFIIE";

            } else {

                apiSign = skipCache ? "/o+yFKaFhAE=" : "/o+yFKaFBA==";
            }

            g.writeStringField("ApiSign", apiSign);

            // Small cache signs are added only when the profile exists, supports small cache and
            // uses new design; a null profile is logged as an error, and writing continues.
            if (profile == null)
                _L.e(TAG, "writeParams, profile == null, userId = %s", userId);
            else if (Profile.smallCacheImplemented(profile) && profile.newDesign())
                writeSmallCacheSigns(g, userId);
        }
        else
            g.writeStringField("ApiSign", "/o+yFKaFBA==");

        // In the cache-aware path the common fields come last, after the stamp and signs.
        writeParams(g);
    }

    /**
     * Writes the fields every request shares, from the values inherited from RequestBodyBase;
     * IsAutomatic is always false and FormatVersion is a fixed number.
     */
    public void writeParams(JsonGenerator g) throws IOException
    {
        g.writeStringField("__type", __type);
        g.writeNumberField("RequestId", requestId);
        g.writeBooleanField("IsAutomatic", false);
        g.writeNumberField("FormatVersion", 91145);
        g.writeNumberField("TimeZoneSpan", timeZoneSpan);
        g.writeNumberField("Locale", locale);
    }

    public boolean doesNeedCacheForResponse() {
        return doesNeedCacheForResponse;
    }

    public void setDoesNeedCacheForResponse(boolean doesNeedCacheForResponse) {
        this.doesNeedCacheForResponse = doesNeedCacheForResponse;
    }
}
