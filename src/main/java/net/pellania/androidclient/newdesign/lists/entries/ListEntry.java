package net.pellania.androidclient.newdesign.lists.entries;

import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.service.CacheController;

/**
 * One list (project) row: its id, its name and its color (the parent's color when it has none of
 * its own; 0 when no color is set).
 */
public class ListEntry extends ListsEntry
{
    public final int projectId;
    public final String projectName;
    public final int projectColor;

    public ListEntry(CacheController cc, TaskListCalculatorFactory tlcFactory, Project project)
    {
        super(cc, tlcFactory);
        projectId = project.id;
        projectName = project.name != null ? project.name : "";
        projectColor = ProjectHelper.getProjectColor(project.id, cc);
    }
}
