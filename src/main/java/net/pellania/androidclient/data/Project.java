/*
 * Holds one project record that is read from and written to JSON, stored in a per-id cache file,
 * and used for access checks and list sorting. Methods that follow the parent chain (full name,
 * manager check, form search, hierarchy comparators) look up ancestors through the CacheController
 * passed in, so results depend on which parents that cache holds. Boolean options are packed as
 * bits in projectFlags and tested by mask. readJson fills the fields and also registers an
 * embedded form in the cache. equals and hashCode cover only identity, membership, approval and
 * display fields.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * Sort position for list searching lives in __sortScore and is kept only in memory; writeJson does
 * not output it.
 */
public class Project extends BaseData implements ListSearcher.Sortable, Serializable, ProjectHeader
{
    public int id;
    public String name;
    public String description;
    /**
     * Zero marks a root project; every parent walk below stops when it reaches 0.
     */
    public int parentId = 0;
    public ArrayList<String> navigator;
    public int defaultPersonId;
    public ArrayList<Integer> managerIds;
    public ArrayList<Integer> memberIds;
    public ArrayList<Imap> imaps;
    public long objectVersion;
    /**
     * Outer index is the approval step, and the inner list holds the person ids for that step.
     */
    public ArrayList<ArrayList<Integer>> defaultApprovalIdsBySteps; // список списков для этапов согласования
    public int sortOrder = -1;
    public int organizationId;
    public long projectFlags = 0;
    public boolean _unaccessed = false;
    public long _formId;
    public boolean _hidden;
    public String color;
    public int type;

    private int __sortScore = 0;

    /**
     * Copies scalars but assigns the same list instances, so editing memberIds, managerIds,
     * navigator, imaps or the approval lists through the copy also changes the source.
     */
    public Project(Project prj) {
        id = prj.id;
        name = prj.name;
        description = prj.description;
        parentId = prj.parentId;
        memberIds = prj.memberIds;
        managerIds = prj.managerIds;
        defaultPersonId = prj.defaultPersonId;
        defaultApprovalIdsBySteps = prj.defaultApprovalIdsBySteps;
        _formId = prj._formId;
        navigator = prj.navigator;
        projectFlags = prj.projectFlags;
        organizationId = prj.organizationId;
        sortOrder = prj.sortOrder;
        color = prj.color;
        objectVersion = prj.objectVersion;
        imaps = prj.imaps;
        _unaccessed = prj._unaccessed;
        _hidden = prj._hidden;
        __sortScore = prj.__sortScore;
        type = prj.type;
    }

    /**
     * Each constant is a single bit of projectFlags, and the is/can methods below test it with a
     * mask.
     */
    public static final long CanSendSms = ((long) 1) << 2;
    public static final long CanAutoCreateForm = ((long) 1) << 3;
    public static final long CanCreateTasksFromMail = ((long) 1) << 4;
    public static final long CanCloseByAnyone = ((long) 1) << 5;
    public static final long CanCloseByCreator = ((long) 1) << 6;
    public static final long CanAttachRootToTask = ((long) 1) << 7;
    public static final long IsOrganizationWide = ((long) 1) << 8;
    public static final long IsWorkflowInherited = ((long) 1) << 9;
    public static final long HasActiveForm = ((long) 1) << 10;
    public static final long IsPrivate = ((long) 1) << 11;
    public static final long IsClosed = ((long) 1) << 12;
    public static final long IsPrivateList = ((long) 1) << 14;

    public Project() {
        this(0, 0, 0, "", "");
    }
    /**
     * Starts every list except imaps empty, so a freshly built project has non-null member,
     * manager, navigator and approval lists while imaps stays null.
     */
    public Project(int _id, int _parentId, int _defaultPersonId, String _projectName, String _description) {
        id = _id;
        parentId = _parentId;
        defaultPersonId = _defaultPersonId;
        name = _projectName;
        description = _description;
        navigator = new ArrayList<>();
        defaultApprovalIdsBySteps = new ArrayList<>();
        memberIds = new ArrayList<>();
        managerIds = new ArrayList<>();
        _hidden = false;
    }

