/*
 * Creates ProjectsSelectionViewModel, passing both nullable project sets through unchanged, and
 * throws UnsupportedOperationException for any other requested class.
 */
package net.pellania.androidclient.newdesign.project_selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.data.Project

class ProjectsSelectionFactory(private val selectedProjects: Set<Project>?,
                               private val partSelectedProjects: Set<Project>?) : ViewModelProvider.Factory {


    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ProjectsSelectionViewModel::class.java))
            // The unchecked cast holds because the check above confirmed that T accepts this view
            // model type.
            return ProjectsSelectionViewModel(selectedProjects, partSelectedProjects) as T

        throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
    }
}
