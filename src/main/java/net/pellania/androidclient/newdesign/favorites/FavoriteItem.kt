/*
 * Models each entry of the favorites list as a sealed hierarchy, so callers can branch
 * exhaustively on the kind of entry. Every subclass fixes a title and a drawable resource id as
 * icon, plus the ids, request parameters or hash needed to open its target. FavoritesAdapter shows
 * the title and icon, and tints the icon with color for private lists.
 */
package net.pellania.androidclient.newdesign.favorites

import net.pellania.androidclient.data.remote.RegisterRequestParams
import net.pellania.androidclient.data.remote.TaskListRequestParams
import net.pellania.resources.R

sealed class FavoriteItem(val title: String, val icon: Int) {

    /**
     * Task and FormGroup pass 0 as icon, so they name no drawable resource.
     */
    class Task(title: String, val taskId: Long) : FavoriteItem(title, 0)

    class FormGroup(title: String, val formId: Long, val step: Int, val formName: String) : FavoriteItem(title, 0)

    class LibraryFile(title: String, val fileId: Long) : FavoriteItem(title, R.drawable.ic_file)

    /**
     * color is applied by the adapter as a tint on the bg_lists_item_color drawable.
     */
    class PrivateList(title: String, val listId: Int, val color: Int, val showOnlyActive: Boolean) : FavoriteItem(title, R.drawable.bg_lists_item_color)

    class Search(title: String, val taskListRequestParams: TaskListRequestParams, val hash: String) : FavoriteItem(title, R.drawable.ic_favorite_search)

    class RelevanceSearch(title: String, val taskListRequestParams: TaskListRequestParams, val hash: String) : FavoriteItem(title, R.drawable.ic_favorite_search)

    class Register(title: String, val registerRequestParams: RegisterRequestParams, val hash: String) : FavoriteItem(title, R.drawable.ic_favorite_register)

    class Announcements(title: String) : FavoriteItem(title, R.drawable.ic_announcements_gray)

    class FillForm(title: String, val formId: Int) : FavoriteItem(title, R.drawable.ic_favorite_fill_form)

    class Forms(title: String) : FavoriteItem(title, R.drawable.ic_forms_gray)

    class Invite(title: String) : FavoriteItem(title, R.drawable.ic_add_person_gray)

    /**
     * StandardList is the only subclass whose icon is chosen by the caller rather than fixed here.
     */
    class StandardList(title: String, icon: Int, val listType: Int) : FavoriteItem(title, icon)
}
