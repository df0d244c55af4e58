/*
 * Stand-in for the app's server (test use only): the in-memory state. It starts empty: accounts,
 * organisations, lists, tasks and files exist only once a client (or a test, through the methods
 * below) creates them. Every public method is safe to call from a test while the server runs.
 */
package net.pellania.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class StandInState {

    /** Profile.isFrozen() reads bit 0x10 of OrganizationFlags. */
    public static final long ORG_FROZEN = 0x10;
    /** Profile.lastNameFirstName() reads bit 0x1. */
    public static final long ORG_LAST_NAME_FIRST = 0x1;

    // ---------------------------------------------------------------- model

    static final class Org {
        int id;
        String name;
        long flags;
        String tariffId = "Free100Tasks";
        /** Feature flags (Views.FEATURE_FLAGS) turned off for this organisation; the New task menu's shortcuts (316) and the inbox's groups (951, 1128, 721) start off. */
        final Set<Integer> featureFlagsOff = new LinkedHashSet<>(Set.of(316, 951, 1128, 721));
        int size;
        String country;
        String inviteCode;
        long inviteExpire;
        int logoFileId;
        int createYear;
        int ownerId;
        /** The catalog of the organisation's departments (an item a department: its name, its head's person id); made with the first department. */
        int departmentCatalogId;
        final Set<Integer> partnerOrgIds = new LinkedHashSet<>();
        /** The organisation that set this one up as its partner (CreateBusinessPartnerOrganization) and manages it until it hands control over; 0: none. */
        int managedByOrgId;
        final JsonObject settings = new JsonObject();
        /** Its members sign in through its identity provider (SAML), a code or a password (AuthApi); off unless a test sets it. */
        boolean sso;
        /** Its members' phones must keep a PIN (the profile's NeedMobilePinLock); off unless a test sets it. */
        boolean needMobilePinLock;
    }

    static final class Person {
        int id;
        int orgId;
        String email;
        String firstName;
        String lastName;
        String phone;
        String password;
        boolean activated;
        boolean fired;
        boolean admin;
        String position;
        String department;
        /** The person's department: an item of the organisation's department catalog, or 0. */
        int departmentId;
        String status;
        /** The profile's other texts (WorkPhone, Skype, Location, Personality, PersonnelNumber) and MessengerType, as UpdateProfile sent them. */
        final JsonObject more = new JsonObject();
        int avatarFileId;
        int locale = 2;
        long version = 1;
        String activationCode;
        final Set<Integer> friendIds = new LinkedHashSet<>();
        /** Favorites as the web keeps them ({"Title", "Hash", "ProjectId"}); the version is Sync2's FavoritesSign. */
        final List<JsonObject> favorites = new ArrayList<>();
        int favoritesVersion;
        /** The sign-in asks this person for a captcha (AuthApi); off unless a test sets it. */
        boolean captcha;
        /** The phone that the second factor's SMS codes go to, or null: the person signs in with one factor. */
        String twoFactorPhone;
        /** The groups of the person's inbox (PersonInboxGroupDto objects), and its automatic grouping (InboxGroupingType: 0 none, 1 by form, 2 by form and step). */
        final List<JsonObject> inboxGroups = new ArrayList<>();
        int inboxGroupingType;
        /** The person's vacation as set on the web: its days and its first day, or null and 0 when none. */
        Integer vacationDays;
        long vacationDate;
        /** The token that a friendship request to this person carries (FriendshipSecurityData), given out with the person. */
        String friendshipToken;
    }

    static final class Session {
        String token;
        int personId;
        long created;
        long lastSeen;
        String userAgent;
        String ip;
        /** taskId to the last note id this session was sent. */
        final Map<Long, Long> sentTasks = new HashMap<>();
        String cacheSign;
        /** The cacheVersion at the session's last Sync2. */
        long syncedAt;
    }

    static final class Project {
        /** ProjectFlags bits that data/Project.java reads. */
        static final long CAN_CLOSE_BY_ANYONE = 1L << 5, CAN_CLOSE_BY_CREATOR = 1L << 6, CAN_ATTACH_ROOT = 1L << 7,
                IS_PRIVATE = 1L << 11, IS_CLOSED = 1L << 12, IS_PRIVATE_LIST = 1L << 14;
        int id;
        int orgId;
        int ownerId;
        String name;
        String description;
        Integer parentId;
        int sortOrder;
        String color;
        long flags;
        long version = 1;
        boolean deleted;
        final List<Integer> memberIds = new ArrayList<>();
        final List<Integer> managerIds = new ArrayList<>();
        Integer defaultPersonId;
    }

    static final class Note {
        long id;
        long taskId;
        int creatorId;
        long createDate;
        boolean initial;
        JsonObject params = new JsonObject();
        final List<Integer> attachmentIds = new ArrayList<>();
    }

    static final class Task {
        long id;
        int orgId;
        int creatorId;
        Integer assigneeId;
        long createDate;
        String subject;
        String text;
        boolean blog;
        int type; // 0 open, 2 closed
        boolean deleted;
        Long due;
        Long dueDate;
        Integer duration;
        Long scheduleDateTime;
        Long formId;
        JsonObject form;
        Long parentTaskId;
        int spentMinutes;
        /** ASAP as the last note that set it (AsapType 1) or cleared it (2) left it. */
        boolean asap;
        /** A friendship request (to its assignee from its creator), and whether the assignee accepted it. */
        boolean friendshipRequest;
        boolean friendshipConfirmed;
        final List<Integer> projectIds = new ArrayList<>();
        final List<Integer> watcherIds = new ArrayList<>();
        final List<List<Integer>> approvals = new ArrayList<>();
        final Map<Integer, Integer> approvalStates = new HashMap<>();
        final Set<Integer> followers = new LinkedHashSet<>();
        final Map<Integer, Long> lastRead = new HashMap<>();
        /** Each person's category of the task (TaskCategory ids: 1 inbox ... 5 scheduled), as they set it. */
        final Map<Integer, Integer> categories = new HashMap<>();

        /** The person's category: the one they set, else an open task is in its assignee's inbox (1), others in none (0). */
        int categoryOf(int personId) {
            return categories.getOrDefault(personId, type == 0 && assigneeId != null && assigneeId == personId ? 1 : 0);
        }
        final List<Note> notes = new ArrayList<>();
        final List<Integer> attachmentIds = new ArrayList<>();
        long lastActivity;
        /** The cacheVersion when the task last changed without a note (a deleted list taken off it): Sync2 sends it again. */
        long changedAt;

        long lastNoteId() {
            return notes.isEmpty() ? 0 : notes.get(notes.size() - 1).id;
        }
    }

    static final class StoredFile {
        int id;
        String guid;
        String name;
        String contentType;
        byte[] data;
        String md5;
        int ownerId;
        long created;
    }

    static final class Role {
        int id;
        int orgId;
        String name;
        Integer managerId;
        long version = 1;
        final List<Integer> memberIds = new ArrayList<>();
        boolean deleted;
    }

    static final class LibraryFile {
        int id;
        int orgId;
        int creatorId;
        String name;
        String description;
        int parentId;
        boolean folder;
        int version = 1;
        final List<Integer> versionFileIds = new ArrayList<>();
        final List<Integer> projectIds = new ArrayList<>();
        long changed;
        boolean deleted;
    }

    static final class RecurringTask {
        int id;
        int creatorId;
        JsonObject data;
    }

    static final class Code {
        final String code;
        final String email;
        final int personId;
        final String kind; // "login", "activate", "invite"
        Code(String code, String email, int personId, String kind) {
            this.code = code;
            this.email = email;
            this.personId = personId;
            this.kind = kind;
        }
    }

    // ---------------------------------------------------------------- storage

    final Map<Integer, Org> orgs = new LinkedHashMap<>();
    final Map<Integer, Person> persons = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Integer, Project> projects = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    final Map<String, StoredFile> filesByGuid = new HashMap<>();
    final Map<Integer, Role> roles = new LinkedHashMap<>();
    final Map<Integer, LibraryFile> library = new LinkedHashMap<>();
    final Map<Integer, RecurringTask> recurring = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodeByEmail = new HashMap<>();
    final Map<String, String> lastLinkByEmail = new HashMap<>();
    /** QR codes that browsers' sign-in pages show, to the browser's user agent, until an app activates one. */
    final Map<String, String> qrCodes = new HashMap<>();
    /** Forms, catalogs and knowledge-base entries are made on the web by users; tests add them here. */
    final Map<Long, JsonObject> forms = new LinkedHashMap<>();
    final Map<Integer, JsonObject> catalogs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> kbEntities = new LinkedHashMap<>();
    /** Each form's canned replies (CannedResponseGroupDto objects), by form id. */
    final Map<Long, List<JsonObject>> replyTemplates = new LinkedHashMap<>();
    /** The support chat's tickets by their user (its user id, or the app install's id when anonymous): ticket_id, subject, comments. */
    final Map<String, JsonObject> supportTickets = new LinkedHashMap<>();

    private int nextId = 1000;
    private long nextTaskId = 10_000;
    private long nextNoteId = 100_000;
    private final SecureRandom random = new SecureRandom();
    /** Changes whenever the persons or projects that any client sees change. */
    long cacheVersion = 1;

    synchronized int newId() {
        return ++nextId;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
    }

    String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    static String normEmail(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- for tests

    /** Forgets everything: no accounts, sessions, tasks, lists or files remain. */
    public synchronized void reset() {
        orgs.clear();
        persons.clear();
        sessions.clear();
        projects.clear();
        tasks.clear();
        files.clear();
        filesByGuid.clear();
        roles.clear();
        library.clear();
        recurring.clear();
        codes.clear();
        lastCodeByEmail.clear();
        lastLinkByEmail.clear();
        qrCodes.clear();
        forms.clear();
        catalogs.clear();
        kbEntities.clear();
        replyTemplates.clear();
        supportTickets.clear();
        touchCache();
    }

    /** The last code the stand-in "emailed" to this address (sign-in, sign-up or activation) or texted to its person's second factor, or null. */
    public synchronized String lastCodeSentTo(String email) {
        return lastCodeByEmail.get(normEmail(email));
    }

    /** The last link the stand-in "emailed" to this address (invite / activation / sign-in), or null. */
    public synchronized String lastLinkSentTo(String email) {
        return lastLinkByEmail.get(normEmail(email));
    }

    /**
     * The QR code that the web sign-in page shows to a browser with this user agent: a link with a new
     * code. A signed-in app that activates the code (and confirms the place) signs the browser in as its user.
     */
    public synchronized String showQrSignIn(String userAgent) {
        String code = newToken();
        qrCodes.put(code, userAgent);
        return "https://" + StandInServer.HOST + "/activateqrcode?code=" + code;
    }

    /** The invite link of the person's organisation, as an admin copies it to share (made when there is none). */
    public synchronized String orgInviteLink(int personId) {
        Org org = orgs.get(persons.get(personId).orgId);
        AuthApi.ensureOrgInvite(org);
        return "https://" + StandInServer.HOST + "/invite/" + org.inviteCode;
    }

    /**
     * Signs up a new organisation with its first user, the same way /auth/signup followed by the
     * emailed code does, and returns the person id. The account signs in with the password.
     */
    public synchronized int signUp(String email, String password, String firstName, String lastName, String orgName) {
        Person p = createAccount(email, firstName, lastName, null, orgName, 10, "US", null);
        p.activated = true;
        p.password = password;
        return p.id;
    }

    /** The person id for an e-mail (the newest account when several organisations share it), or 0. */
    public synchronized int personIdOf(String email) {
        List<Person> ps = personsByEmail(email);
        return ps.isEmpty() ? 0 : ps.get(ps.size() - 1).id;
    }

    /** The user agents of the person's open sessions, oldest first (each sign-in opens one, sign-out ends it). */
    public synchronized List<String> sessionAgentsOf(int personId) {
        List<String> out = new ArrayList<>();
        for (Session s : sessions.values()) if (s.personId == personId) out.add(s.userAgent);
        return out;
    }

    /** Whether the person's account is disabled (fired): it can no longer sign in. */
    public synchronized boolean isFired(int personId) {
        Person p = persons.get(personId);
        return p != null && p.fired;
    }

    /** The names of the organisations partnered with the person's. */
    public synchronized List<String> partnerOrgNamesOf(int personId) {
        List<String> out = new ArrayList<>();
        for (Integer id : orgs.get(persons.get(personId).orgId).partnerOrgIds) out.add(orgs.get(id).name);
        return out;
    }

    /** Whether the person is an administrator of its organisation. */
    public synchronized boolean isAdmin(int personId) {
        Person p = persons.get(personId);
        return p != null && p.admin;
    }

    /** The person's first and last name as the server keeps them, or null. */
    public synchronized String personName(int personId) {
        Person p = persons.get(personId);
        return p == null ? null : p.firstName + " " + p.lastName;
    }

    /** The name of the person's organisation. */
    public synchronized String orgName(int personId) {
        return orgs.get(persons.get(personId).orgId).name;
    }

    /**
     * Adds a department (headId 0 for none) to the organisation's department catalog and returns its id, as an admin
     * would on the web; the catalog groups by the department column, the head's column (the last) has no setting.
     */
    public synchronized int addDepartment(int orgId, String name, int headId) {
        Org o = orgs.get(orgId);
        if (o.departmentCatalogId == 0) {
            o.departmentCatalogId = addCatalog("Departments", List.of("Department", "Head"), List.of());
            catalogs.get(o.departmentCatalogId).add("AdditionalCatalogData", J.obj("Settings",
                    List.of(J.obj("ColumnOriginalPos", 0, "Visible", true, "GroupBy", true, "SortOrder", 0))));
            touchCache();
        }
        JsonArray items = J.a(catalogs.get(o.departmentCatalogId), "Items");
        int id = newId();
        items.add(J.obj("Id", id, "Values", List.of(name, headId == 0 ? "" : String.valueOf(headId)),
                "CatalogId", o.departmentCatalogId, "SortOrder", items.size()));
        return id;
    }

    /** Puts the person into a department of its organisation (0: none), as an admin would on the web. */
    public synchronized void setDepartment(int personId, int departmentId) {
        Person p = persons.get(personId);
        p.departmentId = departmentId;
        p.version++;
        touchCache();
    }

    /** The name of the person's department: its item's in the department catalog, else the name the person gave. */
    public synchronized String personDepartment(int personId) {
        Person p = persons.get(personId);
        JsonArray items = J.a(catalogs.get(orgs.get(p.orgId).departmentCatalogId), "Items");
        if (p.departmentId != 0 && items != null) {
            for (JsonElement e : items) {
                if (J.i(e.getAsJsonObject(), "Id", 0) == p.departmentId) return J.a(e.getAsJsonObject(), "Values").get(0).getAsString();
            }
        }
        return p.department;
    }

    /** Sets the person's vacation (days from its first day), as an administrator does on the web. */
    public synchronized void setVacation(int personId, int days, long fromMillis) {
        Person p = persons.get(personId);
        p.vacationDays = days;
        p.vacationDate = fromMillis;
        p.version++;
        touchCache();
    }

    /** The person's status text, or null. */
    public synchronized String personStatus(int personId) {
        Person p = persons.get(personId);
        return p == null ? null : p.status;
    }

    /** Names of the roles in the person's organisation. */
    public synchronized List<String> roleNamesOf(int personId) {
        List<String> out = new ArrayList<>();
        Person p = persons.get(personId);
        if (p != null) for (Role r : roles.values()) if (r.orgId == p.orgId && !r.deleted) out.add(r.name);
        return out;
    }

    /** Freezes (or unfreezes) the organisation of the person: its profile then carries the frozen flag. */
    public synchronized void setOrganizationFrozen(int personId, boolean frozen) {
        Person p = persons.get(personId);
        if (p == null) return;
        Org o = orgs.get(p.orgId);
        o.flags = frozen ? (o.flags | ORG_FROZEN) : (o.flags & ~ORG_FROZEN);
        touchCache();
    }

    /** Lets the person's organisation sign in through its identity provider (SAML) or not. */
    public synchronized void setSso(int personId, boolean on) {
        Person p = persons.get(personId);
        if (p != null) orgs.get(p.orgId).sso = on;
    }

    /** Asks the person for a captcha at sign-in or not. */
    public synchronized void setCaptcha(int personId, boolean on) {
        Person p = persons.get(personId);
        if (p != null) p.captcha = on;
    }

    /** Gives the person a second factor, SMS codes to this phone (null: none). Its codes, like the e-mailed ones, are lastCodeSentTo(email). */
    public synchronized void setTwoFactor(int personId, String phone) {
        Person p = persons.get(personId);
        if (p != null) p.twoFactorPhone = phone;
    }

    public synchronized boolean isOrganizationFrozen(int personId) {
        Person p = persons.get(personId);
        return p != null && (orgs.get(p.orgId).flags & ORG_FROZEN) != 0;
    }

    /** Turns a feature flag of the person's organisation on or off: its sign-in and profile then carry it or not. */
    public synchronized void setFeatureFlag(int personId, int flag, boolean on) {
        Person p = persons.get(personId);
        if (p == null) return;
        Set<Integer> off = orgs.get(p.orgId).featureFlagsOff;
        if (on) off.remove(flag); else off.add(flag);
        touchCache();
    }

    /** The person's organisation requires a PIN on its members' phones (or not), as its administrator sets it on the web. */
    public synchronized void setMobilePinRequired(int personId, boolean on) {
        Person p = persons.get(personId);
        if (p != null) orgs.get(p.orgId).needMobilePinLock = on;
    }

    /** The person's automatic grouping of the inbox (0 none, 1 by form, 2 by form and step), as they choose it on the web. */
    public synchronized void setInboxGroupingType(int personId, int type) {
        Person p = persons.get(personId);
        if (p != null) p.inboxGroupingType = type;
    }

    /**
     * A group of the person's inbox, as they make one on the web: their inbox tasks of this form, on this approval step
     * (1 the first) and with this role as assignee or approver (0: any); returns its id.
     */
    public synchronized int addInboxGroup(int personId, long formId, int step, int roleId) {
        int id = newId();
        persons.get(personId).inboxGroups.add(J.obj("Id", id, "FormId", formId == 0 ? null : formId,
                "FormStepNo", step == 0 ? null : step, "RoleId", roleId == 0 ? null : roleId));
        touchCache();
        return id;
    }

    /** Task ids visible to the person, newest first. */
    public synchronized List<Long> taskIdsOf(int personId) {
        List<Long> ids = new ArrayList<>();
        for (Task t : tasks.values()) if (visible(t, personId)) ids.add(0, t.id);
        return ids;
    }

    /** Subject of a task, or null. */
    public synchronized String taskSubject(long taskId) {
        Task t = tasks.get(taskId);
        return t == null ? null : t.subject;
    }

    /** The form data a task was made with (as the app sent it), or null. */
    public synchronized JsonObject taskForm(long taskId) {
        Task t = tasks.get(taskId);
        return t == null || t.form == null ? null : t.form.deepCopy();
    }

    /** Comment texts of a task in order (the first is the task text). */
    public synchronized List<String> taskComments(long taskId) {
        List<String> out = new ArrayList<>();
        Task t = tasks.get(taskId);
        if (t != null) for (Note n : t.notes) out.add(J.s(n.params, "Text"));
        return out;
    }

    /** The minutes spent on a task, as its comments logged them. */
    public synchronized int spentMinutesOf(long taskId) {
        return tasks.get(taskId).spentMinutes;
    }

    /** The text of each file sent with the task or its comments, by file name. */
    public synchronized Map<String, String> commentFiles(long taskId) {
        Map<String, String> out = new LinkedHashMap<>();
        Task t = tasks.get(taskId);
        List<Integer> ids = new ArrayList<>();
        if (t != null) {
            ids.addAll(t.attachmentIds);
            for (Note n : t.notes) ids.addAll(n.attachmentIds);
        }
        for (int id : ids) {
            StoredFile f = files.get(id);
            out.put(f.name, new String(f.data, java.nio.charset.StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The bytes of each file in the task's form fields, by file name. */
    public synchronized Map<String, byte[]> formFiles(long taskId) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        JsonArray fields = tasks.get(taskId).form == null ? null : J.a(tasks.get(taskId).form, "Fields");
        if (fields != null) for (JsonElement e : fields) {
            JsonArray stored = J.a(e.getAsJsonObject(), "ExistingFiles");
            if (stored != null) for (JsonElement a : stored) {
                StoredFile f = files.get(J.i(a.getAsJsonObject(), "Id", 0));
                out.put(f.name, f.data);
            }
        }
        return out;
    }

    /** Whether the person has read the task up to its last comment (as ReadTask events record it). */
    public synchronized boolean isReadBy(long taskId, int personId) {
        Task t = tasks.get(taskId);
        return t != null && t.lastRead.getOrDefault(personId, 0L) >= t.lastNoteId();
    }

    /** Whether the task is closed. */
    public synchronized boolean isClosed(long taskId) {
        Task t = tasks.get(taskId);
        return t != null && t.type == 2;
    }

    /** The person's category of the task (TaskCategory: 1 inbox, 2 accepted, 3 postponed), as Sync2 sends it. */
    public synchronized int categoryOf(long taskId, int personId) {
        Task t = tasks.get(taskId);
        return t == null ? 0 : t.categoryOf(personId);
    }

    /** Names of the lists (projects) the person can see. */
    public synchronized List<String> listNamesOf(int personId) {
        List<String> out = new ArrayList<>();
        for (Project p : projects.values()) if (!p.deleted && projectVisible(p, personId)) out.add(p.name);
        return out;
    }

    /** The id of the list with this name that the person can see, or 0. */
    public synchronized int listIdOf(int personId, String name) {
        for (Project p : projects.values()) if (!p.deleted && projectVisible(p, personId) && p.name.equals(name)) return p.id;
        return 0;
    }

    /** Creates a task as the given person, the way a NewTask sync event does; returns its id. */
    public synchronized long createTask(int creatorId, String text, Integer assigneeId) {
        JsonObject params = J.obj("Text", text, "ReassignPersonId", assigneeId);
        return newTask(creatorId, params, System.currentTimeMillis()).id;
    }

    /** Creates a subtask of a task as the given person, the way a NewTask sync event with ParentTaskId does; returns its id. */
    public synchronized long createSubtask(int creatorId, long parentId, String text) {
        return newTask(creatorId, J.obj("Text", text, "ParentTaskId", parentId), System.currentTimeMillis()).id;
    }

    /** Creates a task in a list as the given person, the way a NewTask sync event with AddedProjectIds does; returns its id. */
    public synchronized long createTaskInList(int creatorId, String text, int listId) {
        return newTask(creatorId, J.obj("Text", text, "AddedProjectIds", List.of(listId)), System.currentTimeMillis()).id;
    }

    /** Creates a task in several lists as the given person, the way a NewTask sync event with AddedProjectIds does; returns its id. */
    public synchronized long createTaskInLists(int creatorId, String text, List<Integer> listIds) {
        return newTask(creatorId, J.obj("Text", text, "AddedProjectIds", listIds), System.currentTimeMillis()).id;
    }

    /** Posts a company announcement as the given person, the way a NewTask sync event with IsBlog does; returns its id. */
    public synchronized long createAnnouncement(int creatorId, String text) {
        return newTask(creatorId, J.obj("Text", text, "IsBlog", true), System.currentTimeMillis()).id;
    }

    /** Names of the person's recurring tasks. */
    public synchronized List<String> recurringTaskNamesOf(int personId) {
        List<String> out = new ArrayList<>();
        for (RecurringTask rt : recurring.values()) if (rt.creatorId == personId) out.add(J.s(rt.data, "Name"));
        return out;
    }

    /** Adds a recurring task as the person does on the web: its name and rule (RecurringRule keys), from now, in this machine's time zone. */
    public synchronized int addRecurringTask(int personId, String name, JsonObject rule) {
        RecurringTask rt = new RecurringTask();
        rt.id = newId();
        rt.creatorId = personId;
        long now = System.currentTimeMillis();
        rt.data = J.obj("Name", name, "Rule", rule, "Begin", J.date(now), "TimeZoneSpan", java.util.TimeZone.getDefault().getOffset(now) / 60_000,
                "CreateTask", J.obj("Params", J.obj("Text", name)));
        recurring.put(rt.id, rt);
        return rt.id;
    }

    /** Adds a favorite as the person does on the web: a title and the hash of the page (#id<task>, #list<id>, ...). */
    public synchronized void addFavorite(int personId, String title, String hash) {
        Person p = persons.get(personId);
        p.favorites.add(J.obj("Title", title, "Hash", hash));
        p.favoritesVersion++;
    }

    /** Creates a task on a form (its fields left empty) as the given person, the way a NewTask sync event does; returns its id. */
    public synchronized long createFormTask(int creatorId, long formId, String text, Integer assigneeId) {
        return createFormTask(creatorId, formId, text, assigneeId, new JsonArray());
    }

    /** Creates a task on a form with these field values (FormFieldDataDto objects, as the app sends them); returns its id. */
    public synchronized long createFormTask(int creatorId, long formId, String text, Integer assigneeId, JsonArray values) {
        JsonObject params = J.obj("Text", text, "ReassignPersonId", assigneeId, "Form", J.obj("TemplateId", formId, "Fields", values));
        return newTask(creatorId, params, System.currentTimeMillis()).id;
    }

    /** Adds a comment as the given person, the way a NewNote sync event does; returns the note id, or 0 without access. */
    public synchronized long addComment(int personId, long taskId, String text) {
        Task t = tasks.get(taskId);
        if (t == null || !visible(t, personId)) return 0;
        JsonObject params = J.obj("Text", text);
        Note n = addNote(t, personId, params);
        applyChange(t, personId, params, false);
        t.lastRead.put(personId, n.id);
        return n.id;
    }

    /** Attaches a file to the task's last comment, as one sent with it; returns the file's id. */
    public synchronized int attachToLastComment(long taskId, String name, byte[] data) {
        Note n = tasks.get(taskId).notes.get(tasks.get(taskId).notes.size() - 1);
        int fileId = storeFile(name, null, data, n.creatorId).id;
        n.attachmentIds.add(fileId);
        return fileId;
    }

    /** Attaches a file to the task itself, as one sent with its creation; returns the file's id. */
    public synchronized int attachToTask(long taskId, String name, byte[] data) {
        Task t = tasks.get(taskId);
        int fileId = storeFile(name, null, data, t.creatorId).id;
        t.attachmentIds.add(fileId);
        return fileId;
    }

    /** Asks a person to approve the task, as a comment that adds them to its first approval step does. */
    public synchronized void requestApproval(int personId, long taskId, int approverId) {
        requestApproval(personId, taskId, approverId, 0);
    }

    /** Asks a person to approve the task on this approval step (0 the first), as a comment that adds them there does. */
    public synchronized void requestApproval(int personId, long taskId, int approverId, int step) {
        Task t = tasks.get(taskId);
        if (t == null || !visible(t, personId)) return;
        List<List<Integer>> steps = new ArrayList<>();
        for (int i = 0; i <= step; i++) steps.add(i == step ? List.of(approverId) : List.of());
        JsonObject params = J.obj("AddedApprovalIdsBySteps", steps);
        addNote(t, personId, params);
        applyChange(t, personId, params, false);
    }

    /** An approver's answer on the task (ApproveType: 1 approved, 2 rejected), as their comment with it on the web sends it. */
    public synchronized void answerApproval(int approverId, long taskId, int approveType) {
        Task t = tasks.get(taskId);
        if (t == null || !visible(t, approverId)) return;
        JsonObject params = J.obj("ApproveType", approveType);
        addNote(t, approverId, params);
        applyChange(t, approverId, params, false);
    }

    /** The task's approvers, step by step. */
    public synchronized List<List<Integer>> approvalStepsOf(long taskId) {
        List<List<Integer>> out = new ArrayList<>();
        for (List<Integer> step : tasks.get(taskId).approvals) out.add(new ArrayList<>(step));
        return out;
    }

    /** The approver's answer on the task (ApproveType: 1 approved, 2 rejected, ...), 0 while they have not answered. */
    public synchronized int approvalOf(long taskId, int personId) {
        Task t = tasks.get(taskId);
        return t == null ? 0 : t.approvalStates.getOrDefault(personId, 0);
    }

    /** Sets a task's due date (a whole day) as a participant's due-date change does; false when the person can't see the task. */
    public synchronized boolean setDueDate(int personId, long taskId, long dueDateMillis) {
        Task t = tasks.get(taskId);
        if (t == null || !visible(t, personId)) return false;
        applyChange(t, personId, J.obj("DueDate", J.date(dueDateMillis)), false);
        return true;
    }

    /** The minutes a task's due time lasts (the Duration of its last due-date change), null without one. */
    public synchronized Integer dueDurationOf(long taskId) {
        Task t = tasks.get(taskId);
        return t == null ? null : t.duration;
    }

    /** Adds a personal list (IsPersonalList) managed by the person, as one made on the web; returns its id. */
    public synchronized int addList(int personId, String name) {
        Project p = new Project();
        p.id = newId();
        p.orgId = persons.get(personId).orgId;
        p.ownerId = personId;
        p.name = name;
        p.sortOrder = projects.size();
        p.flags = Project.IS_PRIVATE_LIST;
        p.managerIds.add(personId);
        projects.put(p.id, p);
        touchCache();
        return p.id;
    }

    /** Adds a file to the library of the person's organisation, as one uploaded on the web; returns its id. */
    public synchronized int addLibraryFile(int personId, String name, byte[] data) {
        LibraryFile lf = new LibraryFile();
        lf.id = newId();
        lf.orgId = persons.get(personId).orgId;
        lf.creatorId = personId;
        lf.name = name;
        lf.changed = System.currentTimeMillis();
        lf.versionFileIds.add(storeFile(name, null, data, personId).id);
        library.put(lf.id, lf);
        return lf.id;
    }

    /** The text of the latest version of each library file in the person's organisation, by file name. */
    public synchronized Map<String, String> libraryOf(int personId) {
        Map<String, String> out = new LinkedHashMap<>();
        for (LibraryFile f : library.values()) {
            if (f.deleted || f.orgId != persons.get(personId).orgId || f.versionFileIds.isEmpty()) continue;
            StoredFile data = files.get(f.versionFileIds.get(f.versionFileIds.size() - 1));
            out.put(f.name, new String(data.data, java.nio.charset.StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Closes the task as the given person, the way a NewNote sync event with CloseType 1 does. */
    public synchronized void closeTask(int personId, long taskId) {
        Task t = tasks.get(taskId);
        if (t == null || !visible(t, personId)) return;
        JsonObject params = J.obj("CloseType", 1);
        addNote(t, personId, params);
        applyChange(t, personId, params, false);
    }

    /** A friendship request from one person to another, as RequestFriendship makes it: a task to the addressee; returns its id. */
    public synchronized long requestFriendship(int fromId, int toId, String message) {
        String text = message == null || message.trim().isEmpty() ? Views.name(persons.get(fromId)) : message;
        Task t = newTask(fromId, J.obj("Text", text, "ReassignPersonId", toId), System.currentTimeMillis());
        t.friendshipRequest = true;
        return t.id;
    }

    /**
     * The addressee's answer to a friendship request: accepted, the two become partners (each in the
     * other's contacts) and so do their organisations; either way the request is closed. Returns the
     * note that records the answer.
     */
    JsonObject answerFriendship(Task t, boolean accepted) {
        if (accepted) {
            persons.get(t.assigneeId).friendIds.add(t.creatorId);
            persons.get(t.creatorId).friendIds.add(t.assigneeId);
            Org to = orgs.get(persons.get(t.assigneeId).orgId), from = orgs.get(persons.get(t.creatorId).orgId);
            if (to != from) {
                to.partnerOrgIds.add(from.id);
                from.partnerOrgIds.add(to.id);
            }
            t.friendshipConfirmed = true;
            touchCache();
        }
        return J.obj("IsFriendshipConfirmed", accepted, "CloseType", accepted ? 1 : 2);
    }

    /** The persons in this person's contacts (partners it added or that added it). */
    public synchronized Set<Integer> friendIdsOf(int personId) {
        Set<Integer> out = new LinkedHashSet<>(persons.get(personId).friendIds);
        for (Person p : persons.values()) if (p.friendIds.contains(personId)) out.add(p.id);
        return out;
    }

    /** Invites a colleague into the person's organisation (as inviteToPellania does); returns the new person id. */
    public synchronized int invite(int inviterId, String email, String firstName, String lastName) {
        Person inviter = persons.get(inviterId);
        if (inviter == null) return 0;
        for (Person p : personsByEmail(email)) if (p.orgId == inviter.orgId) return p.id;
        Person p = createAccount(email, firstName, lastName, null, null, 0, null, inviter.orgId);
        String code = sendCode(p, "invite");
        lastLinkByEmail.put(p.email, "https://" + StandInServer.HOST + "/activate-code/" + code);
        return p.id;
    }

    /** A partner organisation that this organisation sets up and manages (CreateBusinessPartnerOrganization), the two partnered. */
    Org addManagedPartnerOrg(int orgId, String name) {
        Org o = new Org();
        o.id = newId();
        o.name = name;
        o.createYear = java.time.Year.now().getValue();
        o.managedByOrgId = orgId;
        orgs.put(o.id, o);
        orgs.get(orgId).partnerOrgIds.add(o.id);
        o.partnerOrgIds.add(orgId);
        touchCache();
        return o;
    }

    /**
     * A partner organisation that the person set up with these people (each "e-mail First Last"), admins as the app
     * adds them; returns the first one's id.
     */
    public synchronized int addPartnerOrganization(int personId, String name, String... people) {
        Org o = addManagedPartnerOrg(persons.get(personId).orgId, name);
        int first = 0;
        for (String person : people) {
            String[] words = person.split(" ");
            Person p = createAccount(words[0], words[1], words[2], null, null, 0, null, o.id);
            p.admin = true;
            if (first == 0) first = p.id;
        }
        return first;
    }

    /** Activates an invited person (as its activation link does) and gives it a password for signing in. */
    public synchronized void activate(int personId, String password) {
        Person p = persons.get(personId);
        if (p == null) return;
        p.activated = true;
        p.password = password;
        p.version++;
        codes.values().removeIf(c -> c.personId == personId && "invite".equals(c.kind));
        touchCache();
    }

    /** Adds a form template (a FormV3Dto-shaped object: {"Template": {...}, "Project": {...}}), as an admin would on the web. */
    public synchronized void addForm(long formId, JsonObject formV3) {
        forms.put(formId, formV3);
        touchCache();
    }

    /** Adds a form with a name and the given fields (FormFieldDto objects, may be empty), as an admin would on the web; returns its id. */
    public synchronized long addSimpleForm(String name, JsonArray fields) {
        long id = newId();
        JsonObject template = J.obj("Id", id, "Name", name, "Fields", fields == null ? new JsonArray() : fields,
                "DeletedFields", new JsonArray(), "ObjectVersion", 1L, "CanAttachFiles", true, "Deleted", false);
        addForm(id, J.obj("Template", template));
        return id;
    }

    /** Puts the form into a folder of the forms list (its project's Navigator, e.g. "Safety", "Cranes"), as an admin would on the web. */
    public synchronized void setFormFolder(long formId, String... folders) {
        JsonObject form = forms.get(formId);
        if (J.o(form, "Project") == null) form.add("Project", J.obj("Id", formId, "Name", formName(formId), "ObjectVersion", 1L));
        J.o(form, "Project").add("Navigator", J.arr(List.of(folders)));
        touchCache();
    }

    /** Adds a group of canned replies to a form, as an admin would on the web; returns the group's id. */
    public synchronized int addReplyTemplates(long formId, String groupName, List<String> messages) {
        int id = newId();
        List<JsonObject> items = new ArrayList<>();
        for (String m : messages) items.add(J.obj("Id", newId(), "GroupId", id, "Message", m, "SortOrder", items.size()));
        List<JsonObject> groups = replyTemplates.computeIfAbsent(formId, f -> new ArrayList<>());
        groups.add(J.obj("Id", id, "Name", groupName, "ReplyItems", items, "SortOrder", groups.size()));
        return id;
    }

    /** Adds a group of canned replies inside another group (ParentGroupId), as an admin would on the web; returns its id. */
    public synchronized int addReplyTemplateSubgroup(long formId, int parentGroupId, String groupName, List<String> messages) {
        int id = newId();
        List<JsonObject> items = new ArrayList<>();
        for (String m : messages) items.add(J.obj("Id", newId(), "GroupId", id, "Message", m, "SortOrder", items.size()));
        List<JsonObject> level = replyTemplates.get(formId);
        JsonObject parent = null;
        while (parent == null) {
            List<JsonObject> deeper = new ArrayList<>();
            for (JsonObject g : level) {
                if (J.i(g, "Id") == parentGroupId) parent = g;
                if (g.has("Groups")) for (JsonElement e : g.getAsJsonArray("Groups")) deeper.add(e.getAsJsonObject());
            }
            level = deeper;
        }
        if (!parent.has("Groups")) parent.add("Groups", new JsonArray());
        JsonArray groups = parent.getAsJsonArray("Groups");
        groups.add(J.obj("Id", id, "Name", groupName, "ParentGroupId", parentGroupId, "ReplyItems", items, "SortOrder", groups.size()));
        return id;
    }

    /** Adds a catalog ({"Name":..,"Columns":[..],"Items":[{"Id","Values","CatalogId","SortOrder"}..]}), as an admin would on the web. */
    public synchronized void addCatalog(int catalogId, JsonObject catalog) {
        catalogs.put(catalogId, catalog);
    }

    /** Adds a catalog with the given columns and rows of values; returns its id. */
    public synchronized int addCatalog(String name, List<String> columns, List<List<String>> rows) {
        int id = newId();
        List<JsonObject> items = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            items.add(J.obj("Id", (long) newId(), "Values", rows.get(i), "CatalogId", id, "SortOrder", i));
        }
        addCatalog(id, J.obj("Name", name, "Columns", columns, "Items", items, "ObjectVersion", 1L));
        return id;
    }

    /**
     * Adds a knowledge-base topic (parentId 0 for the root) and returns its id, as a user would on
     * the web.
     */
    public synchronized int addKbTopic(int orgId, int parentId, String name) {
        int id = newId();
        kbEntities.put(id, J.obj("Id", id, "OrgId", orgId, "ParentId", parentId, "Name", name, "Type", 1,
                "Version", 1, "Changed", System.currentTimeMillis()));
        return id;
    }

    /**
     * The organisation's main topic, the root of its knowledge base (every organisation has one;
     * made on first use). Entries with parentId 0 lie under it.
     */
    synchronized JsonObject kbMainTopic(int orgId) {
        for (JsonObject e : kbEntities.values()) {
            if (J.i(e, "OrgId", 0) == orgId && J.b(e, "Main", false)) return e;
        }
        int id = newId();
        JsonObject e = J.obj("Id", id, "OrgId", orgId, "ParentId", 0, "Name", orgs.get(orgId).name, "Type", 1,
                "Main", true, "Version", 1, "Changed", System.currentTimeMillis());
        kbEntities.put(id, e);
        return e;
    }

    /**
     * Adds a knowledge-base article and returns its id: a paragraph a line, lines "- x" and "1. x"
     * make lists, "> x" a quote, "# x" (to "#### x") a heading, lines "| a | b |" a table, "![name]"
     * the picture attached with that name (addKbAttachment), "[[id]]" links the article or topic with that id.
     */
    public synchronized int addKbArticle(int orgId, int topicId, String title, String text) {
        int id = newId();
        kbEntities.put(id, J.obj("Id", id, "OrgId", orgId, "ParentId", topicId, "Name", title, "Type", 2,
                "Text", text, "Version", 1, "Changed", System.currentTimeMillis()));
        return id;
    }

    /** Attaches a file to a knowledge-base article or topic, as a user would on the web; returns the file's id. */
    public synchronized int addKbAttachment(int entityId, String name, String contentType, byte[] data) {
        JsonObject e = kbEntities.get(entityId);
        StoredFile f = storeFile(name, contentType, data, J.i(e, "AuthorId", orgs.get(J.i(e, "OrgId", 0)).ownerId));
        JsonArray ids = J.a(e, "FileIds") == null ? new JsonArray() : J.a(e, "FileIds");
        ids.add(f.id);
        e.add("FileIds", ids);
        return f.id;
    }

    /** An edit of an article's text by a person, as on the web; the text before it stays as the earlier version. */
    public synchronized void editKbArticle(int articleId, int editorId, String text) {
        JsonObject e = kbEntities.get(articleId);
        JsonArray history = J.a(e, "History") == null ? new JsonArray() : J.a(e, "History");
        history.add(J.obj("Version", J.i(e, "Version", 1), "Text", J.s(e, "Text"),
                "AuthorId", J.i(e, "AuthorId", orgs.get(J.i(e, "OrgId", 0)).ownerId), "Changed", J.l(e, "Changed")));
        e.add("History", history);
        e.addProperty("Version", J.i(e, "Version", 1) + 1);
        e.addProperty("Text", text);
        e.addProperty("AuthorId", editorId);
        e.addProperty("Changed", System.currentTimeMillis());
    }

    /**
     * Gives the entry its own access rights (person id to right: 1 read, 2 write, 3 both), as a
     * user would on the web; an entry that does not inherit is closed to the persons it does not list.
     */
    public synchronized void setKbAccessRights(int entityId, boolean notInherit, Map<Integer, Integer> rights) {
        JsonObject e = kbEntities.get(entityId);
        JsonArray list = new JsonArray();
        rights.forEach((person, right) -> list.add(J.obj("PersonId", person, "AccessRight", right)));
        e.add("AccessRights", list);
        e.addProperty("NotInheritAccessRights", notInherit);
    }

    /**
     * A person's right on a knowledge-base entry: the nearest right given to the person on the
     * entry or above it; else none past an entry that does not inherit, and read-write under the
     * main topic, which is open to the whole organisation.
     */
    public synchronized int kbRightOf(int personId, int entityId) {
        JsonObject e = kbEntities.get(entityId);
        for (int depth = 0; e != null && depth < 50; depth++) {
            JsonArray rights = J.a(e, "AccessRights");
            if (rights != null) {
                for (JsonElement r : rights) {
                    if (J.i(r.getAsJsonObject(), "PersonId", 0) == personId) return J.i(r.getAsJsonObject(), "AccessRight", 0);
                }
            }
            if (J.b(e, "NotInheritAccessRights", false)) return 0;
            if (J.b(e, "Main", false)) break;
            int parent = J.i(e, "ParentId", 0);
            e = parent == 0 ? kbMainTopic(J.i(e, "OrgId", 0)) : kbEntities.get(parent);
        }
        return 3;
    }

    /** Organisation id of a person, or 0. */
    public synchronized int orgIdOf(int personId) {
        Person p = persons.get(personId);
        return p == null ? 0 : p.orgId;
    }

    // ---------------------------------------------------------------- accounts

    List<Person> personsByEmail(String email) {
        String e = normEmail(email);
        List<Person> out = new ArrayList<>();
        for (Person p : persons.values()) if (!p.fired && e != null && e.equals(p.email)) out.add(p);
        return out;
    }

    Person createAccount(String email, String firstName, String lastName, String phone,
                        String orgName, int orgSize, String country, Integer joinOrgId) {
        Org org;
        if (joinOrgId != null && orgs.containsKey(joinOrgId)) {
            org = orgs.get(joinOrgId);
        } else {
            org = new Org();
            org.id = newId();
            org.name = orgName == null || orgName.isEmpty() ? "My organization" : orgName;
            org.size = orgSize;
            org.country = country;
            org.createYear = java.time.Year.now().getValue();
            orgs.put(org.id, org);
        }
        Person p = new Person();
        p.id = newId();
        p.orgId = org.id;
        p.email = normEmail(email);
        p.firstName = firstName;
        p.lastName = lastName;
        p.phone = phone;
        p.friendshipToken = newToken();
        if (joinOrgId == null) {
            p.admin = true;
            org.ownerId = p.id;
        }
        persons.put(p.id, p);
        touchCache();
        return p;
    }

    String sendCode(Person p, String kind) {
        String code = newCode();
        codes.put(code, new Code(code, p.email, p.id, kind));
        lastCodeByEmail.put(p.email, code);
        if (Boolean.getBoolean("standin.verbose")) System.out.println("[stand-in] " + kind + " code for " + p.email + ": " + code);
        return code;
    }

    Person checkCode(String email, Integer personId, String code) {
        if (code == null) return null;
        Code c = codes.get(code.trim());
        if (c == null) return null;
        if (email != null && !normEmail(email).equals(c.email)) return null;
        if (personId != null && personId != 0 && personId != c.personId) return null;
        codes.remove(c.code);
        return persons.get(c.personId);
    }

    /** The code of the person's open invitation (its links /activate-code/{code} and /invite/p/{code}), or null. */
    String inviteCodeOf(int personId) {
        for (Code c : codes.values()) if (c.personId == personId && "invite".equals(c.kind)) return c.code;
        return null;
    }

    Session newSession(Person p, String userAgent, String ip) {
        Session s = new Session();
        s.token = newToken();
        s.personId = p.id;
        s.created = s.lastSeen = System.currentTimeMillis();
        s.userAgent = userAgent;
        s.ip = ip;
        sessions.put(s.token, s);
        return s;
    }

    void touchCache() {
        cacheVersion++;
    }

    List<Person> orgMembers(int orgId) {
        List<Person> out = new ArrayList<>();
        for (Person p : persons.values()) if (p.orgId == orgId && !p.fired) out.add(p);
        return out;
    }

    /** The persons a person may see: its organisation, its partners' members, its friends and who asked it for friendship. */
    List<Person> personsVisibleTo(int personId) {
        Person me = persons.get(personId);
        List<Person> out = new ArrayList<>();
        if (me == null) return out;
        Org org = orgs.get(me.orgId);
        Set<Integer> asking = new LinkedHashSet<>();
        for (Task t : tasks.values()) {
            if (t.friendshipRequest && !t.deleted && Integer.valueOf(me.id).equals(t.assigneeId)) asking.add(t.creatorId);
        }
        for (Person p : persons.values()) {
            if (p.orgId == me.orgId || org.partnerOrgIds.contains(p.orgId) || me.friendIds.contains(p.id)
                    || p.friendIds.contains(me.id) || asking.contains(p.id)) out.add(p);
        }
        return out;
    }

    // ---------------------------------------------------------------- projects (lists)

    boolean projectVisible(Project p, int personId) {
        Person me = persons.get(personId);
        if (me == null || p.orgId != me.orgId) return false;
        if (p.ownerId == personId || p.memberIds.contains(personId) || p.managerIds.contains(personId)) return true;
        if ((p.flags & (Project.IS_PRIVATE | Project.IS_PRIVATE_LIST)) != 0) return false;
        if (p.parentId != null) {
            Project parent = projects.get(p.parentId);
            if (parent != null && parent != p && !projectVisible(parent, personId)) return false;
        }
        return true;
    }

    List<Project> projectsVisibleTo(int personId) {
        List<Project> out = new ArrayList<>();
        for (Project p : projects.values()) if (!p.deleted && projectVisible(p, personId)) out.add(p);
        return out;
    }

    // ---------------------------------------------------------------- tasks

    boolean visible(Task t, int personId) {
        if (t.deleted) return false;
        Person me = persons.get(personId);
        if (me == null) return false;
        if (t.creatorId == personId || (t.assigneeId != null && t.assigneeId == personId)
                || t.watcherIds.contains(personId) || t.followers.contains(personId)) return true;
        for (List<Integer> step : t.approvals) if (step.contains(personId)) return true;
        if (t.blog && t.orgId == me.orgId) return true;
        for (Integer pid : t.projectIds) {
            Project p = projects.get(pid);
            if (p != null && !p.deleted && projectVisible(p, personId)) return true;
        }
        return false;
    }

    Task newTask(int creatorId, JsonObject params, long clientTime) {
        Person creator = persons.get(creatorId);
        Task t = new Task();
        t.id = ++nextTaskId;
        t.orgId = creator == null ? 0 : creator.orgId;
        t.creatorId = creatorId;
        t.createDate = System.currentTimeMillis();
        t.text = J.s(params, "Text");
        t.blog = J.b(params, "IsBlog", false);
        JsonObject form = J.o(params, "Form");
        if (form != null) {
            t.form = storeFormFiles(form.deepCopy(), null);
            t.formId = J.l(form, "TemplateId");
        }
        Long parent = J.l(params, "ParentTaskId");
        if (parent != null && parent > 0) t.parentTaskId = parent;
        if (parent != null && tasks.containsKey(parent)) {
            touchCache(); // the parent lists its new sub-task: Sync2 sends it again
            tasks.get(parent).changedAt = cacheVersion;
        }
        t.subject = subjectOf(t.text, form == null ? null : formName(t.formId));
        Integer assignee = J.i(params, "ReassignPersonId");
        t.assigneeId = assignee != null && assignee > 0 ? assignee : (t.blog ? null : creatorId);
        tasks.put(t.id, t);
        Note n = addNote(t, creatorId, params);
        n.initial = true;
        // The files sent with a new task are the task's own (its first note shows the task's); a comment's stay on it.
        t.attachmentIds.addAll(n.attachmentIds);
        n.attachmentIds.clear();
        applyChange(t, creatorId, params, true);
        t.followers.add(creatorId);
        t.lastRead.put(creatorId, n.id);
        return t;
    }

    /** The ids of the task's sub-tasks (made with it as their parent), oldest first. */
    List<Long> childTaskIds(long taskId) {
        List<Long> out = new ArrayList<>();
        for (Task c : tasks.values()) if (!c.deleted && c.parentTaskId != null && c.parentTaskId == taskId) out.add(c.id);
        return out;
    }

    /** The name of a form template, or null. */
    /** The tasks of the form that the person sees. */
    List<Task> formTasks(long formId, int personId) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks.values()) if (t.formId != null && t.formId == formId && visible(t, personId)) out.add(t);
        return out;
    }

    /** Creates a task of the form as createFormTask does, made that many days ago; returns its id. */
    public synchronized long createFormTask(int creatorId, long formId, String text, Integer assigneeId, int daysAgo) {
        long id = createFormTask(creatorId, formId, text, assigneeId);
        tasks.get(id).createDate -= daysAgo * 86_400_000L;
        return id;
    }

    String formName(Long formId) {
        JsonObject f = formId == null ? null : forms.get(formId);
        JsonObject t = f == null ? null : J.o(f, "Template");
        return t == null ? null : J.s(t, "Name");
    }

    static String subjectOf(String text, String formName) {
        String s = text == null ? "" : text.trim();
        int nl = s.indexOf('\n');
        if (nl >= 0) s = s.substring(0, nl).trim();
        // The app's markup breaks lines with <br> (a new task's title, then its description).
        int br = s.indexOf("<br>");
        if (br >= 0) s = s.substring(0, br).trim();
        s = Views.plainLine(s).trim(); // plain text, as the comment line: tags dropped, entities read
        if (s.length() > 200) s = s.substring(0, 200);
        // A form's task is named "Form: text" (TaskHelper.getTaskSubject and the group list take the form's name off).
        if (formName != null) s = s.isEmpty() ? formName : formName + ": " + s;
        return s;
    }

    Note addNote(Task t, int creatorId, JsonObject params) {
        Note n = new Note();
        n.id = ++nextNoteId;
        n.taskId = t.id;
        n.creatorId = creatorId;
        n.createDate = System.currentTimeMillis();
        n.params = params == null ? new JsonObject() : params.deepCopy();
        n.params.remove("__type");
        n.params.remove("TaskId");
        attachFiles(n, creatorId);
        t.notes.add(n);
        t.lastActivity = n.createDate;
        return n;
    }

    /** Turns AttachmentsEx (uploaded guids or existing ids) and Attachments into stored file ids. */
    private void attachFiles(Note n, int creatorId) {
        JsonArray ex = J.a(n.params, "AttachmentsEx");
        if (ex != null) {
            for (JsonElement e : ex) {
                JsonObject a = e.getAsJsonObject();
                String guid = J.s(a, "Guid");
                Integer existing = J.i(a, "ExistingId");
                StoredFile f = guid != null ? filesByGuid.get(guid) : existing != null ? files.get(existing) : null;
                if (f == null && J.s(a, "Url") != null) {
                    f = new StoredFile();
                    f.id = newId();
                    f.guid = newToken();
                    f.name = J.s(a, "UrlName") != null ? J.s(a, "UrlName") : J.s(a, "Url");
                    f.contentType = "text/uri-list";
                    f.data = J.s(a, "Url").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    f.ownerId = creatorId;
                    files.put(f.id, f);
                    filesByGuid.put(f.guid, f);
                }
                if (f != null) n.attachmentIds.add(f.id);
            }
        }
        JsonArray at = J.a(n.params, "Attachments");
        if (at != null) {
            for (JsonElement e : at) {
                Integer id = J.i(e.getAsJsonObject(), "Id");
                if (id != null && files.containsKey(id)) n.attachmentIds.add(id);
            }
        }
        n.params.remove("AttachmentsEx");
        n.params.remove("Attachments");
    }

    /** Applies the task-changing fields of CreateTaskParams / TaskChangeParams. */
    void applyChange(Task t, int personId, JsonObject p, boolean creating) {
        Integer reassign = J.i(p, "ReassignPersonId");
        if (!creating && reassign != null && reassign > 0) t.assigneeId = reassign;
        if (p.has("Due") || p.has("DueDate") || J.b(p, "IsDueDateChanged", false)) {
            t.due = J.readDate(p, "Due");
            t.dueDate = J.readDate(p, "DueDate");
            t.duration = J.i(p, "Duration");
        }
        if (p.has("ScheduleDateTime")) t.scheduleDateTime = J.readDate(p, "ScheduleDateTime");
        for (Integer id : J.ints(p, "AddedProjectIds")) if (!t.projectIds.contains(id)) t.projectIds.add(id);
        t.projectIds.removeAll(J.ints(p, "RemovedProjectIds"));
        for (Integer id : J.ints(p, "AddedWatcherParticipantIds")) if (!t.watcherIds.contains(id)) t.watcherIds.add(id);
        t.watcherIds.removeAll(J.ints(p, "RemovedWatcherParticipantIds"));
        JsonArray steps = J.a(p, "AddedApprovalIdsBySteps");
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                while (t.approvals.size() <= i) t.approvals.add(new ArrayList<>());
                JsonElement step = steps.get(i);
                if (step.isJsonArray()) for (JsonElement x : step.getAsJsonArray()) {
                    int id = x.getAsInt();
                    if (!t.approvals.get(i).contains(id)) t.approvals.get(i).add(id);
                }
            }
        }
        JsonArray removedSteps = J.a(p, "RemovedApprovalIdsBySteps");
        if (removedSteps != null) {
            for (int i = 0; i < removedSteps.size() && i < t.approvals.size(); i++) {
                JsonElement step = removedSteps.get(i);
                if (step.isJsonArray()) for (JsonElement x : step.getAsJsonArray()) t.approvals.get(i).remove((Integer) x.getAsInt());
            }
        }
        Integer approve = J.i(p, "ApproveType");
        if (approve != null && approve != 0) t.approvalStates.put(personId, approve);
        Integer asap = J.i(p, "AsapType");
        if (asap != null && asap != 0) t.asap = asap == 1;
        Integer category = J.i(p, "Category");
        if (category != null && category != 0) t.categories.put(personId, category);
        Integer spent = J.i(p, "SpentMinutes");
        if (spent != null) t.spentMinutes += spent;
        Integer spentHours = J.i(p, "SpentTime");
        if (spentHours != null) t.spentMinutes += spentHours * 60;
        Boolean follow = J.b(p, "Follow");
        if (follow != null) {
            if (follow) t.followers.add(personId);
            else t.followers.remove(personId);
        }
        String subject = J.s(p, "Subject");
        if (subject != null && !subject.isEmpty()) t.subject = subject;
        JsonObject form = J.o(p, "Form");
        if (!creating && form != null) {
            form = storeFormFiles(form.deepCopy(), t.form);
            t.form = t.form == null ? form : mergeForm(t.form, form);
        }
        Integer close = J.i(p, "CloseType");
        if (close != null && close > 0) t.type = 2;
        if (J.b(p, "IsReopened", false)) t.type = 0;
        Long del = J.l(p, "DeleteNoteId");
        if (del != null) t.notes.removeIf(n -> n.id == del && !n.initial);
        List<Integer> remove = J.ints(p, "RemoveAttachmentIds");
        t.attachmentIds.removeAll(remove);
    }

    /** Whether two form field values are of one field: the same FieldId and RowId. */
    static boolean sameField(JsonObject a, JsonObject b) {
        return Objects.equals(J.l(a, "FieldId"), J.l(b, "FieldId")) && Objects.equals(J.l(a, "RowId"), J.l(b, "RowId"));
    }

    /** A form edit sends only the fields it changed: each replaces the stored field of its FieldId and RowId, the others keep their values. */
    static JsonObject mergeForm(JsonObject stored, JsonObject edit) {
        JsonObject out = stored.deepCopy();
        JsonArray fields = J.a(out, "Fields");
        if (fields == null) out.add("Fields", fields = new JsonArray());
        JsonArray changed = J.a(edit, "Fields");
        if (changed == null) return out;
        for (JsonElement e : changed) {
            JsonObject f = e.getAsJsonObject();
            int at = -1;
            for (int i = 0; i < fields.size() && at < 0; i++) if (sameField(fields.get(i).getAsJsonObject(), f)) at = i;
            if (at < 0) fields.add(f);
            else fields.set(at, f);
        }
        return out;
    }

    /**
     * A files field comes with the files it gains in NewFiles (an uploaded file's Guid, or an ExistingId); the app reads a
     * field's files from ExistingFiles: each becomes a stored attachment there, after those the stored form's field has
     * (as the app lays a field's new files after its own), as a comment's files do.
     */
    JsonObject storeFormFiles(JsonObject form, JsonObject stored) {
        JsonArray fields = J.a(form, "Fields");
        if (fields == null) return form;
        for (JsonElement e : fields) {
            JsonObject field = e.getAsJsonObject();
            JsonArray sent = J.a(field, "NewFiles");
            if (sent == null) continue;
            JsonArray kept = new JsonArray();
            JsonArray before = stored == null ? null : J.a(stored, "Fields");
            if (before != null) for (JsonElement b : before) {
                JsonArray had = J.a(b.getAsJsonObject(), "ExistingFiles");
                if (had != null && sameField(b.getAsJsonObject(), field)) kept.addAll(had);
            }
            for (JsonElement a : sent) {
                String guid = J.s(a.getAsJsonObject(), "Guid");
                StoredFile f = guid != null ? filesByGuid.get(guid) : files.get(J.i(a.getAsJsonObject(), "ExistingId", 0));
                JsonObject attachment = f == null ? null : new Views(this).attachment(f);
                if (attachment != null && !kept.contains(attachment)) kept.add(attachment);
            }
            field.remove("NewFiles");
            field.add("ExistingFiles", kept);
        }
        return form;
    }

    // ---------------------------------------------------------------- support chat

    /** The user's message in their support ticket (made with this subject on their first message); returns the ticket id. */
    synchronized int addSupportMessage(String user, String subject, String text) {
        JsonObject t = supportTickets.computeIfAbsent(user, u -> J.obj("ticket_id", newId(), "subject", subject, "comments", new JsonArray()));
        J.a(t, "comments").add(J.obj("comment_id", newId(), "body", text, "is_inbound", true));
        return J.i(t, "ticket_id", 0);
    }

    /** The user's ticket with its comments, or an empty one before their first message. */
    synchronized JsonObject supportTicket(String user) {
        JsonObject t = supportTickets.get(user);
        return t == null ? J.obj("ticket_id", 0, "comments", new JsonArray()) : t.deepCopy();
    }

    /** The id of the support ticket made last, or 0. */
    public synchronized int lastSupportTicketId() {
        int id = 0;
        for (JsonObject t : supportTickets.values()) id = J.i(t, "ticket_id", 0);
        return id;
    }

    /** The texts of the ticket's comments in order, the user's and the support's. */
    public synchronized List<String> supportTicketComments(int ticketId) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : supportTickets.values()) {
            if (J.i(t, "ticket_id", 0) == ticketId) for (JsonElement c : J.a(t, "comments")) out.add(J.s(c.getAsJsonObject(), "body"));
        }
        return out;
    }

    /** The support side answers in the ticket, as its staff do on the service desk. */
    public synchronized void addSupportReply(int ticketId, String text) {
        for (JsonObject t : supportTickets.values()) {
            if (J.i(t, "ticket_id", 0) == ticketId) J.a(t, "comments").add(J.obj("comment_id", newId(), "body", text, "is_inbound", false));
        }
    }

    // ---------------------------------------------------------------- files

    StoredFile storeFile(String name, String contentType, byte[] data, int ownerId) {
        StoredFile f = new StoredFile();
        f.id = newId();
        f.guid = UUID.randomUUID().toString();
        f.name = name == null || name.isEmpty() ? "file" : name;
        f.contentType = contentType == null ? "application/octet-stream" : contentType;
        f.data = data;
        f.ownerId = ownerId;
        f.created = System.currentTimeMillis();
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            f.md5 = sb.toString();
        } catch (Exception e) {
            f.md5 = "";
        }
        files.put(f.id, f);
        filesByGuid.put(f.guid, f);
        return f;
    }
}
