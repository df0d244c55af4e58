/*
 * Stand-in for the app's server (test use only): POST /services/ClientServiceV2.svc/<Method>.
 * Requests come as {"req": {...}} (contract/data/RequestData.kt, network/requests/BaseRequest.java),
 * answers go out as {"d": {...}} (contract/data/ResponseData.kt; service/ResponseParser.java reads
 * the legacy ones key by key). Method names are matched case-insensitively, as the app spells
 * them both ways. The caller is the session named by the person cookie (or the auth cookie).
 */
package net.pellania.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pellania.common.ZenvirenConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ServiceApi {

    static final int ACCESS_DENIED = 1;
    static final int NOT_LOGGED_IN = 59;
    static final int PROJECT_NOT_FOUND = 91;

    private final StandInState st;
    private final Views v;
    private final KbApi kb;

    ServiceApi(StandInState st) {
        this.st = st;
        this.v = new Views(st);
        this.kb = new KbApi(st, v);
    }

    /** The caller's session, from the person cookie (any name with its prefix) or the auth cookie. */
    static StandInState.Session session(StandInState st, StandInServer.Req r) {
        for (Map.Entry<String, String> c : r.cookies.entrySet()) {
            if (c.getKey().startsWith(ZenvirenConstants.ZENVIREN_PERSON_COOKIE_NAME)) {
                StandInState.Session s = st.sessions.get(c.getValue());
                if (s != null) return s;
            }
        }
        String auth = r.cookies.get(ZenvirenConstants.ZENVIREN_AUTH_COOKIE_NAME);
        return auth == null ? null : st.sessions.get(auth);
    }

    static StandInState.Person sessionPerson(StandInState st, StandInServer.Req r) {
        StandInState.Session s = session(st, r);
        if (s == null) return null;
        StandInState.Person p = st.persons.get(s.personId);
        return p == null || p.fired ? null : p;
    }

    StandInServer.Resp handle(StandInServer.Req r, String method) {
        synchronized (st) {
            JsonObject body = J.parse(r.body);
            JsonObject q = J.o(body, "req");
            if (q == null) q = body;
            StandInState.Session s = session(st, r);
            StandInState.Person me = s == null ? null : st.persons.get(s.personId);
            if (me == null || me.fired) {
                return d(q, J.obj("Errors", List.of(J.obj("Code", NOT_LOGGED_IN))));
            }
            s.lastSeen = System.currentTimeMillis();
            Ctx c = new Ctx(r, q, s, me);
            JsonObject out = dispatch(c, method.toLowerCase(Locale.ROOT));
            if (out == null) return StandInServer.Resp.status(404, "unknown method " + method);
            return d(q, out);
        }
    }

    /** What every handler gets. */
    static final class Ctx {
        final StandInServer.Req r;
        final JsonObject q;
        final StandInState.Session s;
        final StandInState.Person me;
        final String host;

        Ctx(StandInServer.Req r, JsonObject q, StandInState.Session s, StandInState.Person me) {
            this.r = r;
            this.q = q;
            this.s = s;
            this.me = me;
            this.host = AuthApi.host(r);
        }
    }

    /** RequestId leads the answer, as the base response member does: the parser files a search's tasks under it as it reads them. */
    private static StandInServer.Resp d(JsonObject q, JsonObject out) {
        Integer reqId = J.i(q, "RequestId");
        if (reqId != null && !out.has("RequestId")) {
            JsonObject first = new JsonObject();
            first.addProperty("RequestId", reqId);
            for (Map.Entry<String, JsonElement> e : out.entrySet()) first.add(e.getKey(), e.getValue());
            out = first;
        }
        return StandInServer.Resp.json(J.write(J.obj("d", out)));
    }

    private JsonObject dispatch(Ctx c, String m) {
        switch (m) {
            // ---- sync
            case "sync2": return sync2(c);
            case "gettask": return getTask(c);
            case "gettasklist": return J.i(J.o(c.q, "Params"), "Type", 0) == 4 ? searchTaskList(c) : getTaskList(c);
            // ---- lists (projects)
            case "getprojectlist": return J.i(c.q, "Type", 1) == 2 ? formList(c) : withProjects(c, new JsonObject());
            case "addproject": return addProject(c);
            case "changeproject": return changeProject(c);
            case "deleteproject": return deleteProject(c);
            case "getprojectsuggestions": return projectSuggestions(c);
            // ---- forms and catalogs
            case "getforms": return getForms(c);
            case "getformtemplate": return getFormTemplate(c);
            case "getcatalogs": return getCatalogs(c);
            case "getcatalogsuggestions": return catalogSuggestions(c);
            case "searchformlink": return searchFormLink(c);
            case "getreplytemplateitems": return J.obj("Groups", st.replyTemplates.getOrDefault(J.l(c.q, "FormId"), List.of()));
            // ---- calendar
            case "getcalendar": return getCalendar(c);
            // ---- persons, roles, organisation
            case "getperson": return getPerson(c);
            case "getorganizationmembers": return organizationMembers(c);
            case "getbusinesspartnersv2": return businessPartners(c);
            case "getroles": return roles(c, new JsonObject());
            case "addrole": return addRole(c);
            case "changerole": return changeRole(c);
            case "deleterole": return deleteRole(c);
            case "requestfriendship": return requestFriendship(c);
            case "breakfriendship": return breakFriendship(c);
            case "fireperson": return firePerson(c);
            case "changeorganizationname": return changeOrgName(c);
            case "changesettings": return changeSettings(c);
            case "setorglogo": return setOrgLogo(c);
            case "transfercontroloforganization": return transferControl(c);
            // ---- invites
            case "invitetopellania": return inviteToOrg(c);
            case "inviteexistingpersons": return inviteExisting(c);
            case "createbusinesspartnerorganization": return createPartnerOrg(c);
            case "invitetobusinesspartnerorganization": return inviteToPartnerOrg(c);
            case "buildorginviteurl": return buildOrgInvite(c);
            case "clearorginviteurl": return clearOrgInvite(c);
            // ---- profile
            case "updateprofile": return updateProfile(c);
            case "setavatar": return setAvatar(c);
            case "updatepersonstatus": return updatePersonStatus(c);
            case "getpredefinedstatuses": return J.obj("Statuses", List.of("In the office", "Working remotely", "On vacation", "Sick leave", "In a meeting"));
            case "sendlogincode": st.sendCode(c.me, "login"); return new JsonObject();
            // ---- sessions
            case "getpersondetails": return personDetails(c);
            case "logoutsession": return logoutSession(c);
            case "logoutallsessions": return logoutAll(c);
            case "signout": return signout(c);
            // ---- recurring tasks
            case "getrecurringtasksv2": return recurringList(c);
            case "createrecurringtaskv2": return createRecurring(c);
            case "updaterecurringtaskv2": return updateRecurring(c);
            case "deleterecurringtask": return deleteRecurring(c);
            // ---- library files
            case "getfilelist": return fileList(c);
            case "getfile": return getFile(c);
            case "createfile": return createFile(c);
            case "changefile": return changeFile(c);
            // ---- QR
            case "activateqrcode": return activateQr(c);
            // ---- search
            case "relevancesearch": return relevanceSearch(c);
            case "searchtasks": return searchTasks(c);
            case "searchpersons": return searchPersons(c);
            case "getfamiliarv3completion": return familiarCompletion(c);
            // ---- knowledge base
            case "knowledgebasesearch": return kb.search(c);
            case "getknowledgebasestructure": return kb.structure(c);
            case "getarticle": return kb.article(c);
            case "gettopic": return kb.topic(c);
            case "getentityversions": return kb.versions(c);
            case "getentityaccessrights": return kb.accessRights(c);
            case "changeentityaccessrights": return kb.changeAccessRights(c);
            default: return null;
        }
    }

    private static JsonObject error(int code, String description) {
        return J.obj("Errors", List.of(J.obj("Code", code, "Description", description)));
    }

    private static boolean admin(Ctx c) {
        return c.me.admin;
    }

    // ================================================================ Sync2

    private JsonObject sync2(Ctx c) {
        JsonArray results = new JsonArray();
        JsonArray events = J.a(c.q, "Events");
        Map<Long, Long> newIds = new HashMap<>();
        if (events != null) for (JsonElement e : events) results.add(event(c, e.getAsJsonObject(), newIds));

        Map<Long, long[]> device = deviceState(J.s(c.q, "DeviceLocalState"));
        List<JsonObject> lists = new ArrayList<>();
        Set<Long> listed = new LinkedHashSet<>();
        JsonArray params = J.a(c.q, "TaskListParams");
        if (params != null) {
            for (JsonElement e : params) {
                JsonObject p = e.getAsJsonObject();
                List<Long> ids = taskList(c.me.id, p);
                int max = J.i(p, "MaxItemCount", 100);
                boolean more = ids.size() > max;
                if (more) ids = ids.subList(0, max);
                listed.addAll(ids);
                int unread = 0;
                for (Long id : ids) if (unread(st.tasks.get(id), c.me.id)) unread++;
                lists.add(J.obj("Type", J.i(p, "Type", 0), "InboxGroup", J.i(p, "InboxGroup"),
                        "ActivityState", J.i(p, "ActivityState"), "TaskIds", ids, "HasMore", more,
                        "Params", p, "UnreadTasksCounter", unread));
            }
        }

        List<JsonObject> tasks = new ArrayList<>();
        List<Long> lost = new ArrayList<>();
        for (StandInState.Task t : st.tasks.values()) {
            boolean vis = st.visible(t, c.me.id);
            long[] d = device.get(t.id);
            if (!vis) {
                if (d != null || c.s.sentTasks.containsKey(t.id)) {
                    lost.add(t.id);
                    c.s.sentTasks.remove(t.id);
                }
                continue;
            }
            boolean mandatory = d != null && (d[2] & 0x80) != 0;
            boolean current = d != null && d[0] == t.lastNoteId() && d[1] == t.lastRead.getOrDefault(c.me.id, 0L)
                    && t.changedAt <= c.s.syncedAt;
            if (mandatory || !current) {
                tasks.add(v.task(t, c.me.id));
                c.s.sentTasks.put(t.id, t.lastNoteId());
            }
        }
        // A task the device asks for (a mandatory update) that no one has: the person cannot get it either.
        for (Map.Entry<Long, long[]> e : device.entrySet()) {
            if ((e.getValue()[2] & 0x80) != 0 && !st.tasks.containsKey(e.getKey())) lost.add(e.getKey());
        }

        c.s.syncedAt = st.cacheVersion;
        JsonObject out = J.obj(
                "TaskLists", lists,
                "Tasks", tasks,
                "AccessLostToTasks", lost,
                "EventResults", results,
                "HasMore", false,
                "FavoritesSign", String.valueOf(c.me.favoritesVersion),
                "Counters", counters(c.me.id));
        if (!String.valueOf(c.me.favoritesVersion).equals(J.s(c.q, "FavoritesSign"))) out.add("Favorites", J.arr(c.me.favorites));
        addCaches(c, out);
        return out;
    }

    /** DeviceLocalState: 25-byte little-endian records (taskId, lastNoteId, lastReadNoteId, flags). */
    private static Map<Long, long[]> deviceState(String base64) {
        Map<Long, long[]> out = new HashMap<>();
        if (base64 == null || base64.isEmpty()) return out;
        byte[] raw;
        try {
            raw = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return out;
        }
        ByteBuffer b = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        while (b.remaining() >= 25) {
            long id = b.getLong();
            long last = b.getLong();
            long read = b.getLong();
            int flags = b.get() & 0xff;
            out.put(id, new long[]{last, read, flags});
        }
        return out;
    }

    /** One event; newIds maps the temporary (local) ids of tasks made earlier in the same request to their ids. */
    private JsonObject event(Ctx c, JsonObject e, Map<Long, Long> newIds) {
        String eventId = J.s(e, "EventId");
        String type = J.s(e, "__type");
        JsonObject params = J.o(e, "Params");
        if (type == null) {
            if (e.has("DeleteTaskId")) type = "DeleteTask";
            else if (e.has("ReadNoteId")) type = "ReadTask";
            else if (e.has("TakeFromQueue")) type = "TakeFromQueue";
            else if (params != null && String.valueOf(J.s(params, "__type")).startsWith("CreateTaskParams")) type = "NewTask";
            else type = "NewNote";
        }
        long clientTime = J.readDate(e, "ClientTime") == null ? System.currentTimeMillis() : J.readDate(e, "ClientTime");
        switch (type.contains(":") ? type.substring(0, type.indexOf(':')) : type) {
            case "NewTask": {
                StandInState.Task t = st.newTask(c.me.id, params == null ? new JsonObject() : params, clientTime);
                Long temp = J.l(params, "TaskId");
                if (temp != null) newIds.put(temp, t.id);
                return J.obj("EventId", eventId, "NewTaskId", t.id);
            }
            case "NewNote": {
                Long taskId = J.l(params, "TaskId");
                if (taskId != null && newIds.containsKey(taskId)) taskId = newIds.get(taskId);
                StandInState.Task t = taskId == null ? null : st.tasks.get(taskId);
                if (t == null || !st.visible(t, c.me.id)) {
                    return J.obj("EventId", eventId, "Errors", List.of(J.obj("Code", ACCESS_DENIED, "Description", "No access to the task")));
                }
                Boolean friendship = J.b(params, "ConfirmFriendship");
                if (friendship != null && t.friendshipRequest) {
                    // Only its addressee answers a friendship request, once.
                    if (t.type != 0 || t.assigneeId == null || t.assigneeId != c.me.id) {
                        return J.obj("EventId", eventId, "Errors", List.of(J.obj("Code", ACCESS_DENIED, "Description", "Not a request to you")));
                    }
                    params = st.answerFriendship(t, friendship);
                }
                StandInState.Note n = st.addNote(t, c.me.id, params);
                st.applyChange(t, c.me.id, params, false);
                t.lastRead.put(c.me.id, n.id);
                if (!t.watcherIds.contains(c.me.id) && t.creatorId != c.me.id
                        && (t.assigneeId == null || t.assigneeId != c.me.id)) t.followers.add(c.me.id);
                return J.obj("EventId", eventId, "NewTaskNoteId", n.id);
            }
            case "DeleteTask": {
                StandInState.Task t = st.tasks.get(J.l(e, "DeleteTaskId"));
                if (t == null || !(t.creatorId == c.me.id || c.me.admin)) {
                    return J.obj("EventId", eventId, "Errors", List.of(J.obj("Code", ACCESS_DENIED, "Description", "Only the author can delete the task")));
                }
                t.deleted = true;
                return J.obj("EventId", eventId);
            }
            case "ReadTask": {
                StandInState.Task t = st.tasks.get(J.l(e, "TaskId"));
                Long read = J.l(e, "ReadNoteId");
                if (t != null && read != null && st.visible(t, c.me.id)) {
                    t.lastRead.put(c.me.id, Math.max(read, t.lastRead.getOrDefault(c.me.id, 0L)));
                }
                return J.obj("EventId", eventId);
            }
            case "TakeFromQueue": {
                StandInState.Task t = st.tasks.get(J.l(e, "TaskId"));
                if (t != null && st.visible(t, c.me.id) && J.b(e, "TakeFromQueue", false)) {
                    JsonObject p = J.obj("ReassignPersonId", c.me.id);
                    st.addNote(t, c.me.id, p);
                    st.applyChange(t, c.me.id, p, false);
                }
                return J.obj("EventId", eventId);
            }
            default:
                return J.obj("EventId", eventId, "Errors", List.of(J.obj("Code", 3, "Description", "Unknown event " + type)));
        }
    }

    private boolean unread(StandInState.Task t, int personId) {
        return t != null && t.lastRead.getOrDefault(personId, 0L) < t.lastNoteId();
    }

    private boolean inInbox(StandInState.Task t, int me) {
        if (t.type != 0 || t.blog) return false;
        // Postponed (snoozed) by the person, it stays out of the inbox until something new comes in.
        if (t.categoryOf(me) == 3 && !unread(t, me)) return false;
        if (t.assigneeId != null && t.assigneeId == me) return true;
        for (int i = 0; i < t.approvals.size(); i++) {
            if (t.approvals.get(i).contains(me) && t.approvalStates.getOrDefault(me, 0) == 0) return true;
        }
        return t.watcherIds.contains(me) && unread(t, me);
    }

    /** The task is of the inbox group's form, on its approval step (1 the first) and has its role as assignee or approver. */
    private static boolean inGroup(StandInState.Task t, JsonObject group) {
        Long form = J.l(group, "FormId");
        Integer step = J.i(group, "FormStepNo");
        Integer role = J.i(group, "RoleId");
        if (form != null && !form.equals(t.formId)) return false;
        if (step != null && currentStep(t) + 1 != step) return false;
        return role == null || role.equals(t.assigneeId) || t.approvals.stream().anyMatch(s -> s.contains(role));
    }

    /** The first approval step with an approver who has not approved (1), rejected (2) or passed (4) yet; else the last. */
    private static int currentStep(StandInState.Task t) {
        for (int i = 0; i < t.approvals.size(); i++) {
            for (Integer pid : t.approvals.get(i)) if (!List.of(1, 2, 4).contains(t.approvalStates.getOrDefault(pid, 0))) return i;
        }
        return Math.max(0, t.approvals.size() - 1);
    }

    /** The person is the task's author, its assignee or a watcher. */
    private static boolean takesPart(StandInState.Task t, int personId) {
        return Integer.valueOf(personId).equals(t.assigneeId) || t.creatorId == personId || t.watcherIds.contains(personId);
    }

    /** The ids of one requested list (SyncTaskListParamsDto), newest activity first. */
    private List<Long> taskList(int me, JsonObject p) {
        int type = J.i(p, "Type", 0);
        int activity = J.i(p, "ActivityState", 0);
        Integer person = J.i(p, "PersonId");
        int personState = J.i(p, "PersonState", 0);
        List<Integer> projectIds = J.ints(p, "ProjectIds");
        List<Integer> participants = J.ints(p, "ParticipantIds");
        Integer groupId = J.i(p, "InboxGroup");
        JsonObject group = null;
        if (groupId != null) for (JsonObject g : st.persons.get(me).inboxGroups) if (groupId.equals(J.i(g, "Id"))) group = g;
        long now = System.currentTimeMillis();
        List<StandInState.Task> found = new ArrayList<>();
        for (StandInState.Task t : st.tasks.values()) {
            if (!st.visible(t, me)) continue;
            if (groupId != null && (group == null || !inGroup(t, group))) continue;
            if (activity == 1 && t.type != 0) continue;
            if (activity == 2 && t.type == 0) continue;
            if (!projectIds.isEmpty() && t.projectIds.stream().noneMatch(projectIds::contains)) continue;
            if (!participants.isEmpty() && participants.stream().noneMatch(x -> takesPart(t, x))) continue;
            if (person != null && person != 0) {
                boolean match;
                switch (personState) {
                    case 1: match = person.equals(t.assigneeId); break;
                    case 2: match = t.creatorId == person; break;
                    case 3: match = t.notes.stream().anyMatch(n -> n.creatorId == person); break;
                    case 4: match = t.approvals.stream().anyMatch(s -> s.contains(person)); break;
                    default: match = person.equals(t.assigneeId) || t.creatorId == person || t.watcherIds.contains(person);
                }
                if (!match) continue;
            }
            boolean in;
            switch (type) {
                case 0: in = inInbox(t, me); break;                                  // Inbox
                case 1: in = t.categoryOf(me) == 2; break;                           // Pinned: the person's tasks in Today
                case 2: in = inInbox(t, me) && (t.due != null || t.dueDate != null); break; // InboxDue
                case 3: in = true; break;                                            // Recent
                case 4: in = t.type == 0 && t.followers.contains(me) && !inInbox(t, me) && !t.blog; break; // Following
                case 5: in = t.type == 0 && t.scheduleDateTime != null && t.scheduleDateTime > now
                        && (t.assigneeId != null && t.assigneeId == me); break;       // Scheduled
                case 6: in = t.blog; break;                                          // Announcements
                case 7: in = t.creatorId == me && (t.assigneeId == null || t.assigneeId != me) && !t.blog; break; // ByMe
                case 8: in = true; break;                                            // All
                case 9: in = person != null && person != 0; break;                   // Search: the tasks the person and role select
                default: in = false;                                                 // others
            }
            if (in) found.add(t);
        }
        found.sort(Comparator.comparingLong((StandInState.Task t) -> t.lastActivity).reversed());
        List<Long> ids = new ArrayList<>();
        for (StandInState.Task t : found) ids.add(t.id);
        return ids;
    }

    private JsonObject counters(int me) {
        int inbox = 0, unread = 0, overdue = 0, announcements = 0, following = 0;
        long now = System.currentTimeMillis();
        for (StandInState.Task t : st.tasks.values()) {
            if (!st.visible(t, me)) continue;
            if (inInbox(t, me)) {
                inbox++;
                if (unread(t, me)) unread++;
                Long due = t.dueDate != null ? t.dueDate : t.due;
                if (due != null && due < now) overdue++;
            }
            if (t.blog && unread(t, me)) announcements++;
            if (t.type == 0 && t.followers.contains(me) && !inInbox(t, me) && unread(t, me)) following++;
        }
        return J.obj("InProgressCount", inbox, "InProgressOverdueCount", overdue, "InboxUnreadCount", unread,
                "UnreadAnnouncementCount", announcements, "NextOverdueCount", 0, "SomedayOverdueCount", 0,
                "ScheduledOverdueCount", 0, "UnreadFollowingCount", following);
    }

    /** Profile, persons, lists and forms, as ServerResponseStorer / ResponseParser store them. */
    private void addCaches(Ctx c, JsonObject out) {
        String stamp = "v" + st.cacheVersion;
        out.add("Cache", J.obj("Profile", v.profile(c.me, c.host), "Stamp", stamp));
        out.add("PersonCache", Views.cache(v.personsFor(c.me), stamp));
        out.add("ProjectCache", Views.cache(v.projectsFor(c.me), stamp));
        out.add("FormCache", Views.cache(formCacheItems(c.me), stamp));
    }

    /** FormV3 objects keyed by their template id, with the catalogs of their fields, for the form cache. */
    private List<JsonObject> formCacheItems(StandInState.Person me) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> f : st.forms.entrySet()) {
            JsonObject o = f.getValue().deepCopy();
            o.addProperty("Id", f.getKey());
            o.add("Catalogs", formCatalogs(o));
            out.add(o);
        }
        return out;
    }

    private JsonObject getTask(Ctx c) {
        Long id = J.l(c.q, "TaskId");
        StandInState.Task t = st.tasks.get(id);
        if (t == null || !st.visible(t, c.me.id)) return J.obj("AccessLostToTasks", id == null ? List.of() : List.of(id));
        return J.obj("Task", v.task(t, c.me.id));
    }

    /** Legacy getTaskList: Type uses the local list ids (BaseRequest.LISTTYPE_*). */
    private JsonObject getTaskList(Ctx c) {
        int legacy = J.i(c.q, "Type", 6);
        int type;
        switch (legacy) {
            case 6: type = 0; break;
            case 1: type = 7; break;
            case 2: type = 3; break;
            case 5: type = 6; break;
            case 9: type = 5; break;
            case 10: type = 4; break;
            default: type = 8;
        }
        JsonObject p = J.obj("Type", type, "ActivityState", J.b(c.q, "ClosedOnly", false) ? 2 : 0,
                "PersonId", J.i(c.q, "PersonId"), "PersonState", J.i(c.q, "PersonState"));
        if (J.i(c.q, "ProjectId") != null) p.add("ProjectIds", J.arr(List.of(J.i(c.q, "ProjectId"))));
        List<Long> ids = taskList(c.me.id, p);
        List<JsonObject> tasks = new ArrayList<>();
        for (Long id : ids) tasks.add(v.task(st.tasks.get(id), c.me.id));
        return J.obj("Tasks", tasks, "TaskList", J.obj("Type", legacy,
                "Groups", List.of(J.obj("TaskIds", ids)), "HasMore", false), "HasMore", false);
    }

    /** getTaskList of a search (Type 4 in its Params, as a search favourite sends them): the tasks found, as a list of that type. */
    private JsonObject searchTaskList(Ctx c) {
        JsonObject p = J.o(c.q, "Params");
        List<JsonObject> tasks = found(c, p, lower(J.s(p, "SearchInclude")));
        List<Long> ids = new ArrayList<>();
        for (JsonObject t : tasks) ids.add(J.l(t, "Id"));
        return J.obj("Tasks", tasks, "TaskList", J.obj("Type", 4, "Groups", List.of(J.obj("TaskIds", ids)), "HasMore", false), "HasMore", false);
    }

    // ================================================================ lists (projects)

    private JsonObject withProjects(Ctx c, JsonObject out) {
        out.add("ProjectCache", Views.cache(v.projectsFor(c.me), "v" + st.cacheVersion));
        out.add("ScopeCache", J.obj("Persons", v.personsFor(c.me)));
        return out;
    }

    private JsonObject addProject(Ctx c) {
        String name = J.s(c.q, "Name");
        if (name == null || name.trim().isEmpty()) return error(2, "The list needs a name");
        StandInState.Project p = new StandInState.Project();
        p.id = st.newId();
        p.orgId = c.me.orgId;
        p.name = name.trim();
        p.description = J.s(c.q, "Description");
        Integer parent = J.i(c.q, "ParentId");
        if (parent != null && parent > 0) {
            StandInState.Project pp = st.projects.get(parent);
            if (pp == null || pp.deleted || !st.projectVisible(pp, c.me.id)) return error(PROJECT_NOT_FOUND, "No such list");
            p.parentId = parent;
        }
        p.color = J.s(c.q, "Color");
        p.defaultPersonId = J.i(c.q, "DefaultPersonId");
        p.sortOrder = st.projects.size();
        p.ownerId = c.me.id;
        projectFlags(p, c.q);
        for (Integer id : J.ints(c.q, "AddedMemberIds")) if (!p.memberIds.contains(id)) p.memberIds.add(id);
        for (Integer id : J.ints(c.q, "AddedManagerIds")) if (!p.managerIds.contains(id)) p.managerIds.add(id);
        if (!p.managerIds.contains(c.me.id)) p.managerIds.add(c.me.id);
        st.projects.put(p.id, p);
        st.touchCache();
        JsonObject out = J.obj("AddedId", p.id);
        return withProjects(c, out);
    }

    /** IsPrivate, IsPersonalList, CanCloseMode and CanAttachRootToTask as ProjectFlags bits. */
    private static void projectFlags(StandInState.Project p, JsonObject q) {
        if (q.has("IsPrivate") && !q.get("IsPrivate").isJsonNull()) {
            p.flags = J.b(q, "IsPrivate", false) ? p.flags | StandInState.Project.IS_PRIVATE : p.flags & ~StandInState.Project.IS_PRIVATE;
        }
        if (q.has("IsPersonalList") && !q.get("IsPersonalList").isJsonNull()) {
            p.flags = J.b(q, "IsPersonalList", false) ? p.flags | StandInState.Project.IS_PRIVATE_LIST : p.flags & ~StandInState.Project.IS_PRIVATE_LIST;
        }
        Integer close = J.i(q, "CanCloseMode");
        if (close != null) {
            p.flags &= ~(StandInState.Project.CAN_CLOSE_BY_ANYONE | StandInState.Project.CAN_CLOSE_BY_CREATOR);
            if (close == 0) p.flags |= StandInState.Project.CAN_CLOSE_BY_ANYONE;
            if (close == 1) p.flags |= StandInState.Project.CAN_CLOSE_BY_CREATOR;
        }
        if (q.has("CanAttachRootToTask") && !q.get("CanAttachRootToTask").isJsonNull()) {
            p.flags = J.b(q, "CanAttachRootToTask", false) ? p.flags | StandInState.Project.CAN_ATTACH_ROOT : p.flags & ~StandInState.Project.CAN_ATTACH_ROOT;
        }
    }

    private StandInState.Project editableProject(Ctx c) {
        StandInState.Project p = st.projects.get(J.i(c.q, "Id", 0));
        if (p == null || p.deleted || !st.projectVisible(p, c.me.id)) return null;
        if (!p.managerIds.isEmpty() && !p.managerIds.contains(c.me.id) && !c.me.admin) return null;
        return p;
    }

    private JsonObject changeProject(Ctx c) {
        StandInState.Project p = editableProject(c);
        if (p == null) return error(PROJECT_NOT_FOUND, "No such list, or no right to change it");
        String name = J.s(c.q, "Name");
        if (name != null && !name.trim().isEmpty()) p.name = name.trim();
        if (c.q.has("Description")) p.description = J.s(c.q, "Description");
        if (c.q.has("Color")) p.color = J.s(c.q, "Color");
        if (c.q.has("DefaultPersonId")) p.defaultPersonId = J.i(c.q, "DefaultPersonId");
        projectFlags(p, c.q);
        for (Integer id : J.ints(c.q, "AddedMemberIds")) if (!p.memberIds.contains(id)) p.memberIds.add(id);
        p.memberIds.removeAll(J.ints(c.q, "RemovedMemberIds"));
        for (Integer id : J.ints(c.q, "AddedManagerIds")) if (!p.managerIds.contains(id)) p.managerIds.add(id);
        p.managerIds.removeAll(J.ints(c.q, "RemovedManagerIds"));
        if (J.b(c.q, "IsClosed", false)) p.deleted = true;
        p.version++;
        st.touchCache();
        return withProjects(c, new JsonObject());
    }

    private JsonObject deleteProject(Ctx c) {
        StandInState.Project p = editableProject(c);
        if (p == null) return error(PROJECT_NOT_FOUND, "No such list, or no right to delete it");
        p.deleted = true;
        p.version++;
        for (StandInState.Project child : st.projects.values()) {
            if (child.parentId != null && child.parentId == p.id) {
                child.deleted = true;
                child.version++;
            }
        }
        st.touchCache();
        for (StandInState.Task t : st.tasks.values()) if (t.projectIds.remove((Integer) p.id)) t.changedAt = st.cacheVersion;
        return withProjects(c, new JsonObject());
    }

    /** The lists (Type 1), the forms (Type 2) or both (3) whose names hold the text, each with its Type. */
    private JsonObject projectSuggestions(Ctx c) {
        String text = lower(J.s(c.q, "SearchText"));
        int type = J.i(c.q, "Type", 3);
        List<JsonObject> out = new ArrayList<>();
        if ((type & 1) != 0) {
            for (StandInState.Project p : st.projectsVisibleTo(c.me.id)) {
                if (text.isEmpty() || lower(p.name).contains(text)) out.add(J.put(v.project(p), "Type", 1));
            }
        }
        if ((type & 2) != 0) {
            for (JsonElement f : J.a(formList(c), "Suggestions")) {
                if (text.isEmpty() || lower(J.s(f.getAsJsonObject(), "Name")).contains(text)) out.add(f.getAsJsonObject());
            }
        }
        int max = J.i(c.q, "MaxItemsCount", 100);
        return J.obj("Suggestions", out.size() > max ? out.subList(0, max) : out);
    }

    // ================================================================ forms and catalogs

    private JsonObject getForms(Ctx c) {
        // Form registers: tasks made from the form.
        Integer template = J.i(c.q, "TemplateId");
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Task t : st.tasks.values()) {
            if (t.form == null || !st.visible(t, c.me.id)) continue;
            if (template != null && template != 0 && (t.formId == null || t.formId.intValue() != template)) continue;
            if (J.b(c.q, "ActiveOnly", false) && t.type != 0) continue;
            // The register view (ViewMode 2) reads each item as a task; the form's scripts read its data with the task's id.
            if (J.i(c.q, "ViewMode", 0) == 2) {
                out.add(v.task(t, c.me.id));
                continue;
            }
            JsonObject f = t.form.deepCopy();
            f.addProperty("TaskId", t.id);
            out.add(f);
        }
        return J.obj("Forms", out);
    }

    private JsonObject getFormTemplate(Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        List<Long> ids = J.longs(c.q, "Id");
        if (ids.isEmpty() && J.l(c.q, "Id") != null) ids.add(J.l(c.q, "Id"));
        JsonObject params = J.o(c.q, "Params");
        if (ids.isEmpty() && params != null) ids.addAll(J.longs(params, "Id"));
        for (Map.Entry<Long, JsonObject> f : st.forms.entrySet()) {
            if (ids.isEmpty() || ids.contains(f.getKey())) out.add(J.put(f.getValue().deepCopy(), "Catalogs", formCatalogs(f.getValue())));
        }
        return J.obj("Forms", out, "CatalogsWithItems", catalogsWithItems(null));
    }

    /** The catalogs that the form's fields take their items from (FormV3Dto's Catalogs). */
    private JsonArray formCatalogs(JsonObject form) {
        JsonArray out = new JsonArray();
        JsonArray fields = J.a(J.o(form, "Template"), "Fields");
        if (fields == null) return out;
        for (JsonElement f : fields) {
            Integer id = J.i(f.getAsJsonObject(), "CatalogId");
            if (id != null && st.catalogs.containsKey(id)) out.add(catalogDto(id, st.catalogs.get(id)));
        }
        return out;
    }

    /** The caller's tasks of the searched form (SearchFormId): those asked for by id (TaskIds), or whose subject holds SearchText. */
    private JsonObject searchFormLink(Ctx c) {
        long formId = J.l(c.q, "SearchFormId") == null ? 0 : J.l(c.q, "SearchFormId");
        List<Long> ids = J.longs(c.q, "TaskIds");
        String text = lower(J.s(c.q, "SearchText"));
        int max = J.i(c.q, "MaxItemCount", 20);
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Task t : st.formTasks(formId, c.me.id)) {
            if (out.size() >= max) break;
            if (!ids.isEmpty() ? !ids.contains(t.id) : !lower(t.subject).contains(text)) continue;
            JsonArray fields = J.a(t.form, "Fields");
            out.add(J.obj("TaskId", t.id, "Text", t.subject, "FieldValues", fields == null ? new JsonArray() : fields));
        }
        return J.obj("Tasks", out);
    }

    private List<JsonObject> catalogsWithItems(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : st.catalogs.entrySet()) {
            if (ids != null && !ids.isEmpty() && !ids.contains(e.getKey())) continue;
            out.add(J.obj("Data", J.obj("CatalogId", e.getKey(), "Items", J.a(e.getValue(), "Items"))));
        }
        return out;
    }

    private JsonObject catalogDto(int id, JsonObject c) {
        JsonArray items = J.a(c, "Items");
        return J.obj("Id", id, "Name", J.s(c, "Name"), "Columns", J.a(c, "Headers") != null ? J.a(c, "Headers") : J.a(c, "Columns"),
                "ItemsCount", items == null ? 0 : items.size(), "ObjectVersion", J.l(c, "ObjectVersion") == null ? 1L : J.l(c, "ObjectVersion"),
                "Type", J.i(c, "Type", 0), "AdditionalCatalogData", J.o(c, "AdditionalCatalogData"), "LinkColumns", J.a(c, "LinkColumns"));
    }

    private JsonObject getCatalogs(Ctx c) {
        List<Integer> ids = J.ints(c.q, "CatalogIds");
        List<JsonObject> cats = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : st.catalogs.entrySet()) {
            if (!ids.isEmpty() && !ids.contains(e.getKey())) continue;
            cats.add(catalogDto(e.getKey(), e.getValue()));
        }
        return J.obj("Catalogs", cats, "CatalogsWithItems", catalogsWithItems(ids));
    }

    private JsonObject catalogSuggestions(Ctx c) {
        List<JsonObject> cats = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : st.catalogs.entrySet()) cats.add(catalogDto(e.getKey(), e.getValue()));
        return J.obj("Suggestions", cats);
    }

    // ================================================================ calendar

    private JsonObject getCalendar(Ctx c) {
        Long start = J.readDate(c.q, "StartDate");
        Long end = J.readDate(c.q, "EndDate");
        // FormIds are the forms shown, or with ExcludeFormsMode the forms left out; WithoutForm shows tasks with no form.
        List<Long> formIds = J.longs(c.q, "FormIds");
        boolean exclude = J.b(c.q, "ExcludeFormsMode", false);
        boolean withoutForm = J.b(c.q, "WithoutForm", false);
        List<JsonObject> meetings = new ArrayList<>();
        List<JsonObject> tasks = new ArrayList<>();
        for (StandInState.Task t : st.tasks.values()) {
            if (!st.visible(t, c.me.id)) continue;
            if (t.formId == null ? !withoutForm : formIds.contains(t.formId) == exclude) continue;
            Long when = t.due != null ? t.due : t.dueDate;
            if (when == null) continue;
            if (start != null && when < start) continue;
            if (end != null && when > end) continue;
            meetings.add(J.obj("TaskId", t.id, "StartTime", J.date(when), "Duration", t.duration == null ? 0 : t.duration,
                    "Type", t.due != null && t.duration != null ? 1 : 0));
            tasks.add(v.task(t, c.me.id));
        }
        return J.obj("Meetings", meetings, "Tasks", tasks);
    }

    // ================================================================ persons, roles, organisation

    private JsonObject getPerson(Ctx c) {
        StandInState.Person p = st.persons.get(J.i(c.q, "PersonId", 0));
        if (p == null) {
            StandInState.Role r = st.roles.get(J.i(c.q, "PersonId", 0));
            if (r != null && r.orgId == c.me.orgId) return J.obj("Person", v.role(r));
            return error(ACCESS_DENIED, "No such person");
        }
        if (!st.personsVisibleTo(c.me.id).contains(p)) return error(ACCESS_DENIED, "No access to the person");
        return J.obj("Person", v.person(p));
    }

    private JsonObject organizationMembers(Ctx c) {
        boolean fired = J.b(c.q, "IncludeFired", false);
        List<JsonObject> members = new ArrayList<>();
        for (StandInState.Person p : st.persons.values()) {
            if (p.orgId != c.me.orgId || (p.fired && !fired)) continue;
            members.add(J.obj("Id", p.id, "Fired", p.fired, "IsNotActivated", !p.activated, "IsBot", false));
        }
        List<JsonObject> persons = new ArrayList<>();
        for (StandInState.Person p : st.persons.values()) if (p.orgId == c.me.orgId) persons.add(v.person(p));
        return J.obj("Members", members, "ScopeCache", J.obj("Persons", persons));
    }

    private JsonObject orgDto(StandInState.Org o, boolean withPersons) {
        List<JsonObject> persons = new ArrayList<>();
        if (withPersons) {
            for (StandInState.Person p : st.orgMembers(o.id)) {
                JsonObject person = v.person(p);
                person.remove("Status"); // a number in SharedPartnerV2Dto
                persons.add(J.put(J.put(J.put(person, "PersonOrganization", J.obj("Id", o.id, "Name", o.name)),
                        "IsRole", false), "IsAdmin", p.admin));
            }
        }
        return J.obj("Id", o.id, "Name", o.name, "MemberCount", st.orgMembers(o.id).size(), "CreateYear", o.createYear,
                "HasLogo", o.logoFileId != 0, "Persons", withPersons ? persons : null);
    }

    private JsonObject businessPartners(Ctx c) {
        StandInState.Org mine = st.orgs.get(c.me.orgId);
        List<JsonObject> orgs = new ArrayList<>();
        List<JsonObject> managed = new ArrayList<>();
        for (Integer id : mine.partnerOrgIds) {
            StandInState.Org o = st.orgs.get(id);
            if (o != null) (o.managedByOrgId == mine.id ? managed : orgs).add(orgDto(o, true));
        }
        return J.obj("PartnerOrganizations", orgs, "InternalPartnerOrganizations", managed);
    }

    private JsonObject roles(Ctx c, JsonObject out) {
        List<JsonObject> roles = new ArrayList<>();
        for (StandInState.Role r : st.roles.values()) if (r.orgId == c.me.orgId) roles.add(v.role(r));
        out.add("Roles", J.arr(roles));
        return out;
    }

    private JsonObject addRole(Ctx c) {
        String name = J.s(c.q, "Name");
        if (name == null || name.trim().isEmpty()) return error(2, "The role needs a name");
        if (!admin(c)) return error(ACCESS_DENIED, "Only an administrator can add roles");
        StandInState.Role r = new StandInState.Role();
        r.id = st.newId();
        r.orgId = c.me.orgId;
        r.name = name.trim();
        st.roles.put(r.id, r);
        st.touchCache();
        return roles(c, J.obj("AddedId", r.id));
    }

    private JsonObject changeRole(Ctx c) {
        StandInState.Role r = st.roles.get(J.i(c.q, "Id", 0));
        if (r == null || r.deleted || r.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such role");
        if (!admin(c)) return error(ACCESS_DENIED, "Only an administrator can change roles");
        String name = J.s(c.q, "Name");
        if (name != null && !name.trim().isEmpty()) r.name = name.trim();
        for (Integer id : J.ints(c.q, "AddedPersonIds")) if (!r.memberIds.contains(id)) r.memberIds.add(id);
        r.memberIds.removeAll(J.ints(c.q, "RemovedPersonIds"));
        r.version++;
        st.touchCache();
        return roles(c, new JsonObject());
    }

    private JsonObject deleteRole(Ctx c) {
        JsonObject failed = blockRole(c, J.i(c.q, "Id", 0), J.i(c.q, "TaskReceiverId"));
        return failed != null ? failed : roles(c, new JsonObject());
    }

    /** Blocks (deletes) the role, its tasks going to the receiver; the error, or null when done. */
    private JsonObject blockRole(Ctx c, int id, Integer receiver) {
        StandInState.Role r = st.roles.get(id);
        if (r == null || r.deleted || r.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such role");
        if (!admin(c)) return error(ACCESS_DENIED, "Only an administrator can delete roles");
        r.deleted = true;
        r.version++;
        for (StandInState.Task t : st.tasks.values()) {
            if (t.assigneeId != null && t.assigneeId == r.id) t.assigneeId = receiver;
        }
        st.touchCache();
        return null;
    }

    /** A request goes to each person of FriendshipSecurityData whose token (FriendshipToken) it carries. */
    private JsonObject requestFriendship(Ctx c) {
        JsonArray asked = J.a(c.q, "FriendshipSecurityData");
        if (asked != null) for (JsonElement e : asked) {
            StandInState.Person p = st.persons.get(J.i(e.getAsJsonObject(), "Id", 0));
            if (p == null || !p.friendshipToken.equals(J.s(e.getAsJsonObject(), "SecurityToken"))) return error(ACCESS_DENIED, "No such person");
            if (p.id != c.me.id) st.requestFriendship(c.me.id, p.id, J.s(c.q, "Message"));
        }
        return new JsonObject();
    }

    private JsonObject breakFriendship(Ctx c) {
        int id = J.i(c.q, "PersonId", 0);
        c.me.friendIds.remove(id);
        StandInState.Person p = st.persons.get(id);
        if (p != null) {
            p.friendIds.remove(c.me.id);
            // The two organisations stop being partners too, or the person is back with its organisation.
            StandInState.Org theirs = st.orgs.get(p.orgId);
            if (theirs != null && p.orgId != c.me.orgId) {
                theirs.partnerOrgIds.remove(c.me.orgId);
                st.orgs.get(c.me.orgId).partnerOrgIds.remove(theirs.id);
            }
        }
        st.touchCache();
        return new JsonObject();
    }

    private JsonObject firePerson(Ctx c) {
        // Roles are persons in the app's model (a role's card offers "Remove from organization"): firing one blocks it.
        int id = J.i(c.q, "PersonId", 0);
        Integer receiver = J.i(c.q, "DefaultTaskReceiverId");
        if (st.roles.containsKey(id)) {
            JsonObject failed = blockRole(c, id, receiver);
            // The role as it now is (fired, no members): the app stores a general answer's ScopeCache persons.
            return failed != null ? failed : J.obj("ScopeCache", J.obj("Persons", List.of(v.role(st.roles.get(id)))));
        }
        StandInState.Person p = st.persons.get(id);
        if (p == null || p.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such person");
        if (p.id != c.me.id && !admin(c)) return error(ACCESS_DENIED, "Only an administrator can do that");
        StandInState.Org org = st.orgs.get(p.orgId);
        StandInState.Person heir = receiver == null ? null : st.persons.get(receiver);
        boolean others = st.orgMembers(org.id).size() > 1;
        if (org.ownerId == p.id && others && (heir == null || heir.orgId != org.id || heir.fired || heir.id == p.id)) {
            return error(3, "Choose who takes over the tasks");
        }
        // The organisation's last administrator leaves only after making another one (LogicError: the app asks whom).
        StandInState.Person admin = null;
        for (StandInState.Person o : st.orgMembers(org.id)) if (o.admin && o.id != p.id && (admin == null || o == heir)) admin = o;
        if (p.admin && others && admin == null) return error(2, "Make someone else an administrator first");
        if (org.ownerId == p.id && admin != null) org.ownerId = admin.id;
        p.fired = true;
        p.version++;
        for (StandInState.Task t : st.tasks.values()) {
            if (t.assigneeId != null && t.assigneeId == p.id && t.type == 0 && receiver != null) t.assigneeId = receiver;
        }
        st.sessions.values().removeIf(s -> s.personId == p.id);
        st.touchCache();
        return new JsonObject();
    }

    private JsonObject changeOrgName(Ctx c) {
        if (!admin(c)) return error(ACCESS_DENIED, "Only an administrator can rename the organization");
        String name = J.s(c.q, "OrganizationName");
        if (name == null || name.trim().isEmpty()) return error(2, "The organization needs a name");
        // OrganizationId: the caller's own organisation or a partner organisation that it manages.
        StandInState.Org o = st.orgs.get(J.i(c.q, "OrganizationId", c.me.orgId));
        if (o == null || (o.id != c.me.orgId && o.managedByOrgId != c.me.orgId)) return error(ACCESS_DENIED, "No such organization");
        o.name = name.trim();
        st.touchCache();
        return J.obj("Cache", J.put(orgCache(o, c.me.orgId), "Profile", v.profile(c.me, c.host)));
    }

    /**
     * A Cache section with the organisation changed (as Organization.readJson reads it: a partner organisation that
     * mine manages is IsMyBusinessPartner) and OrganizationIds, the organisations the app keeps (it drops the others).
     */
    private JsonObject orgCache(StandInState.Org o, int mine) {
        List<Integer> ids = new ArrayList<>(List.of(mine));
        ids.addAll(st.orgs.get(mine).partnerOrgIds);
        return J.obj("Stamp", "v" + st.cacheVersion, "OrganizationIds", ids, "Organizations", List.of(J.obj("Id", o.id,
                "Name", o.name, "IsMyBusinessPartner", o.managedByOrgId == mine, "HasLogo", o.logoFileId != 0)));
    }

    private JsonObject changeSettings(Ctx c) {
        if (!admin(c)) return error(ACCESS_DENIED, "Only an administrator can change the organization");
        StandInState.Org o = st.orgs.get(c.me.orgId);
        String name = J.s(c.q, "OrganizationName");
        if (name != null && !name.trim().isEmpty()) o.name = name.trim();
        String logo = J.s(c.q, "LogoGuid");
        if (logo != null) {
            StandInState.StoredFile f = st.filesByGuid.get(logo);
            o.logoFileId = f == null ? 0 : f.id;
        }
        st.touchCache();
        return J.obj("Cache", J.obj("Profile", v.profile(c.me, c.host), "Stamp", "v" + st.cacheVersion));
    }

    /** Hands a business-partner organisation that this organisation set up over to its own members (AccountId: the caller). */
    private JsonObject transferControl(Ctx c) {
        StandInState.Org o = st.orgs.get(J.i(c.q, "OrganizationId", 0));
        StandInState.Org mine = st.orgs.get(c.me.orgId);
        if (o == null || (o.id != mine.id && o.managedByOrgId != mine.id)) return error(ACCESS_DENIED, "No such organization");
        if (o.id == mine.id && mine.ownerId != c.me.id) return error(ACCESS_DENIED, "Only the owner can hand over the organization");
        for (StandInState.Person p : st.orgMembers(o.id)) {
            if (p.id != c.me.id) {
                o.ownerId = p.id;
                p.admin = true;
                break;
            }
        }
        // Handed over, a partner organisation is no longer managed from here: the app's cached entry says so.
        o.managedByOrgId = 0;
        st.touchCache();
        return o.id == mine.id ? new JsonObject() : J.obj("Cache", orgCache(o, mine.id));
    }

    private JsonObject setOrgLogo(Ctx c) {
        if (!admin(c)) return error(ACCESS_DENIED, "Only an administrator can change the logo");
        String guid = J.s(c.q, "FileGuid");
        StandInState.StoredFile f = guid == null ? null : st.filesByGuid.get(guid);
        st.orgs.get(c.me.orgId).logoFileId = f == null ? 0 : f.id;
        st.touchCache();
        return J.obj("Cache", J.obj("Profile", v.profile(c.me, c.host), "Stamp", "v" + st.cacheVersion));
    }

    /** GetProjectList of type 2: the forms, as ProjectSuggestion objects. */
    private JsonObject formList(Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> f : st.forms.entrySet()) {
            JsonObject t = J.o(f.getValue(), "Template");
            out.add(J.obj("Id", f.getKey(), "Name", t == null ? null : J.s(t, "Name"), "Type", 2, "AccessLevel", 1, "IsClosed", false,
                    "Navigator", J.a(J.o(f.getValue(), "Project"), "Navigator")));
        }
        return J.obj("Suggestions", out);
    }

    // ================================================================ invites

    private List<JsonObject> contacts(JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray cs = J.a(q, "Contacts");
        if (cs != null) for (JsonElement e : cs) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject inviteToOrg(Ctx c) {
        StandInState.Org o = st.orgs.get(c.me.orgId);
        List<JsonObject> invited = new ArrayList<>();
        List<JsonObject> persons = new ArrayList<>();
        AuthApi auth = new AuthApi(st);
        for (JsonObject contact : contacts(c.q)) {
            String email = StandInState.normEmail(J.s(contact, "Email") != null ? J.s(contact, "Email") : J.s(contact, "LoginParam"));
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                invited.add(J.obj("Contact", contact, "Success", false, "Error", "Enter a valid e-mail"));
                continue;
            }
            if (st.orgMembers(o.id).size() >= 100) {
                invited.add(J.obj("Contact", contact, "Success", false, "Error", "The organization is full"));
                continue;
            }
            StandInState.Person p = auth.invite(c.r, c.me, email, J.s(contact, "FirstName"), J.s(contact, "LastName"));
            if (J.b(contact, "IsAdmin", false)) p.admin = true;
            invited.add(J.obj("Contact", contact, "Success", true));
            persons.add(J.put(v.person(p), "LoginParam", st.inviteCodeOf(p.id)));
        }
        return J.obj("InvitedPersons", invited, "Persons", persons);
    }

    private JsonObject inviteExisting(Ctx c) {
        List<Integer> ids = new ArrayList<>();
        JsonArray emails = J.a(c.q, "Emails");
        if (emails != null) {
            for (JsonElement e : emails) {
                for (StandInState.Person p : st.personsByEmail(e.getAsString())) {
                    if (p.orgId != c.me.orgId) {
                        c.me.friendIds.add(p.id);
                        ids.add(p.id);
                    }
                }
            }
        }
        st.touchCache();
        return J.obj("PersonIdsByEmails", ids);
    }

    private JsonObject createPartnerOrg(Ctx c) {
        String name = J.s(c.q, "OrganizationName");
        if (name == null || name.trim().isEmpty()) return error(2, "The organization needs a name");
        StandInState.Org o = st.addManagedPartnerOrg(c.me.orgId, name.trim());
        List<JsonObject> invited = addPartnerMembers(c, o);
        st.touchCache();
        return J.obj("AddedId", o.id, "InvitedPersons", invited);
    }

    private JsonObject inviteToPartnerOrg(Ctx c) {
        StandInState.Org o = st.orgs.get(J.i(c.q, "OrganizationId", 0));
        if (o == null || !st.orgs.get(c.me.orgId).partnerOrgIds.contains(o.id)) return error(ACCESS_DENIED, "No such partner");
        List<JsonObject> invited = addPartnerMembers(c, o);
        st.touchCache();
        return J.obj("InvitedPersons", invited);
    }

    /** Creates the partner organisation's members; their results as InvitedPersons (the Contact with the new person's id). */
    private List<JsonObject> addPartnerMembers(Ctx c, StandInState.Org o) {
        List<JsonObject> invited = new ArrayList<>();
        JsonArray members = J.a(c.q, "Members");
        if (members == null) return invited;
        for (JsonElement e : members) {
            if (!e.isJsonObject()) continue;
            JsonObject m = e.getAsJsonObject();
            String email = StandInState.normEmail(J.s(m, "Email") != null ? J.s(m, "Email") : J.s(m, "LoginParam"));
            if (email == null) continue;
            StandInState.Person p = st.createAccount(email, J.s(m, "FirstName"), J.s(m, "LastName"), null, null, 0, null, o.id);
            if (J.b(m, "IsAdmin", false)) p.admin = true;
            String code = st.sendCode(p, "invite");
            st.lastLinkByEmail.put(p.email, "https://" + c.host + "/activate-code/" + code);
            invited.add(J.obj("Contact", v.person(p), "Success", true));
        }
        return invited;
    }

    private JsonObject buildOrgInvite(Ctx c) {
        StandInState.Org o = st.orgs.get(c.me.orgId);
        AuthApi.ensureOrgInvite(o);
        st.touchCache();
        return J.obj("Cache", J.obj("Profile", v.profile(c.me, c.host), "Stamp", "v" + st.cacheVersion),
                "OrgInviteUrl", AuthApi.inviteLink(c.r, o), "OrgInviteUrlExpireTime", J.date(o.inviteExpire));
    }

    private JsonObject clearOrgInvite(Ctx c) {
        StandInState.Org o = st.orgs.get(c.me.orgId);
        o.inviteCode = null;
        o.inviteExpire = 0;
        st.touchCache();
        return J.obj("Cache", J.obj("Profile", v.profile(c.me, c.host), "Stamp", "v" + st.cacheVersion));
    }

    // ================================================================ profile

    private JsonObject updateProfile(Ctx c) {
        int id = J.i(c.q, "UpdatePersonId", c.me.id);
        StandInState.Person p = st.persons.get(id);
        if (p == null || p.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such person");
        if (p.id != c.me.id && !admin(c)) return error(ACCESS_DENIED, "Only an administrator can change another profile");
        if (c.q.has("FirstName")) p.firstName = J.s(c.q, "FirstName");
        if (c.q.has("LastName")) p.lastName = J.s(c.q, "LastName");
        if (c.q.has("Position")) p.position = J.s(c.q, "Position");
        if (c.q.has("Department")) p.department = J.s(c.q, "Department");
        if (c.q.has("DepartmentId")) p.departmentId = J.i(c.q, "DepartmentId", 0);
        if (c.q.has("CellPhone")) p.phone = J.s(c.q, "CellPhone");
        if (c.q.has("Status")) p.status = J.s(c.q, "Status");
        for (String key : List.of("WorkPhone", "Skype", "Location", "Personality", "PersonnelNumber")) {
            if (c.q.has(key)) p.more.add(key, c.q.get(key));
        }
        // 0 leaves the messenger as it is (the editor sends 0 when it did not change).
        if (J.i(c.q, "MessengerType", 0) != 0) p.more.addProperty("MessengerType", J.i(c.q, "MessengerType"));
        Long rights = J.l(c.q, "Rights");
        if (rights != null && admin(c)) p.admin = (rights & 0x04) != 0;
        p.version++;
        st.touchCache();
        return J.obj("Person", v.person(p),
                "Cache", J.obj("Profile", v.profile(c.me, c.host), "Stamp", "v" + st.cacheVersion),
                "PersonCache", Views.cache(v.personsFor(c.me), "v" + st.cacheVersion));
    }

    private JsonObject setAvatar(Ctx c) {
        StandInState.StoredFile f = st.filesByGuid.get(J.s(c.q, "FileGuid"));
        if (f == null) return error(2, "No such upload");
        c.me.avatarFileId = f.id;
        c.me.version++;
        st.touchCache();
        return J.obj("Person", v.person(c.me));
    }

    private JsonObject updatePersonStatus(Ctx c) {
        StandInState.Person p = st.persons.get(J.i(c.q, "PersonId", c.me.id));
        if (p == null || p.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such person");
        if (p.id != c.me.id && !admin(c)) return error(ACCESS_DENIED, "Only an administrator can do that");
        Boolean fired = J.b(c.q, "Fired");
        if (fired != null) p.fired = fired;
        p.version++;
        st.touchCache();
        return J.obj("Person", v.person(p));
    }

    // ================================================================ sessions

    private JsonObject personDetails(Ctx c) {
        int id = J.i(c.q, "PersonId", c.me.id);
        if (id != c.me.id && !admin(c)) return error(ACCESS_DENIED, "No access");
        List<JsonObject> sessions = new ArrayList<>();
        for (StandInState.Session s : st.sessions.values()) {
            if (s.personId != id) continue;
            String ua = s.userAgent == null ? "" : s.userAgent;
            sessions.add(J.obj("Guid", s.token.substring(0, 32), "Browser", ua.startsWith("ZenvirenClient") ? "Mobile app" : ua,
                    "OperatingSystem", ua.contains("Android") ? "Android" : "Unknown", "IpAddress", s.ip,
                    "City", "", "Country", "", "LastAction", J.date(s.lastSeen), "IsActive", s == c.s));
        }
        return J.obj("Sessions", sessions);
    }

    private JsonObject logoutSession(Ctx c) {
        String guid = J.s(c.q, "SessionGuid");
        st.sessions.values().removeIf(s -> s.personId == c.me.id && guid != null && s.token.startsWith(guid));
        return new JsonObject();
    }

    private JsonObject logoutAll(Ctx c) {
        st.sessions.values().removeIf(s -> s.personId == c.me.id && s != c.s);
        return new JsonObject();
    }

    private JsonObject signout(Ctx c) {
        st.sessions.remove(c.s.token);
        return new JsonObject();
    }

    // ================================================================ recurring tasks

    private JsonObject recurringDto(StandInState.RecurringTask rt) {
        JsonObject d = rt.data;
        return J.obj("Id", rt.id, "PersonId", rt.creatorId, "Name", J.s(d, "Name"), "State", J.i(d, "State", 0),
                "PeriodicityRule", J.o(d, "Rule"), "End", d.get("End"), "NextRunTime", nextRun(d),
                "Request", J.obj("Params", J.o(J.o(d, "CreateTask"), "Params") != null
                        ? J.o(J.o(d, "CreateTask"), "Params") : J.o(d, "Params")));
    }

    /**
     * The rule's next run: its time (HourOffset, MinutesOffset) on the first day it names (Period 0 daily, 1 weekly
     * and 2 every other week on the Days bits, Monday 1 ... Sunday 7, 3 monthly and 4 quarterly on Day, 5 yearly on
     * Month and Day) at or after its Begin and now, in the sender's time zone (TimeZoneSpan minutes).
     */
    private static String nextRun(JsonObject d) {
        JsonObject rule = J.o(d, "Rule");
        Long begin = J.readDate(d, "Begin");
        if (rule == null || begin == null) return J.s(d, "Begin");
        java.time.ZoneOffset zone = java.time.ZoneOffset.ofTotalSeconds(J.i(d, "TimeZoneSpan", 0) * 60);
        long from = Math.max(begin, System.currentTimeMillis());
        java.time.LocalDate first = java.time.Instant.ofEpochMilli(begin).atOffset(zone).toLocalDate();
        java.time.LocalDate day = java.time.Instant.ofEpochMilli(from).atOffset(zone).toLocalDate();
        int period = J.i(rule, "Period", 0), days = J.i(rule, "Days", 0), n = J.i(rule, "Day", 1), month = J.i(rule, "Month", 1);
        for (int i = 0; i < 800; i++, day = day.plusDays(1)) {
            long at = day.atTime(J.i(rule, "HourOffset", 0), J.i(rule, "MinutesOffset", 0)).toInstant(zone).toEpochMilli();
            boolean runs;
            switch (period) {
                case 0: runs = true; break;
                case 1: runs = (days >> day.getDayOfWeek().getValue() & 1) == 1; break;
                case 2: runs = (days >> day.getDayOfWeek().getValue() & 1) == 1
                        && java.time.temporal.ChronoUnit.WEEKS.between(first.with(java.time.DayOfWeek.MONDAY), day.with(java.time.DayOfWeek.MONDAY)) % 2 == 0; break;
                case 3: runs = day.getDayOfMonth() == Math.min(n, day.lengthOfMonth()); break;
                case 4: runs = day.getDayOfYear() - day.withMonth((day.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1).getDayOfYear() + 1 == n; break;
                case 5: runs = day.getMonthValue() == month && day.getDayOfMonth() == Math.min(n, day.lengthOfMonth()); break;
                default: runs = false;
            }
            if (runs && at >= from) return J.date(at);
        }
        return null;
    }

    private JsonObject recurringList(Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.RecurringTask rt : st.recurring.values()) if (rt.creatorId == c.me.id) out.add(recurringDto(rt));
        return J.obj("Tasks", out);
    }

    private JsonObject createRecurring(Ctx c) {
        StandInState.RecurringTask rt = new StandInState.RecurringTask();
        rt.id = st.newId();
        rt.creatorId = c.me.id;
        rt.data = c.q.deepCopy();
        st.recurring.put(rt.id, rt);
        JsonObject out = recurringList(c);
        out.addProperty("AddedId", rt.id);
        return out;
    }

    private JsonObject updateRecurring(Ctx c) {
        StandInState.RecurringTask rt = st.recurring.get(J.i(c.q, "TaskId", 0));
        if (rt == null || rt.creatorId != c.me.id) return error(ACCESS_DENIED, "No such recurring task");
        for (Map.Entry<String, JsonElement> e : c.q.entrySet()) rt.data.add(e.getKey(), e.getValue());
        return recurringList(c);
    }

    private JsonObject deleteRecurring(Ctx c) {
        StandInState.RecurringTask rt = st.recurring.get(J.i(c.q, "RecurringTaskId", 0));
        if (rt == null || rt.creatorId != c.me.id) return error(ACCESS_DENIED, "No such recurring task");
        st.recurring.remove(rt.id);
        return recurringList(c);
    }

    // ================================================================ library files

    private JsonObject libraryDto(StandInState.LibraryFile lf, boolean withVersions) {
        StandInState.StoredFile last = st.files.get(lf.versionFileIds.get(lf.versionFileIds.size() - 1));
        JsonObject o = J.obj("Id", lf.id, "Name", lf.name, "PersonId", lf.creatorId, "Size", last.data.length,
                "Date", J.date(lf.changed), "HasContents", true, "HasPreview", new Views(st).attachment(last).get("HasPreviewImg").getAsBoolean(),
                "CanEdit", true, "VersionCount", lf.versionFileIds.size(), "ProjectIds", lf.projectIds);
        if (withVersions) {
            List<JsonObject> versions = new ArrayList<>();
            for (int i = lf.versionFileIds.size() - 1; i >= 0; i--) { // newest first
                StandInState.StoredFile f = st.files.get(lf.versionFileIds.get(i));
                versions.add(J.obj("FileVersion", i + 1, "PersonId", f.ownerId, "CreateDate", J.date(f.created),
                        "FileSize", f.data.length, "Description", i == 0 ? lf.description : null, "HasPreview", false));
            }
            o.add("Notes", J.arr(versions));
        }
        return o;
    }

    private JsonObject fileList(Ctx c) {
        List<JsonObject> files = new ArrayList<>();
        for (StandInState.LibraryFile lf : st.library.values()) {
            if (!lf.deleted && lf.orgId == c.me.orgId) files.add(libraryDto(lf, false));
        }
        // no files, no group: the library shows its empty view
        return J.obj("FileList", J.obj("Groups", files.isEmpty() ? List.of() : List.of(J.obj("Caption", "", "Files", files))),
                "ScopeCache", J.obj("Persons", v.personsFor(c.me)));
    }

    private JsonObject getFile(Ctx c) {
        JsonObject params = J.o(c.q, "Params");
        int id = J.i(params != null ? params : c.q, "FileId", 0);
        StandInState.LibraryFile lf = st.library.get(id);
        if (lf == null || lf.deleted || lf.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such file");
        List<JsonObject> lists = new ArrayList<>();
        for (Integer pid : lf.projectIds) if (st.projects.containsKey(pid)) lists.add(v.project(st.projects.get(pid)));
        return J.obj("File", libraryDto(lf, true), "ScopeCache", J.obj("Persons", v.personsFor(c.me), "Projects", lists));
    }

    private JsonObject createFile(Ctx c) {
        JsonObject params = J.o(c.q, "Params");
        if (params == null) params = c.q;
        StandInState.StoredFile f = st.filesByGuid.get(J.s(params, "FileGuid"));
        if (f == null) return error(2, "No such upload");
        StandInState.LibraryFile lf = new StandInState.LibraryFile();
        lf.id = st.newId();
        lf.orgId = c.me.orgId;
        lf.creatorId = c.me.id;
        lf.name = f.name;
        lf.description = J.s(params, "Description");
        lf.changed = System.currentTimeMillis();
        lf.versionFileIds.add(f.id);
        lf.projectIds.addAll(J.ints(params, "AddedProjectIds"));
        st.library.put(lf.id, lf);
        return J.obj("File", libraryDto(lf, true), "AddedId", lf.id);
    }

    private JsonObject changeFile(Ctx c) {
        JsonObject params = J.o(c.q, "Params");
        if (params == null) params = c.q;
        StandInState.LibraryFile lf = st.library.get(J.i(params, "FileId", 0));
        if (lf == null || lf.deleted || lf.orgId != c.me.orgId) return error(ACCESS_DENIED, "No such file");
        String guid = J.s(params, "FileGuid");
        if (guid != null) {
            StandInState.StoredFile f = st.filesByGuid.get(guid);
            if (f == null) return error(2, "No such upload");
            lf.versionFileIds.add(f.id);
        }
        if (J.s(params, "NewName") != null) lf.name = J.s(params, "NewName");
        if (params.has("Description")) lf.description = J.s(params, "Description");
        lf.changed = System.currentTimeMillis();
        return J.obj("File", libraryDto(lf, true));
    }

    // ================================================================ QR

    private JsonObject activateQr(Ctx c) {
        String code = J.s(c.q, "QrCode");
        if (code == null || !st.qrCodes.containsKey(code)) return error(172, "The QR code is not valid");
        boolean confirm = J.b(c.q, "RequiresConfirmation", false);
        if (confirm) return J.obj("RequiresConfirmation", true, "City", "", "Country", "", "Ip", c.r.remote);
        st.newSession(c.me, st.qrCodes.remove(code), c.r.remote);
        return J.obj();
    }

    // ================================================================ search

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
    }

    private boolean taskMatches(StandInState.Task t, String text) {
        if (text.isEmpty()) return true;
        if (lower(t.subject).contains(text)) return true;
        for (StandInState.Note n : t.notes) if (lower(J.s(n.params, "Text")).contains(text)) return true;
        return String.valueOf(t.id).equals(text);
    }

    private JsonObject relevanceSearch(Ctx c) {
        JsonObject params = J.o(c.q, "Params");
        JsonObject p = params != null ? params : c.q;
        String text = lower(J.s(p, "SearchString"));
        if (text.isEmpty()) text = lower(J.s(p, "SearchInclude"));
        List<JsonObject> tasks = found(c, p, text);
        int max = J.i(p, "MaxItemCount", tasks.size());
        boolean more = tasks.size() > max;
        return J.obj("Tasks", more ? tasks.subList(0, max) : tasks, "HasMore", more);
    }

    private JsonObject searchTasks(Ctx c) {
        JsonObject params = J.o(c.q, "Params");
        JsonObject p = params != null ? params : c.q;
        String text = lower(J.s(p, "SearchInclude"));
        if (text.isEmpty()) text = lower(J.s(p, "SearchString"));
        return J.obj("Tasks", found(c, p, text), "HasMore", false);
    }

    /**
     * The tasks the user sees that hold the text and pass the search's filters: in one of the lists or forms
     * (ProjectIds), with each of the persons taking part (ParticipantIds), assigned to ResponsibleId, closed ones
     * only with IncludeClosedTasks.
     */
    private List<JsonObject> found(Ctx c, JsonObject p, String text) {
        boolean closed = J.b(p, "IncludeClosedTasks", true);
        List<Integer> projectIds = J.ints(p, "ProjectIds");
        List<Integer> participants = J.ints(p, "ParticipantIds");
        Integer responsible = J.i(p, "ResponsibleId");
        List<JsonObject> tasks = new ArrayList<>();
        for (StandInState.Task t : st.tasks.values()) {
            if (!st.visible(t, c.me.id) || !taskMatches(t, text)) continue;
            if (!closed && t.type != 0) continue;
            if (!projectIds.isEmpty() && t.projectIds.stream().noneMatch(projectIds::contains)
                    && (t.formId == null || !projectIds.contains(t.formId.intValue()))) continue;
            if (!participants.stream().allMatch(x -> takesPart(t, x))) continue;
            if (responsible != null && responsible != 0 && !responsible.equals(t.assigneeId)) continue;
            tasks.add(v.task(t, c.me.id));
        }
        return tasks;
    }

    private List<StandInState.Person> findPersons(Ctx c, String text) {
        List<StandInState.Person> out = new ArrayList<>();
        for (StandInState.Person p : st.personsVisibleTo(c.me.id)) {
            if (p.fired) continue;
            if (text.isEmpty() || lower(Views.name(p)).contains(text) || lower(p.email).contains(text)) out.add(p);
        }
        return out;
    }

    private JsonObject searchPersons(Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Person p : findPersons(c, lower(J.s(c.q, "SearchString")))) out.add(v.person(p));
        // A person of another organisation (partner search) is found by the whole e-mail address.
        List<StandInState.Person> visible = st.personsVisibleTo(c.me.id);
        for (StandInState.Person p : st.personsByEmail(J.s(c.q, "SearchString"))) {
            if (!visible.contains(p)) out.add(v.person(p));
        }
        // The found persons go into the app's cache too (ScopeCache), with the token that a friendship request takes.
        return J.obj("Persons", out, "ScopeCache", J.obj("Persons", out));
    }

    private JsonObject familiarCompletion(Ctx c) {
        String text = lower(J.s(c.q, "SearchText"));
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Person p : findPersons(c, text)) out.add(J.obj("Person", v.person(p), "Weight", 1.0));
        for (StandInState.Role r : st.roles.values()) {
            if (r.orgId == c.me.orgId && !r.deleted && (text.isEmpty() || lower(r.name).contains(text))) {
                out.add(J.obj("Person", v.role(r), "Weight", 1.0));
            }
        }
        return J.obj("Suggestions", out);
    }
}
