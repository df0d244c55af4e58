/*
 * Static queries over the projects held in CacheController: filtered and sorted list builders,
 * parent-chain walks for root color, depth and subproject checks, descendant collection, and a
 * search for projects shared with another person. A parentId of 0 marks a project with no parent.
 * Parents are resolved through the cache, either directly or through Hierarchy lambdas that map a
 * project to its parent. The list builders and direct-child queries skip closed projects;
 * getAllDescendants, the form-exclusion methods and the shared-project search do not.
 */
package net.pellania.androidclient.helpers;

import android.graphics.Color;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.newdesign.Hierarchy;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Function;
import net.pellania.common.Predicate;

public class ProjectHelper {

    private static final String TAG = ProjectHelper.class.getSimpleName();

    /**
     * Builds the sorted list of open private lists that have no active form.
     * @param showOpenPrivateChannel - when true, projects with a negative sortOrder are skipped.
     */
    public static ArrayList<Project> makePrivateLists(CacheController cc, boolean showOpenPrivateChannel) {
        ArrayList<Project> pc = new ArrayList<>();

        List<Project> lists = cc.getProjectsList();

        //Creating list of private project

        for (Project pr : lists) {
            // When showOpenPrivateChannel is false, this test passes for every project.
            boolean includeCollapsedChannel = !showOpenPrivateChannel || pr.sortOrder >= 0;
            boolean hasActiveForm = pr.hasActiveForm(true, cc);
            if (pr.isPrivateList() && !pr.isClosed() && includeCollapsedChannel && !hasActiveForm)
                pc.add(pr);
        }

        // Orders by sortOrder ascending, then by lowercase name.
        sortListOfLists(pc);

        return pc;
    }

    /**
     * Keeps open projects with no parent and no active root form, sorted by lowercase name.
     */
    public static ArrayList<Project> makeZeroLevelLists(CacheController cc) {
        ArrayList<Project> zeroLevelProjects = new ArrayList<>();

        List<Project> lists = cc.getProjectsList();

        //Creating list of root project

        for (Project pr : lists) {
            boolean hasActiveRootForm = pr.hasActiveForm(false, cc);
            if (!hasActiveRootForm && !pr.isClosed() && !pr.hasParent())
                zeroLevelProjects.add(pr);
        }

        Collections.sort(zeroLevelProjects, (item1, item2) ->
                item1.name.toLowerCase().compareTo(item2.name.toLowerCase()));

        return zeroLevelProjects;
    }

    private static void sortListOfLists(List<Project> pc) {
        // Example: (sortOrder -1, "b"), (0, "c"), (0, "A") sort to "b", "A", "c"; sortOrder wins,
        // and ties fall back to a case-insensitive name comparison.
        Collections.sort(pc, (item1, item2) -> {
            if (item1.sortOrder > item2.sortOrder)
                return 1;
            else if (item1.sortOrder < item2.sortOrder)
                return -1;
            else
                return item1.name.toLowerCase().compareTo(item2.name.toLowerCase());
        });
    }

    /**
     * Ids that resolve to no project, or to a project with a form in its parent tree, are dropped.
     * The rest are sorted by name ignoring case.
     */
    public static List<Project> buildProjectsForTokens(List<Integer> projectIds, CacheController cc) {
        ArrayList<Project> projects = excludeForms(projectIds, cc);
        Collections.sort(projects, (projectA, projectB) -> projectA.name.compareToIgnoreCase(projectB.name));
        return projects;
    }

    /**
     * Returns an empty string for an id that is not in the cache.
     */
    public static String getFullNameNd(int projectId, CacheController cc) {
        Project p = cc.getProject(projectId);
        return p == null ? "" : p.getFullNameNd(cc);
    }

    /**
     * A project that is its own root uses its own color; otherwise the root's color is used.
     */
    private static String getColorEx(Project p, CacheController cc) {
        Project r = calculateRootProject(p, cc);
        return r == p ? p.color : r.color;
    }

    private static Project calculateRootProject(Project p, CacheController cc) {
        // The lambda gives Hierarchy each project's parent through an optional cache lookup.
        return ((Hierarchy<Project>) rdp -> cc.getProject(rdp.parentId, true)).getRoot(p);
    }

    public static boolean isSubProject(int projectId, int parentId, ProjectFormLocalStore cc) {
        // A parentId of 0 means "no parent", so no project is treated as its subproject; a warning
        // is logged.
        if (parentId == 0) {
            _L.w(TAG, "Bug = id78810832. isSubProject(). Parent id equals 0.");
            return false;
        }

        Hierarchy<Project> h = p -> cc.getProject(p.parentId, true);
        Project child = cc.getProject(projectId);

        // Passes the child and an id match on parentId to Hierarchy.isSubItem, which uses the
        // parent lookup above.
        return h.isSubItem(child, p -> p.id == parentId);
    }

