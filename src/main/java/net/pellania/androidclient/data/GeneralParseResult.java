/*
 * Serializable container for everything parsed from one server response: request metadata, account
 * and cache signatures, warnings, entity lists, counters, calendar meetings and per-event sync
 * outcomes. Most fields are public and mutable, so whatever parses a response fills them directly;
 * the account and cache-signature fields go through getters and setters instead. Sync outcomes
 * gather in eventResults as SyncEventResult entries, and getNewTaskId searches them to turn a
 * temporary task id into the id the server assigned. getErrorMessage extends the inherited message
 * with this result's own error text.
 */
package net.pellania.androidclient.data;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.pellania.androidclient.network.requests.calendar_get.MeetingDto;
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson;
import net.pellania.androidclient.network.requests.person_details_get.SessionDTO;
import net.pellania.androidclient.network.requests.project_invite.InviteResponseContainer;
import net.pellania.androidclient.newdesign.library.data.FileGroup;
import net.pellania.androidclient.newdesign.library.data.FileWithNotes;
import net.pellania.androidclient.newdesign.recurring_tasks.data.RecurringTask;
import net.pellania.common.core.account.AccountKey;

public class GeneralParseResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1390255747518152654L;

    public int              requestId = 0;
    public String           version = null;
    public String           formatVersion = null;

    /**
     * These private fields are reached only through the getters and setters further down; the
     * strings start null and userId starts at 0.
     */
    private AccountKey      accountKey;
    private int             userId = 0;
    private String          cacheStamp;
    private String          personCacheSign;
    private String          formCacheSign;
    private String          projectCacheSign;
    private String          serviceDeskKey;

    /**
     * warning starts null, while warnings starts as an empty list, so callers can iterate warnings
     * without a null check.
     */
    public ServerError              warning = null;
    public ArrayList<ServerError>   warnings = new ArrayList<ServerError>();
    public boolean  isCounters = false;
    /**
     * The entity lists from here on start null rather than empty, so a reader must test for null
     * before iterating; the Integer counters start at 0 instead.
     */
    public ArrayList<Person>         persons = null;
    public ArrayList<Project>      projects = null;
    public ArrayList<FileGroup>   files = null;
    public ArrayList<RecurringTask> recurringTasks = null;
    public Integer  orgs = 0;
    public Integer  tasks = 0;
    public Integer  notes = 0;
    public Integer  catalogs = 0;
    public Integer  catalogItems = 0;
    public List<String> defaultStatuses = new ArrayList<>();

    public ArrayList<Person>         foundPersons = null;
    public ArrayList<Project>      projectSuggestions = null;
    public ArrayList<Person>         businessPartners = null;
    public ArrayList<Person>         members = null;
    public ArrayList<InvitedPerson> invitedPersons;
    public Person                    foundPerson = null;
    public FileWithNotes                 receivedFile = null;
    public ArrayList<FormV3>       formTemplates = null;
    public String                    lastAction = null;
    public int                       addedEntityId = 0;
    public List<ProjectSuggestion>     trimProjectSuggestions;

    public boolean                   hasMore = false;

    /**
     * The field is final and is the lock held in getNewTaskId, so the monitor object stays the
     * same for the life of this result.
     */
    public final ArrayList<SyncEventResult>   eventResults = new ArrayList<SyncEventResult>();
    /**
     * A set, so adding the same task id twice keeps a single entry.
     */
    public HashSet<Long>                      syncedTasks = new HashSet<Long>();
    private InviteResponseContainer inviteResponseContainer;

    public ArrayList<Long> gotTasks = new ArrayList<Long>();
    /**
     * Each key maps to its own list, which has to be created and put before the first value for
     * that key can be added.
     */
    public HashMap<Long, ArrayList<Long>> gotNotes = new HashMap<Long, ArrayList<Long>>();
    public int taskListType = 0;

    public String __type = null;

    public long timeSent = 0;
    public long timeReceived = 0;
    public long timeParsed = 0;

    public String updatedCatalogsBase64;

    public ArrayList<Intent> noteUpdates = new ArrayList<Intent>();

    /**
     * These id lists start null, like the entity lists above.
     */
    public ArrayList<Integer> personIds = null;
    public ArrayList<Integer> existingPersonIdsForEmails = null;
    public ArrayList<Integer> idsOfProjectsInPPCache = null;
    public ArrayList<Integer> idsOfOrganizationsInPPCache = null;
    public ArrayList<Long> lostAccessToTasks = null;

    public ArrayList<Integer> formLinkIds = null;

    public ArrayList<SessionDTO> sessions = null;

    // fields for calendar
    public ArrayList<MeetingDto> meetings = null;

    public int  reqId   = 0;
    public String  reqUrl = "";

    private GeoMessage geoMessage = null;

    /**
     * Creates the invite container eagerly; it has no setter, so for objects built here
     * getInviteResponseContainer returns this same non-null instance and callers fill it in place.
     */
    public GeneralParseResult() {
        inviteResponseContainer = new InviteResponseContainer();
    }

    /**
     * Scans eventResults in order and returns newId of the first matching creation event, or 0 if
     * none matches: with a type-1 result holding tempId 5 and newId 120, passing 5 yields 120 and
     * passing 6 yields 0. The argument is unboxed for the comparison, so it must not be null.
     */
    public Long getNewTaskId(Long tempTaskId) {
        synchronized (eventResults) {
            for (SyncEventResult result : eventResults) {
                // only task-creation events (type 1) carry a temporary id
                if (result.type == 1 && result.tempId == tempTaskId)
                    return result.newId;
            }
        }
        return 0l;
    }

    /**
     * Outcome of one sync event; errors and warnings start as empty lists, and tempId and newId
     * stay at their default 0 unless set.
     */
    public static class SyncEventResult implements Serializable {

        private static final long serialVersionUID = 2842535756875949697L;

        public String                     eventId = null;
        public int                        type = 0;
        public long                       tempId = 0;   // только для создаваемых задач
        public long                       newId = 0;    // только для создаваемых задач
        public long                       taskId = 0;
        public ArrayList<ServerError> errors = new ArrayList<ServerError>();
        public ArrayList<ServerError>   warnings = new ArrayList<ServerError>();
    }

    @Override
    public String getErrorMessage() {
        // Joins the base message and this result's error text with " | ", writing the literal null
        // when error is absent, so a base message m with no error gives "m | null".
        return super.getErrorMessage() + " | " + (error != null ? error.getMessage() : "null");
    }

    public AccountKey getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(AccountKey accountKey) {
        this.accountKey = accountKey;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCacheStamp() {
        return cacheStamp;
    }

    public void setCacheStamp(String cacheStamp) {
        this.cacheStamp = cacheStamp;
    }

    public String getPersonCacheSign() {
        return personCacheSign;
    }

    public void setPersonCacheSign(String personCacheSign) {
        this.personCacheSign = personCacheSign;
    }

    public String getFormCacheSign() {
        return formCacheSign;
    }

    public void setFormCacheSign(String formCacheSign) {
        this.formCacheSign = formCacheSign;
    }

    public String getProjectCacheSign() {
        return projectCacheSign;
    }

    public void setProjectCacheSign(String projectCacheSign) {
        this.projectCacheSign = projectCacheSign;
    }

    public String getServiceDeskKey() {
        return serviceDeskKey;
    }

    public void setServiceDeskKey(String serviceDeskKey) {
        this.serviceDeskKey = serviceDeskKey;
    }

    public GeoMessage getGeoMessage() {
        return geoMessage;
    }

    public void setGeoMessage(GeoMessage geoMessage) {
        this.geoMessage = geoMessage;
    }

    public InviteResponseContainer getInviteResponseContainer() {
        return inviteResponseContainer;
    }
}
