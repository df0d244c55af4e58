/*
 * Stand-in for the app's server (test use only): how the state looks on the wire. Keys follow the
 * project's contract/ DTOs (ProfileDto, PersonV2Dto, ProjectV2Dto, TaskDto, TaskNoteDto,
 * AttachmentDto, RelevantCacheDto); the legacy Jackson readers (data/Person, data/Project, ...)
 * read the same keys.
 */
package net.pellania.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Views {
    /** Feature flags the app looks for: SyncV2, knowledge base, QR login, form scripts permitted on Android (777), the New task menu's shortcuts (316, off unless turned on), a form's signature fields (SignatureAndroid, 458), linked catalogs (EnableLinkedCatalogsForAndroid, 1414), the partners' search of people in other organisations (EnablePartnerSearch, 1145), the inbox's groups (InboxManualGrouping and ModernGroup 951, InboxAutoGrouping 1128, InboxGroupsAtTopSetting 721; off unless turned on). */
    static final int[] FEATURE_FLAGS = {1010, 884, 1209, 695, 723, 777, 316, 458, 1414, 1145, 951, 1128, 721};
    /** Profile.isUIAdministrator() tests these bits of ProfileFlags. */
    static final long PROFILE_UI_ADMINISTRATOR = 2357;
    static final long PERSON_IS_ROLE = 0x1000;
    static final long PERSON_IS_FIRED = 0x800;
    /** data/Person rights: an administrator manages persons, roles, lists, settings and everyone's tasks. */
    static final long RIGHTS_ADMIN = 2357 | 0x08 | 0x200;
    /** A member deletes its own tasks and lists, edits lists and invites. */
    static final long RIGHTS_MEMBER = 0x08 | 0x20 | 0x100;

    static long rights(StandInState.Person p) {
        return p.admin ? RIGHTS_ADMIN : RIGHTS_MEMBER;
    }

    private final StandInState st;

    Views(StandInState st) {
        this.st = st;
    }

    /** Flags packed as bytes, lowest flag number in the most significant bit (Profile.hasFlag). */
    static List<Integer> featureFlagBytes(StandInState.Org o) {
        int max = 0;
        for (int f : FEATURE_FLAGS) max = Math.max(max, f);
        int[] bytes = new int[max / 8 + 1];
        for (int f : FEATURE_FLAGS) if (!o.featureFlagsOff.contains(f)) bytes[f / 8] |= 1 << (7 - f % 8);
        List<Integer> out = new ArrayList<>();
        for (int b : bytes) out.add(b);
        return out;
    }

    static String featureFlagsBase64(StandInState.Org o) {
        List<Integer> b = featureFlagBytes(o);
        byte[] raw = new byte[b.size()];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (int) b.get(i);
        return java.util.Base64.getEncoder().encodeToString(raw);
    }

    static String name(StandInState.Person p) {
        String n = ((p.firstName == null ? "" : p.firstName) + " " + (p.lastName == null ? "" : p.lastName)).trim();
        return n.isEmpty() ? p.email : n;
    }

    JsonObject profile(StandInState.Person p, String host) {
        StandInState.Org o = st.orgs.get(p.orgId);
        List<Integer> roleIds = new ArrayList<>();
        for (StandInState.Role r : st.roles.values()) if (!r.deleted && r.memberIds.contains(p.id)) roleIds.add(r.id);
        String invite = o.inviteCode == null || o.inviteExpire < System.currentTimeMillis() ? null
                : "https://" + host + "/invite/" + o.inviteCode;
        return J.obj(
                "Id", p.id,
                "PersonName", name(p),
                "OrganizationId", o.id,
                "OrganizationName", o.name,
                "NativeOrganizationName", o.name,
                "OrganizationDomain", host,
                "OrganizationFlags", o.flags,
                "DepartmentCatalogId", o.departmentCatalogId == 0 ? null : o.departmentCatalogId,
                "EmployeeCount", st.orgMembers(o.id).size(),
                "MaxEmployeeCount", 100,
                "TariffId", o.tariffId,
                "OrganizationDefaultRights", 0,
                "OrgLogoUrl", o.logoFileId == 0 ? null : "https://" + host + "/orglogo?o=" + o.id,
                "Locale", p.locale,
                "ProfileFlags", p.admin ? PROFILE_UI_ADMINISTRATOR : 0L,
                "Rights", rights(p),
                "RightFlags", List.of(),
                "FeatureFlags", featureFlagBytes(o),
                "EMail", p.email,
                "AdditionalEmails", List.of(),
                "Roles", roleIds,
                "PublicFirstName", p.firstName,
                "PublicLastName", p.lastName,
                "NativeFirstName", p.firstName,
                "NativeLastName", p.lastName,
                "OrgInviteUrl", invite,
                "NeedMobilePinLock", o.needMobilePinLock,
                "InboxGroups", p.inboxGroups,
                "InboxGroupingType", p.inboxGroupingType);
    }

    JsonObject person(StandInState.Person p) {
        JsonObject o = personOrRole(p.id, p.orgId, p.firstName, p.lastName, p.email, p.position, st.personDepartment(p.id),
                p.phone, p.status, p.fired ? PERSON_IS_FIRED : 0L, List.of(), p.version);
        J.put(o, "DepartmentId", p.departmentId == 0 ? null : p.departmentId);
        J.put(o, "AvatarId", p.avatarFileId == 0 ? null : p.avatarFileId);
        J.put(o, "Rights", rights(p));
        J.put(o, "VacationDays", p.vacationDays);
        J.put(o, "VacationDaysDate", p.vacationDays == null ? null : J.date(p.vacationDate));
        J.put(o, "FriendshipToken", p.friendshipToken);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : p.more.entrySet()) o.add(e.getKey(), e.getValue());
        return J.put(o, "IsNotActivated", !p.activated);
    }

    /** A deleted role goes out fired and without members (the app finds a person's roles by membership alone). */
    JsonObject role(StandInState.Role r) {
        return personOrRole(r.id, r.orgId, "", r.name, null, null, null, null, null,
                PERSON_IS_ROLE | (r.deleted ? PERSON_IS_FIRED : 0L), r.deleted ? List.of() : r.memberIds, r.version);
    }

    /**
     * A person or a role as every answer sends it (sync, search, suggestions, contacts, a card ...). The texts that
     * the app compares (Person.equals) go out "" when there are none: the sync's reader makes "" of a missing one, the
     * search's keeps null, and a person read both ways must come out equal.
     */
    private JsonObject personOrRole(int id, int orgId, String first, String last, String email, String position,
            String department, String phone, String status, long flags, List<Integer> memberIds, long version) {
        StandInState.Org o = st.orgs.get(orgId);
        return J.obj(
                "Id", id,
                "FirstName", text(first),
                "LastName", text(last),
                "OrganizationId", orgId,
                "OrganizationName", o == null ? null : o.name,
                "Email", text(email),
                "PositionName", text(position),
                "DepartmentName", text(department),
                "CellPhone", text(phone),
                "Status", text(status),
                "Personality", "",
                "Location", "",
                "PersonnelNumber", "",
                "AvatarColor", avatarColor(id),
                "ObjectVersion", version,
                "MemberIds", memberIds,
                "PersonFlags", flags,
                "IsBot", false,
                "Fired", (flags & PERSON_IS_FIRED) != 0 ? Boolean.TRUE : null);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    static String avatarColor(int id) {
        String[] colors = {"#4A90E2", "#50C878", "#E67E22", "#9B59B6", "#E74C3C", "#16A085"};
        return colors[Math.abs(id) % colors.length];
    }

    JsonObject project(StandInState.Project p) {
        List<List<Integer>> approvals = new ArrayList<>();
        return J.obj(
                "Id", p.id,
                "ObjectVersion", p.version,
                "Name", p.name,
                "Description", p.description,
                "ParentId", p.parentId,
                "SortOrder", p.sortOrder,
                "Color", p.color,
                "MemberIds", p.memberIds,
                "ManagerIds", p.managerIds,
                "DefaultPersonId", p.defaultPersonId,
                "DefaultApprovalIdsBySteps", approvals,
                "ProjectFlags", p.deleted ? p.flags | StandInState.Project.IS_CLOSED : p.flags,
                "OrganizationId", p.orgId);
    }

    /** A RelevantCacheDto: items, one weight per id, and a sign. */
    static JsonObject cache(List<JsonObject> items, String sign) {
        JsonArray weights = new JsonArray();
        for (JsonObject o : items) weights.add(J.obj("Key", J.l(o, "Id"), "Value", 1.0));
        return J.obj("Items", items, "Weights", weights, "Sign", sign);
    }

    List<JsonObject> personsFor(StandInState.Person me) {
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Person p : st.personsVisibleTo(me.id)) out.add(person(p));
        for (StandInState.Role r : st.roles.values()) if (r.orgId == me.orgId) out.add(role(r));
        return out;
    }

    /**
     * The person's lists; a deleted (or closed) one goes out closed (IsClosed), in its newer version: the app never
     * prunes a list that Sync2 brought, and a legacy reply prunes only with more than one changed list, but the Lists
     * tab, All lists and sublists leave closed lists out.
     */
    List<JsonObject> projectsFor(StandInState.Person me) {
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Project p : st.projects.values()) if (st.projectVisible(p, me.id)) out.add(project(p));
        return out;
    }

    List<JsonObject> formsFor(StandInState.Person me) {
        return new ArrayList<>(st.forms.values());
    }

    // ---------------------------------------------------------------- tasks

    JsonObject attachment(StandInState.StoredFile f) {
        String ct = f.contentType == null ? "" : f.contentType.toLowerCase(Locale.ROOT);
        String n = f.name == null ? "" : f.name.toLowerCase(Locale.ROOT);
        boolean image = ct.startsWith("image/") || n.matches(".*\\.(png|jpe?g|gif|webp|bmp)$");
        boolean pdf = ct.contains("pdf") || n.endsWith(".pdf");
        boolean text = ct.startsWith("text/") || n.endsWith(".txt");
        return J.obj(
                "Id", f.id,
                "Name", f.name,
                "Size", f.data.length,
                "Url", "attachment?Id=" + f.id,
                "RootId", f.id,
                "HasPreviewImg", image,
                "HasPreviewPdf", pdf,
                "IsPdf", pdf,
                "IsText", text,
                "IsReference", false);
    }

    List<JsonObject> attachments(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : ids) {
            StandInState.StoredFile f = st.files.get(id);
            if (f != null) out.add(attachment(f));
        }
        return out;
    }

    JsonObject note(StandInState.Note n) {
        JsonObject o = n.params.deepCopy();
        o.addProperty("Id", n.id);
        o.addProperty("TaskId", n.taskId);
        o.addProperty("CreatorId", n.creatorId);
        o.addProperty("CreateDate", J.date(n.createDate));
        o.addProperty("IsInitial", n.initial);
        o.addProperty("CanHide", false);
        if (!n.attachmentIds.isEmpty()) o.add("Attachments", J.arr(attachments(n.attachmentIds)));
        return o;
    }

    /** A note's markup as one line of plain text, as the server's LastCommentText carries it: quotes and tags dropped, entities read. */
    static String plainLine(String markup) {
        return markup.replaceAll("<quote.*?/quote>", "").replace("<br>", " ").replace("\n", " ").replaceAll("<.*?>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", "\u00a0").replace("&amp;", "&");
    }

    /** The task's form keeps private notes (EnablePrivateCommentChannel) and the viewer is on its access list. */
    private boolean privateChannelOpenTo(StandInState.Task t, int viewerId) {
        JsonObject form = t.formId == null ? null : st.forms.get(t.formId);
        JsonObject template = J.o(form, "Template");
        return J.b(template, "EnablePrivateCommentChannel", false) && J.ints(template, "PrivateChannelAccessPersonIds").contains(viewerId);
    }

    JsonObject task(StandInState.Task t, int viewerId) {
        List<JsonObject> notes = new ArrayList<>();
        String lastComment = null;
        for (StandInState.Note n : t.notes) {
            notes.add(note(n));
            String text = J.s(n.params, "Text");
            if (text != null && !text.isEmpty()) lastComment = plainLine(text);
        }
        List<List<JsonObject>> agreements = new ArrayList<>();
        for (List<Integer> step : t.approvals) {
            List<JsonObject> s = new ArrayList<>();
            // An approver who has not answered yet is pending (state 3, as the app marks one it adds).
            for (Integer pid : step) s.add(J.obj("PersonId", pid, "State", t.approvalStates.getOrDefault(pid, 3)));
            agreements.add(s);
        }
        List<JsonObject> watchers = new ArrayList<>();
        for (Integer pid : t.watcherIds) watchers.add(J.obj("PersonId", pid, "State", 0));
        int stepsDone = 0; // the leading steps whose approvers have all approved (ApproveType 1)
        while (stepsDone < t.approvals.size() && t.approvals.get(stepsDone).stream().allMatch(pid -> t.approvalStates.getOrDefault(pid, 3) == 1)) stepsDone++;
        long lastNote = t.lastNoteId();
        boolean admin = st.persons.containsKey(viewerId) && st.persons.get(viewerId).admin;
        boolean involved = t.creatorId == viewerId || (t.assigneeId != null && t.assigneeId == viewerId);
        JsonObject o = J.obj(
                "Id", t.id,
                "CreatorId", t.creatorId,
                "AssigneeId", t.assigneeId,
                "CreateDate", J.date(t.createDate),
                "Type", t.type,
                "Subject", t.subject,
                "Body", t.text,
                "IsBlog", t.blog,
                "ProjectIds", t.projectIds,
                "Due", t.due == null ? null : J.date(t.due),
                "DueDate", t.dueDate == null ? null : J.date(t.dueDate),
                "Duration", t.duration,
                "ScheduleDateTime", t.scheduleDateTime == null ? null : J.date(t.scheduleDateTime),
                "LastNoteId", lastNote,
                "LastTaskNoteId", lastNote,
                "LastImportantNoteId", lastNote,
                "LastReadedNoteId", t.lastRead.getOrDefault(viewerId, 0L),
                "LastReadTaskNoteId", t.lastRead.getOrDefault(viewerId, 0L),
                "LastReadNoteId", t.lastRead.getOrDefault(viewerId, 0L),
                "CanClose", involved || admin || t.approvals.stream().anyMatch(s -> s.contains(viewerId)),
                "CanDelete", t.creatorId == viewerId || admin,
                "Followed", t.followers.contains(viewerId),
                "Category", t.categoryOf(viewerId),
                "LastCommentText", lastComment,
                "WatcherParticipantIds", t.watcherIds,
                "WatcherParticipantsState", watchers,
                "PersonAgreementsBySteps", agreements,
                "NeedsAgreement", !t.approvals.isEmpty(),
                "WorkflowStepsCount", t.approvals.size(),
                "WorkflowStepsDone", stepsDone,
                "IsAnyRejected", t.approvals.stream().anyMatch(s -> s.stream().anyMatch(pid -> t.approvalStates.getOrDefault(pid, 3) == 2)),
                "IsAsap", t.asap,
                "HasAccessiblePrivateChannel", privateChannelOpenTo(t, viewerId),
                "Attachments", attachments(t.attachmentIds),
                "SpentMinutes", t.spentMinutes,
                "HasForm", t.form != null,
                "FormId", t.formId,
                "FormName", st.formName(t.formId),
                "Form", t.form,
                "LinkedParentTaskId", t.parentTaskId,
                "LinkedChildrenTaskIds", st.childTaskIds(t.id),
                "IsFriendshipRequest", t.friendshipRequest,
                "IsFriendshipConfirmed", t.friendshipConfirmed,
                "Notes", notes);
        return o;
    }
}