    public boolean hasParent() {
        return parentId != 0;
    }

    /**
     * Builds a slash-separated path by prepending each ancestor's name. For example, C with parent
     * B, and B with parent A (a root), gives "A/B/C". If a parent is not in the cache, the walk
     * stops there and returns the partial path.
     */
    public String getFullNameNd(CacheController cc) {
        String res;
        if (parentId == 0) {
            res = name;
        } else {
            res = name;
            Project prj = this;
            while (prj.parentId != 0) {
                if ((prj = cc.getProject(prj.parentId, true)) != null) {
                    res = prj.name + "/" + res;
                } else {
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Looks the person up once and passes it down the recursion, so each ancestor checks the same
     * Person object.
     */
    public boolean isManager(int personId, CacheController cc) {
        return isManager(personId,  cc.getPerson(personId),cc);
    }

    /**
     * Grants access if the person is listed as a manager here, or if this is an organization-wide
     * project and the person can edit organization projects. Otherwise it asks the parent the same
     * question, which gives manager rights over every descendant. managerIds is read without a
     * null check.
     */
    private boolean isManager(int personId, Person person, CacheController cc) {
        if(managerIds.contains(personId)){
            return true;
        }
        if(isOrgType() && person!= null && person.canEditOrganizationProjects()){
            return true;
        }
        Project project = cc.getProject(parentId,true);
        return !(parentId == 0 || project == null) && project.isManager(personId, person, cc);
    }

    /**
     * Checks only this project's own manager list, with no parent or organization rule, and
     * returns false when the list is null.
     */
    public boolean isManagerForOldDesign(int personId){
        return managerIds != null
                && managerIds.contains(personId);
    }

    /**
     * Deleted forms do not count here. The search climbs ancestors until it finds a root or an
     * uncached parent.
     */
    public boolean hasFormInParentTree(CacheController cc) {
        if (hasActiveForm(false, cc)) return true;
        Project prj = cc.getProject(parentId, true);
        return parentId != 0 && prj != null
                && prj.hasFormInParentTree(cc);
    }

    @Override
    public boolean isClosed(){
        return (projectFlags & IsClosed) > 0;
    }
    public boolean canAttachRootToTask(){
        return (projectFlags & CanAttachRootToTask) > 0;
    }
    public boolean isPrivate(){
        return (projectFlags & IsPrivate) > 0;
    }
    public boolean isPrivateList(){
        return (projectFlags & IsPrivateList) > 0;
    }
    /**
     * Skips the cache lookup only when the flag bit is clear and there is no positive form id.
     * Otherwise the form must be in the cache, and it must also be not deleted unless allowDeleted
     * is true.
     */
    public boolean hasActiveForm(boolean allowDeleted, CacheController cc) {
        if ((projectFlags & HasActiveForm) <= 0 && _formId <= 0) return false;
        Form form = cc.getForm(_formId, true);
        return form != null && (allowDeleted || !form.deleted);
    }
    public boolean canCloseByAnyone(){
        return (projectFlags & CanCloseByAnyone) > 0;
    }
    public boolean canCloseByCreator(){
        return (projectFlags & CanCloseByCreator) > 0;
    }
    public boolean isWorkflowInherited(){
        return (projectFlags & IsWorkflowInherited) > 0;
    }
    /***
     * @return 0 - canCloseByAnyone
     * 1 - canCloseByCreator
     * 2 - default
     * */
    public int getCanCloseMode() {
        // If both close bits are set, CanCloseByAnyone wins and the result is 0.
        if ((projectFlags & CanCloseByAnyone) > 0)
            return 0;
        else if ((projectFlags & CanCloseByCreator) > 0)
            return 1;
        else
            return 2;
    }
    public boolean isOrgType(){ return (projectFlags & IsOrganizationWide) > 0; }

    @Override
    public boolean isOrgWide() {
        return isOrgType();
    }

    @Override
    public void writeJson (JsonGenerator g, CacheController cc) throws IOException {
        // A hidden project writes nothing at all, not even an empty object, so callers writing
        // arrays get one element fewer.
        if (_hidden) return;
        g.writeStartObject();
        g.writeNumberField("Id", id);
        // The form is stored only by id. readJson accepts either this id or a full nested Form
        // object.
        g.writeNumberField("_formId", _formId);
        g.writeNumberField("ParentId", parentId);
        g.writeNumberField("DefaultPersonId", defaultPersonId);
        g.writeStringField("Name", name);
        JsonHelper.wnString("Description", description, g);
        g.writeNumberField("OrganizationId", organizationId);
        g.writeNumberField("ProjectFlags", projectFlags);
        g.writeNumberField("SortOrder", sortOrder);
        JsonHelper.wnString("Color", color, g);
        g.writeNumberField("ObjectVersion", objectVersion);
        g.writeNumberField("Type", type);

        JsonHelper.writeStrArray("Navigator", navigator, g);
        JsonHelper.writeIntArray("MemberIds", memberIds, g);
        JsonHelper.writeIntArray("ManagerIds", managerIds, g);
        JsonHelper.writeIntAA("DefaultApprovalIdsBySteps", defaultApprovalIdsBySteps, g);

        JsonHelper.writeArray("Imaps", imaps, g, cc);
        g.writeEndObject();
    }
    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // The parser must already be on the object's opening token; otherwise nothing is consumed
        // and the fields keep their values. Keys that are absent from the input also leave their
        // current values in place.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fn = jp.getCurrentName();
            // Each key is followed by its value token, so the parser must advance before any
            // getter runs.
            jp.nextToken(); // move to value
            if ("ManagerIds".equals(fn)){
                managerIds = JsonHelper.readIntArrayList(jp);
            }else if("Type".equals(fn)){
                type = jp.getIntValue();
            }else
            if ("Name".equals(fn)) {
                // Interning lets the many projects with repeated names share one string instance.
                name = jp.getText().intern();
            } else
            if ("Id".equals(fn)) {
                id = jp.getIntValue();
            } else
            if ("MemberIds".equals(fn)) {
                memberIds = JsonHelper.readIntArrayList(jp);
            } else
            if ("SortOrder".equals(fn)) {
                sortOrder = jp.getIntValue();
            } else
            if ("Color".equals(fn)) {
                String str = JsonHelper.rnString(jp);
                if (str != null && str.equals("null")) {
                    str = null; // строка "null" считается отсутствием цвета
                }
                color = str;
            } else
            if ("Description".equals(fn)) {
                description = JsonHelper.rnStringIntern(jp);
            } else
            if ("DefaultPersonId".equals(fn)) {
                defaultPersonId = jp.getIntValue();
            } else
            if ("ObjectVersion".equals(fn)) {
                objectVersion = jp.getLongValue();
            } else
            if ("DefaultApprovalIdsBySteps".equals(fn)) {
                defaultApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
            } else
            if ("ParentId".equals(fn)) {
                parentId = jp.getIntValue();
            } else
            if ("OrganizationId".equals(fn)) {
                organizationId = jp.getIntValue();
            } else if ("ProjectFlags".equals(fn)) {
                projectFlags = jp.getLongValue();
            } else if ("_formId".equals(fn)) {
                // The id is read as an int and widened into the long field.
                _formId = jp.getIntValue();
            } else if ("Form".equals(fn)) {
                // An embedded form is parsed, added to the cache and linked through _formId. A
                // form whose id is 0 is dropped, and any earlier _formId is kept.
                Form form = new Form();
                form.readJson(jp, accountKey, cc);
                if (form.id != 0) {
                    cc.addForm(form);
                    _formId = form.id;
                }
            } else if ("Navigator".equals(fn)) {
                navigator = JsonHelper.readStrArrayList(jp);
            } else if ("Imaps".equals(fn)) {
                imaps = JsonHelper.readArray(jp, Imap.class, accountKey, cc);
            }else if("_unaccessed".equals(fn)) {
                _unaccessed = jp.getBooleanValue();
            }else JsonHelper.skip(jp);
        }
    }
    /**
     * Indexes that are past the end give an empty string instead of throwing.
     */
    public String getNavigator(int num) {
        if (navigator != null && navigator.size() > num) return navigator.get(num);
        return "";
    }
    /**
     * Null or blank arguments are left out, so later entries move forward. For example, ("A", " ",
     * "C", null, null) stores ["A", "C"], and getNavigator(1) then returns "C".
     */
    public void setNavigator(String n1, String n2, String n3, String n4, String n5) {
        ArrayList<String> nav = new ArrayList<>();
        if (n1!=null && !n1.trim().equals("")) nav.add(n1);
        if (n2!=null && !n2.trim().equals("")) nav.add(n2);
        if (n3!=null && !n3.trim().equals("")) nav.add(n3);
        if (n4!=null && !n4.trim().equals("")) nav.add(n4);
        if (n5!=null && !n5.trim().equals("")) nav.add(n5);
        navigator = nav;
    }
    @Override
    public File getFile(File baseCacheDirectory) {
        // Each project is cached as a file named by its id under a projects subfolder.
        return new File(baseCacheDirectory + "/projects/" + id);
    }
    @Override
    public String toString() {
        return "#" + id;
    }
    /**
     * Orders by name only, ignoring case and hierarchy.
     */
    public static final Comparator<Project> COMPARATOR2HIERSIMPLE = (prj1, prj2) -> prj1.name.compareToIgnoreCase(prj2.name);
    /**
     * The first argument is bound to prj2. While the two projects have different parents, the one
     * with the larger depth (or both, when the depths are equal) is replaced by its parent until
     * they become siblings, and then names are compared in ascending order. For example, child X
     * of Y compared with Y climbs X up to Y and returns 0. If a parent is not in the cache, the
     * result is 0.
     */
    public static Comparator<Project> COMPARATOR2HIER(final CacheController cc) {
        return new Comparator<Project>() {
            @Override
            public int compare(Project prj2, Project prj1) {
                if (prj1.parentId != prj2.parentId) {
                    int depth1 = ProjectHelper.getItemDepth(prj1, cc);
                    int depth2 = ProjectHelper.getItemDepth(prj2, cc);
                    if (depth1 >= depth2) prj1 = cc.getProject(prj1.parentId);
                    if (depth2 >= depth1) prj2 = cc.getProject(prj2.parentId);
                    if (prj1 != null && prj2 != null) {
                        return compare(prj2, prj1);
                    } else {
                        return 0;
                    }
                } else {
                    return prj2.name.compareToIgnoreCase(prj1.name);
                }
            }
        };
    }

    // сначала более глубокие иеархии
    public static Comparator<Project> COMPARATOR2DEEPNES(CacheController cc) {
        return (prj2, prj1) -> {
            if (prj2.parentId != prj1.parentId) {
                Project prj1Parent = prj1.parentId == 0 ? new Project() : cc.getProject(prj1.parentId);
                Project prj2Parent = prj2.parentId == 0 ? new Project() : cc.getProject(prj2.parentId);
                if (prj1Parent == null || prj2Parent == null) {
                    return 0;
                } else {
                    ArrayList<Integer> deep1 = cc.getIdsHierarchyForId(prj1.id);
                    ArrayList<Integer> deep2 = cc.getIdsHierarchyForId(prj2.id);
                    return deep1.size() == deep2.size() ? 0 : (deep1.size() >= deep2.size() ? 1 : -1);
                }
            } else {
                return prj2.id == prj1.id ? 0 : (prj1.id >= prj2.id ? 1 : -1);
            }
        };
    }

    /**
     * Returns a copy of both the outer and inner lists, never null. A null field gives an empty
     * list, so callers can change the result without affecting this project.
     */
    public ArrayList<ArrayList<Integer>> getDefaultApprovalIdsBySteps() {
        ArrayList<ArrayList<Integer>> retVal = new ArrayList<>();
        if (defaultApprovalIdsBySteps == null) return retVal;
        for (ArrayList<Integer> arr : defaultApprovalIdsBySteps) {
            ArrayList<Integer> list = new ArrayList<>(arr);
            retVal.add(list);
        }
        return retVal;
    }

    @Override
    public int getId() {
        return id;
    }
    @Override
    public String getName() {
        return name==null ? "" : name;
    }
    @Override
    public String getDescription() {
        return description ==null ? "" : description;
    }
    @Override
    public List<String> getNavigator() {
        // When the field is null, a new empty list is returned but not stored. When it is
        // non-null, the stored list itself is returned.
        return navigator ==null ? new ArrayList<>() : navigator;
    }
    /**
     * Negative ids mark pseudo-entries for lists, such as the add and not-set rows below, so they
     * cannot clash with the positive ids of real projects.
     */
    public static int NO_PROJECT = -255;
    public static int ADD_PROJECT = -254;
    public static int NOTSET_PROJECT = -253;

    /**
     * The id argument is stored as defaultPersonId, and the project id is fixed at -1, with the
     * IsPrivateList bit set.
     */
    public static Project createPrivateList(String name, String color, int id){
        Project project = new Project();
        project.id = -1;
        project.name = name;
        project.color = color;
        project.defaultPersonId = id;
        project.projectFlags |= IsPrivateList;
        return project;
    }
    public static Project createAddProject(){
        Project project = new Project();
        project.id = ADD_PROJECT;
        project.name = P.getApp().getString(R.string.add_project);
        return project;
    }
    public static Project createNotsetProject(){
        Project project = new Project();
        project.id = NOTSET_PROJECT;
        project.name = P.getApp().getString(R.string.notset_project);
        return project;
    }

    /**
     * Both arrays are loaded from app resources the first time this nested class is used, so the
     * application instance must already exist at that point.
     */
    public static class Colors{
        public static String[] colorNames = P.getApp().getResources().getStringArray(R.array.project_colors_names);
        public static int[] colorCodes = P.getApp().getResources().getIntArray(R.array.project_colors);
    }

    /**
     * Flags, sort order, version, navigator, imaps and form id are ignored. Because the approval
     * getter turns a null field into an empty list, a project with null approvals equals one with
     * an empty list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Project project = (Project) o;

        if (getId() != project.getId()) return false;
        if (parentId != project.parentId) return false;
        if (defaultPersonId != project.defaultPersonId) return false;
        if (organizationId != project.organizationId) return false;
        if (type != project.type) return false;
        // name is dereferenced directly, so it must be non-null when equals or hashCode is called.
        if (!name.equals(project.name)) return false;
        if (description != null ? !description.equals(project.description) : project.description != null)
            return false;
        if (memberIds != null ? !memberIds.equals(project.memberIds) : project.memberIds != null)
            return false;
        if (managerIds != null ? !managerIds.equals(project.managerIds) : project.managerIds != null)
            return false;
        if (getDefaultApprovalIdsBySteps() != null ? !getDefaultApprovalIdsBySteps().equals(project.getDefaultApprovalIdsBySteps()) : project.getDefaultApprovalIdsBySteps() != null)
            return false;
        return color != null ? color.equals(project.color) : project.color == null;
    }

    /**
     * Uses the same fields as equals, including the null-to-empty approval copy, so equal projects
     * always hash the same.
     */
    @Override
    public int hashCode() {
        int result = getId();
        result = 31 * result + name.hashCode();
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + parentId;
        result = 31 * result + (memberIds != null ? memberIds.hashCode() : 0);
        result = 31 * result + (managerIds != null ? managerIds.hashCode() : 0);
        result = 31 * result + defaultPersonId;
        result = 31 * result + (getDefaultApprovalIdsBySteps() != null ? getDefaultApprovalIdsBySteps().hashCode() : 0);
        result = 31 * result + organizationId;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    /**
     * This interface value is the constant 0 and does not read the type field that comes from
     * JSON.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getSortScore() {
        return __sortScore;
    }

    @Override
    public void setSortScore(int sortScore) {
        __sortScore = sortScore;
    }

    /**
     * The constant 0 is returned for every project, whatever its flags or manager list.
     */
    @Override
    public int getAccessLevel() {
        return 0;
    }
}
