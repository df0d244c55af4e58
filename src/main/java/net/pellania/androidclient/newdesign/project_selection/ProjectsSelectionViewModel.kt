/*
 * Keeps the checked and partly checked project sets, turning null inputs into empty sets, and
 * hands both to the view once it is ready.
 */
package net.pellania.androidclient.newdesign.project_selection

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.newdesign.arch.PresenterBase

class ProjectsSelectionViewModel(selectedProjects: Set<Project>?, partSelectedProjects: Set<Project>?) : PresenterBase<ProjectsSelectionView>()  {
    var checkedProjects: Set<Project> = selectedProjects ?: emptySet()
    var partCheckedProjects: Set<Project> = partSelectedProjects ?: emptySet()

    override fun onViewReady(view: ProjectsSelectionView) {
        super.onViewReady(view)
        // Runs after super.onViewReady, and the safe call skips the push when mView is null.
        mView?.setCheckedProjects(checkedProjects, partCheckedProjects)
    }
}
