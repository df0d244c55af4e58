/*
 * Draws one version row: the author's avatar and name, the version number and the date. The two
 * click listeners are set once in init and read the person and version saved by the latest bind,
 * so recycled rows report their current entry.
 */
package net.pellania.androidclient.newdesign.library.library_file_menu

import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.ItemLibraryMenuBinding
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileVersionEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.Consumer
import net.pellania.common.core.account.AccountKey

class LibraryMenuViewHolder(
    private val binding: ItemLibraryMenuBinding,
    private val ac: AccountController,
    private val avatarLoader: AvatarLoader,
    private val versionClickListener: Consumer<Int>,
    private val personClickListener: Consumer<Person>
    ) : RecyclerView.ViewHolder(binding.root)
{

    /**
     * Null until the first bind, so an avatar click before that is ignored.
     */
    private var person: Person? = null
    /**
     * Defaults to 1, so a version click before any bind reports version 1.
     */
    private var currentVersion: Int = 1

    init {
        binding.versionAvatarImageView.setOnClickListener {
            person?.let { person -> personClickListener.accept(person) }
        }
        binding.versionButton.setOnClickListener {
            versionClickListener.accept(currentVersion)
        }
    }

    /**
     * Overwrites every field and view for the new entry, so nothing from a recycled row's earlier
     * entry is left behind.
     */
    fun bind(accountKey: AccountKey, entry: LibraryFileVersionEntry) {

        this.person = entry.person
        this.currentVersion = entry.version

        avatarLoader.loadPersonAvatar(binding.versionAvatarImageView, entry.person)
        // The name shown depends on accountKey and the account controller, not on the person
        // alone.
        binding.versionAuthorTextView.text = entry.person.name(accountKey, ac)
        binding.versionIdTextView.text = entry.version.toString()
        binding.versionDateTextView.text = entry.date

    }
}
