/*
 * Builds a folder tree of projects from each project's navigator path and lets callers walk or
 * search it. buildTree starts from a root and skips closed projects. It follows each navigator
 * segment, creating missing child folders, and files the project in the folder at the end of the
 * path. getFolderByNavigator walks a path down from a folder, and getProjectByName searches a
 * folder and all its descendants. Callers see read-only views of the mutable map and list.
 */
package net.pellania.androidclient.newdesign.form_list

import net.pellania.androidclient.data.ProjectHeader

class ProjectFolder(val folderName: String) {

    /**
     * Keyed by folder name, so each distinct name has exactly one child folder.
     */
    private val foldersMap = HashMap<String, ProjectFolder>()
    private val projectsList: ArrayList<ProjectHeader> = ArrayList()

    val folders: Map<String, ProjectFolder>
        get() = foldersMap

    val projects: List<ProjectHeader>
        get() = projectsList

    private fun getOrPutFolder(folderName: String): ProjectFolder {
        // Reusing an existing child makes projects that share a path prefix share the same
        // subtree.
        return foldersMap[folderName] ?: ProjectFolder(folderName).also {
            foldersMap[folderName] = it
        }
    }

    private fun addProject(project: ProjectHeader) {
        projectsList.add(project)
    }

    companion object {

        /**
         * Returns the folder at the path given by [navigator], or null if it doesn't exist
         */
        fun getFolderByNavigator(
            parentFolder: ProjectFolder,
            navigator: List<String>,
            depth: Int = 0
        ): ProjectFolder? {
            // An empty path returns the parent itself. For ["A","B"], depth 0 finds A; since the
            // size 2 is greater than 1 it recurses, and depth 1 finds and returns B. Any missing
            // segment gives null.
            if (navigator.isEmpty()) return parentFolder
            val folder = parentFolder.folders[navigator[depth]] ?: return null
            return if (navigator.size > depth + 1) getFolderByNavigator(folder, navigator, depth + 1) else folder
        }

        fun getProjectByName(parentFolder: ProjectFolder, projectName: String): List<ProjectHeader> {
            return parentFolder.projects
                .filter {
                    // Matching is a case-insensitive substring test. Results list this folder's
                    // projects first, then each child's matches in the HashMap's iteration order.
                    it.name.contains(projectName, true)
                }
                .toMutableList()
                .let { resultList ->
                    for (folder in parentFolder.folders.values) {
                        resultList.addAll(getProjectByName(folder, projectName))
                    }
                    resultList
                }
        }

        fun buildTree(projects: Collection<ProjectHeader>): ProjectFolder {
            val root = ProjectFolder("Root")
            // Closed projects never enter the tree.
            projects.forEach { project -> if (!project.isClosed) buildTree(root, project) }
            return root
        }

        private fun buildTree(
            parent: ProjectFolder,
            project: ProjectHeader,
            depth: Int = 0
        ) {
            // For the navigator ["A","B"], depth 0 descends into A and depth 1 into B. At depth 2
            // the size is not greater than 2, so the project is added to B. An empty navigator
            // files the project in the root.
            if (project.navigator.size > depth) {
                buildTree(
                    parent.getOrPutFolder(project.navigator[depth]),
                    project,
                    depth + 1
                )
            } else {
                parent.addProject(project)
            }
        }
    }

}