    /**
     * @return Integer representation of the root project's color, or 0 if it has none.
     */
    public static int getProjectColor(int projectId, CacheController cc) {
        String strColor = getProjectColorString(projectId, cc);
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // for other text. A null color maps to 0.
        return strColor == null ? 0 : Color.parseColor(strColor);
    }

    private static String getProjectColorString(int projectId, CacheController cc) {
        Project project = cc.getProject(projectId);

        // Top-level projects use their own color, which may be null; child projects take the color
        // of their root.
        if (project.parentId == 0) {
            return project.color;
        } else {
            return getColorEx(project, cc);
        }
    }

    /**
     * The parent color is set on a new Project built from the cached one, not on the cached
     * instance. A project that already has its own color, or has no parent, is returned as is.
     */
    public static Project getProjectWithParentColor(Integer projectId, boolean optional, CacheController cc) {
        Project project = cc.getProject(projectId, optional);
        if (project != null && project.color == null && project.hasParent()) {
            project = new Project(project);
            project.color = getProjectColorString(projectId, cc);
        }
        return project;
    }

    /**
     * Only direct children count; null and closed entries are ignored.
     */
    public static boolean hasDescendants(int projectId, CacheController cc) {
        for (Project pr : cc.getProjectsList()) {
            if (pr == null || pr.isClosed())
                continue;
            if (pr.parentId == projectId)
                return true;
        }

        return false;
    }

    public static boolean canAttachRootToTask(int id, CacheController cc) {
        Project project = cc.getProject(id);
        return project != null && project.canAttachRootToTask();
    }

    /**
     * Direct children only: grandchildren are not included, and closed projects are skipped.
     */
    public static ArrayList<Project> getDescendantProjects(int projectId, CacheController cc) {
        return getDescendants(p -> p.parentId == projectId, p -> p, cc);
    }

    public static ArrayList<Integer> getDescendantProjectIds(int projectId, CacheController cc) {
        return getDescendants(p -> p.parentId == projectId, p -> p.id, cc);
    }

    /**
     * Returns each root followed by its whole subtree in depth-first order, closed projects
     * included. The parent-to-children map is built once per call. Overlapping roots produce
     * repeated entries.
     */
    public static List<Project> getAllDescendants(List<Project> roots, CacheController cc) {
        ArrayList<Project> allDescendants = new ArrayList<>();
        HashMap<Integer, List<Project>> projectsTree = getProjectsTree(cc.getProjectsList());

        for (Project root : roots) {
            fillDescendants(projectsTree, root, allDescendants);
        }

        return allDescendants;
    }

    /**
     * Adds the parent before recursing, so every project comes before its own children.
     */
    private static void fillDescendants(HashMap<Integer, List<Project>> projectsTree, Project project, List<Project> outList) {
        outList.add(project);
        if (!projectsTree.containsKey(project.id)) {
            return;
        }
        for (final Project child : projectsTree.get(project.id)) {
            fillDescendants(projectsTree, child, outList);
        }
    }

    /**
     * Maps each parentId to its children in cache order. Top-level projects never become entries,
     * so a leaf has no key, which fillDescendants checks for.
     */
    private static HashMap<Integer, List<Project>> getProjectsTree(ArrayList<Project> projectsList) {
        HashMap<Integer, List<Project>> projectsTree = new HashMap<>();
        for (Project p : projectsList) {
            if (p.parentId == 0) {
                continue;
            }

            if (!projectsTree.containsKey(p.parentId)) {
                projectsTree.put(p.parentId, new ArrayList<>());
            }
            projectsTree.get(p.parentId).add(p);
        }
        return projectsTree;
    }

    /**
     * Shared filter-and-map pass over the open, non-null cached projects, in cache order.
     */
    private static <T> ArrayList<T> getDescendants(Predicate<Project> p, Function<Project, T> f, CacheController cc) {
        ArrayList<T> descendants = new ArrayList<>();
        for (Project pr : cc.getProjectsList()) {
            if (pr == null || pr.isClosed())
                continue;
            if (p.test(pr))
                descendants.add(f.apply(pr));
        }
        return descendants;
    }

