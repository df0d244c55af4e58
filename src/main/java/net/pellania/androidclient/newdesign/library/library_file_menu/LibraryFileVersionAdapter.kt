/*
 * Shows a file's versions in a list. ListAdapter compares incoming lists with the given diff
 * callback, and each row is drawn by a LibraryMenuViewHolder. The click listeners and loaders go
 * to a holder once, when it is created, while the account key and the entry go to it on every
 * bind. Version clicks report a version number and avatar clicks report a Person.
 */
package net.pellania.androidclient.newdesign.library.library_file_menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.ItemLibraryMenuBinding
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileVersionEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.Consumer
import net.pellania.common.core.account.AccountKey

class LibraryFileVersionAdapter(
    private val accountKey: AccountKey,
    private val ac: AccountController,
    private val avatarLoader: AvatarLoader,
    diffCallback: DiffUtil.ItemCallback<LibraryFileVersionEntry>,
    private val versionClickListener: Consumer<Int>,
    private val personClickListener: Consumer<Person>
) : ListAdapter<LibraryFileVersionEntry, LibraryMenuViewHolder>(diffCallback)
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryMenuViewHolder
    {
        val bindingItem = ItemLibraryMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each new holder receives the same listeners, so a listener must work out which row was
        // clicked from the value it is given.
        return LibraryMenuViewHolder(bindingItem, ac, avatarLoader, versionClickListener, personClickListener)
    }

    override fun onBindViewHolder(holder: LibraryMenuViewHolder, position: Int)
    {
        // The author's name is resolved for this accountKey on every bind.
        holder.bind(accountKey, getItem(position))
    }
}
