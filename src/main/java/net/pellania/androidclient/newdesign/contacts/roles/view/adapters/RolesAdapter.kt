/*
 * Supplies the rows of a roles list. Each row is a ContactsPersonViewHolder built on an inflated
 * VhContactsPersonBinding, and the adapter only passes along the listeners, image provider and
 * avatar loader it was given.
 */
package net.pellania.androidclient.newdesign.contacts.roles.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonViewHolder
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.ItemClickListener

class RolesAdapter(
    private val itemClickListener: ItemClickListener<AbstractContactsEntry>,
    private val menuItemClickListener: ItemClickListener<ContactsPersonEntry>,
    private val imageProvider: ImageProvider,
    private val avatarLoader: AvatarLoader
) : AdapterBaseNd<ContactsPersonEntry>() {
    /**
     * Every view type gets the same holder. The row is inflated against parent but not attached,
     * so the parent's layout params apply. Row clicks go in the second argument and menu clicks in
     * the last.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ContactsPersonEntry> {
        return ContactsPersonViewHolder(
            VhContactsPersonBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            itemClickListener,
            imageProvider,
            avatarLoader,
            menuItemClickListener
        )
    }
}