    public static String intProjectColorToString(int color) {
        // Drops the alpha byte: 0xFF336699 gives "ff336699", which becomes "#336699". 0 maps to
        // null, matching getProjectColor's 0-for-null.
        return color == 0 ? null : "#"+Integer.toHexString(color).substring(2);
    }

    /**
     * Depth counts parent links. A null project gives -1, a top-level project 0, its child 1, and
     * so on. When a parent lookup yields null, that step adds 1 + (-1), e.g. a child whose parent
     * is missing gets 0.
     */
    public static int getItemDepth(Project project, CacheController cc) {
        if (project == null) {
            return -1;
        }

        if (project.parentId == 0) {
            return 0;
        }

        return 1 + getItemDepth(cc.getProject(project.parentId), cc);
    }

    /**
     * Capacity is sized for the case where no id is excluded.
     */
    private static ArrayList<Project> excludeForms(List<Integer> projectIds, CacheController cc) {
        ArrayList<Project> projects = new ArrayList<>(projectIds.size());

        for (int projectId : projectIds) {
            Project project = cc.getProject(projectId, true);
            if (project != null && !project.hasFormInParentTree(cc)) {
                projects.add(project);
            }
        }

        return projects;
    }

    /**
     * Same filtering as buildProjectsForTokens, but returns ids in input order without sorting.
     */
    public static ArrayList<Integer> excludeFormsAndDescendants(List<Integer> projectIds, CacheController cc) {

        ArrayList<Project> projects = excludeForms(projectIds, cc);
        ArrayList<Integer> result = new ArrayList<>(projects.size());

        for (Project project : projects) {
            result.add(project.id);
        }

        return result;
    }

    /**
     * Collects projects where the other person is a manager, or is reachable through the current user's
     * management, directly or through role members. Returns null when managerId is 0.
     */
    @Nullable
    public static List<Project> getMutualProjectsWithManager(int managerId, int userIdCurrent, CacheController personRepository) {

        List<Project> allProjects = personRepository.getProjectsList();
        List<Project> found = new ArrayList<>();

        // A managerId of 0 returns null rather than an empty list.
        if (managerId == 0) {
            found = null;
        } else {
            for (Project p : allProjects) {
                // Direct cases: the other person manages the project, or the current user manages
                // it and the other person is a direct member.
                if (p.managerIds.contains(managerId)) {
                    found.add(p);
                } else if (p.managerIds.contains(userIdCurrent) && p.memberIds.contains(managerId)) {
                    found.add(p);
                } else {
                    // isSharedMember starts as "the current user directly manages p". The
                    // manager-role scan below can also set it when the current user belongs to a
                    // manager role.
                    boolean isManager = p.managerIds.contains(userIdCurrent);
                    boolean isSharedManager = false;
                    boolean isSharedMember = isManager;

                    // Scans manager roles only when the current user is not a direct manager. A
                    // role containing the other person matches immediately; a role containing the
                    // current user marks them as managing through that role.
                    if (!isManager) {
                        for (int mid : p.managerIds) {
                            Person person = personRepository.getPerson(mid);
                            if (person != null && person.isRole()) {
                                if (person.getMemberIds().contains(managerId)) {
                                    isSharedManager = true;
                                    found.add(p);
                                    break;
                                }
                                if (person.getMemberIds().contains(userIdCurrent)) {
                                    isSharedMember = true;
                                }
                            }
                        }

                    }
                    // When the current user manages p (directly or through a role) and no match
                    // was found yet, p also matches if the other person belongs to a role listed
                    // among its members.
                    if (!isSharedManager && isSharedMember) {
                        for (int mid : p.memberIds) {
                            Person person = personRepository.getPerson(mid);
                            if (person != null && person.isRole()) {
                                if (person.getMemberIds().contains(managerId)) {
                                    found.add(p);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return found;
    }

    /**
     * Returns true only when the creator is not yet a manager of the form's channel project but is
     * listed in the form's private channel access ids. The task looked up by stateId supplies the
     * form, whose id doubles as the channel project's id.
     */
    public static boolean hasAccessToPrivateChannel(int creatorId, long stateId, CacheController cc) {
        if (creatorId == 0 || stateId == 0)
            return false;
        Task t = cc.getTask(stateId);
        if (t == null || t.form == null)
            return false;
        Project formChannel = cc.getProject((int) t.form.id, true);
        // A missing channel project, or a creator who already manages it, gives false.
        if (formChannel == null || formChannel.managerIds.contains(creatorId)) // has access already.
            return false;

        Form form = cc.getForm(t.form.id, false);
        return form != null && form.privateChannelAccessPersonIds.contains(creatorId);
    }

}
