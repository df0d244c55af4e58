/*
 * A view contract that receives the fully checked and partly checked project sets to display.
 */
package net.pellania.androidclient.newdesign.project_selection

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.newdesign.arch.MvpContract

interface ProjectsSelectionView : MvpContract.View {
    fun setCheckedProjects(checkedProjects: Set<Project>, partCheckedProjects: Set<Project>)
}
