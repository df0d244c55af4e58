/*
 * Shows contact entries in a RecyclerView, acting both as its adapter and as the delegate that the
 * parent view calls. showContacts passes a copy of each list to an AsyncListDiffer. The differ
 * compares the copy with its current list using ContactsListDiffUtilsCallback and dispatches the
 * row changes to this adapter. Every adapter method reads the differ's currentList. Each entry's
 * Type ordinal serves as its view type and selects the binding and holder to create.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.databinding.VhContactsAddTeammateBinding
import net.pellania.androidclient.databinding.VhContactsCompanyBigBinding
import net.pellania.androidclient.databinding.VhContactsDepartmentBinding
import net.pellania.androidclient.databinding.VhContactsLetterBinding
import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.contacts_list_diff_utils.ContactsListDiffUtilsCallback
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.view_holders.AddTeammateViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsCompanyBigViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsDepartmentViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsLetterViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonViewHolder
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader

@LogScreenViewParam(
    screenView = "Members"
)
class CoworkersView(
    recyclerView: RecyclerView,
    private val mParentView: ContactsContract.View,
    private val mImageProvider: ImageProvider,
    private val avatarLoader: AvatarLoader
) : AdapterBaseNd<AbstractContactsEntry>(), ContactsContract.ViewDelegate {

    /**
     * Because the differ is given this adapter, it notifies it itself of inserted, removed, moved
     * and changed rows.
     */
    private val mContactsListDiffer = AsyncListDiffer(this, ContactsListDiffUtilsCallback())

    /**
     * Construction gives the RecyclerView a vertical linear layout and sets this class as its
     * adapter, so callers need no further setup.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this
    }

    override fun showContacts(contactsEntriesList: List<AbstractContactsEntry>) {
        // The copy matters because AsyncListDiffer ignores a resubmitted instance that is
        // identical to its current list and expects a submitted list not to change. Without it, a
        // caller that mutates one list and sends it again would see no update.
        mContactsListDiffer.submitList(contactsEntriesList.toList())
    }

    /**
     * Every state uses the same layout, so there is nothing to adjust.
     */
    override fun configure(contactsViewState: Int) {
        //NOP
    }

    /**
     * Department, person and add-teammate holders receive mParentView, while company and letter
     * holders only get their binding. The result is cast to the common holder type that
     * onBindViewHolder binds through.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AbstractContactsEntry> {
        return when (viewType) {
            AbstractContactsEntry.Type.CompanyBig.ordinal -> {
                val binding = VhContactsCompanyBigBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ContactsCompanyBigViewHolder(binding)
            }
            AbstractContactsEntry.Type.Letter.ordinal -> {
                val binding = VhContactsLetterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ContactsLetterViewHolder(binding)
            }
            AbstractContactsEntry.Type.Department.ordinal -> {
                val binding = VhContactsDepartmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ContactsDepartmentViewHolder(binding, mParentView)
            }
            AbstractContactsEntry.Type.Person.ordinal -> {
                val binding = VhContactsPersonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ContactsPersonViewHolder(binding, mParentView, mImageProvider, avatarLoader)
            }
            AbstractContactsEntry.Type.AddTeammate.ordinal -> {
                val binding = VhContactsAddTeammateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AddTeammateViewHolder(binding, mParentView)
            }
            else -> throw IllegalArgumentException("Unknown entry type: $viewType")
        } as BaseViewHolder<AbstractContactsEntry>
    }

    /**
     * Positions index the differ's currentList, which changes only when the differ dispatches an
     * update. Binding, view type and count therefore agree.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<AbstractContactsEntry>, position: Int) {
        holder.bind(mContactsListDiffer.currentList[position])
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the ordinal, which must match the branches in onCreateViewHolder.
        return mContactsListDiffer.currentList[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return mContactsListDiffer.currentList.size
    }
}
