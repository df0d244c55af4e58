/*
 * Declares the local store for forms and projects. Forms are fetched by long id, and fields by
 * form id plus field id. Projects are fetched by Integer id and can be named, ordered, updated,
 * and traced to a root id or an id hierarchy. Forms and projects each keep a list of cache ids and
 * a cache sign string, with matching getters and setters.
 */
package net.pellania.androidclient.network.syncV2.rep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Project;
import net.pellania.common.Predicate;

public interface ProjectFormLocalStore
{
    Form getForm(long formId, boolean writeIfNotExists);
    void addForm(Form form);
    Collection<Integer> getFormCacheIds();
    void setFormCacheIds(List<Integer> cacheIds);
    void setFormCacheSign(String formCacheSign);
    String getFormCacheSign();
    void clearFormCacheSign();
    void clearProjectCacheSign();
    String getProjectFormName(int projectId);
    List<Project> getForms(Predicate<Project> filter, int formsAccessLevel);
    String getProjectFullName(int projectId);
    String getProjectFullName(int projectId, int maxNameSystemLevel);
    String getProjectName(int projectId);
    Project getProject(Integer projectId);
    boolean setProject(Project project);
    /**
     * addUnaccessedProjects takes whole Project objects, while getUnaccessedProjectsIds returns
     * only their Integer ids.
     */
    void addUnaccessedProjects(List<Project> projects);
    List<Integer> getUnaccessedProjectsIds();
    Collection<Integer> getProjectCacheIds();
    void setProjectCacheIds(List<Integer> value);
    void setProjectCacheSign(String value);
    String getProjectCacheSign();
    int getProjectRootId(int projectId);
    void updateProjectsOrder();
    void updateProjects(boolean remove, ArrayList<Integer> ids);
    ArrayList<Project> getProjectsList();
    ArrayList<Integer> getIdsHierarchyForId(int id);
    Project getProject(Integer projectId, boolean append);
    /**
     * canEditForm is declared for both a project id and a Project object.
     */
    boolean canEditForm(int projectId);
    boolean canEditForm(Project project);
    FormField getFormField(long formId, int fieldId);
}
