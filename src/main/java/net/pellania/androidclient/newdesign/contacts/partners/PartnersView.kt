/*
 * Shows contact entries of four kinds (company, letter, person, partner) in a RecyclerView, acting
 * both as the list's adapter and as the delegate that receives lists from the contacts contract.
 * On construction it attaches itself to the given RecyclerView. showContacts hands a copy of each
 * new list to an AsyncListDiffer, which works out the changes and notifies this adapter. Item
 * count, view type and bound data are all read from the differ's current list, so they match the
 * snapshot it last applied. Each view type is the ordinal of the entry's Type, and holders pass
 * clicks to the parent view or to the three company callbacks.
 */
package net.pellania.androidclient.newdesign.contacts.partners

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.databinding.VhContactsCompanyBinding
import net.pellania.androidclient.databinding.VhContactsLetterBinding
import net.pellania.androidclient.databinding.VhContactsPartnerBinding
import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.contacts_list_diff_utils.ContactsListDiffUtilsCallback
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsCompanyViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsLetterViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPartnerViewHolder
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonItemDecoration
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonViewHolder
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.ItemClickListener

@LogScreenViewParam(screenView = "Business Partners")
class PartnersView(recyclerView: RecyclerView,
                   private val mParentView: ContactsContract.View,
                   private val mImageProvider: ImageProvider,
                   private val avatarLoader: AvatarLoader,
                   private val activity: Activity,
                   private val doOnAddPeople: (ContactsCompanyEntry) -> Unit,
                   private val doOnEditName: (ContactsCompanyEntry) -> Unit,
                   private val doOnTransferControl: (ContactsCompanyEntry) -> Unit) : AdapterBaseNd<AbstractContactsEntry>(),
    ContactsContract.ViewDelegate {

    /**
     * Holds the displayed list. Diffing uses ContactsListDiffUtilsCallback, and update
     * notifications go to this adapter.
     */
    private val mContactsListDiffer = AsyncListDiffer<AbstractContactsEntry>(this, ContactsListDiffUtilsCallback())

    /**
     * Wiring happens here, so constructing the view is enough to set up the RecyclerView. Building
     * a second instance on the same RecyclerView adds another decoration and replaces the adapter.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this
        recyclerView.addItemDecoration(ContactsPersonItemDecoration())
    }

    /**
     * Maps the viewType produced by getItemViewType back to an entry Type. Any value that is not
     * one of the four handled ordinals throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AbstractContactsEntry> {
        return when (viewType) {
            AbstractContactsEntry.Type.Company.ordinal -> {
                val view = VhContactsCompanyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The parent view must implement ItemClickListener, or this cast fails when the
                // first company row is created. Company holders also receive the add-people,
                // edit-name and transfer-control callbacks passed to the constructor.
                return ContactsCompanyViewHolder(view,
                    mParentView as ItemClickListener<AbstractContactsEntry>,
                    activity, doOnAddPeople, doOnEditName, doOnTransferControl) as BaseViewHolder<AbstractContactsEntry>
            }

            AbstractContactsEntry.Type.Letter.ordinal -> {
                val view = VhContactsLetterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ContactsLetterViewHolder(view) as BaseViewHolder<AbstractContactsEntry>
            }

            AbstractContactsEntry.Type.Person.ordinal -> {
                val view = VhContactsPersonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Person holders get the image provider and avatar loader so they can load
                // avatars.
                return ContactsPersonViewHolder(view, mParentView as ItemClickListener<AbstractContactsEntry>, mImageProvider, avatarLoader) as BaseViewHolder<AbstractContactsEntry>
            }

            AbstractContactsEntry.Type.Partner.ordinal -> {
                val view = VhContactsPartnerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The parent view must implement both ItemClickListener and PartnerActionListener,
                // or creating a partner row throws ClassCastException.
                return ContactsPartnerViewHolder(view, mParentView as ItemClickListener<AbstractContactsEntry>, mParentView as PartnerActionListener, mImageProvider, avatarLoader) as BaseViewHolder<AbstractContactsEntry>
            }

            else ->
                throw IllegalArgumentException("Unknown entry type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<AbstractContactsEntry>, position: Int) {
        // The position indexes the same current list that getItemCount sizes, so binding never
        // reads a stale list.
        holder.bind(mContactsListDiffer.currentList[position])
    }

    override fun getItemCount(): Int {
        return mContactsListDiffer.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a Letter entry yields Type.Letter.ordinal, which selects the Letter branch
        // in onCreateViewHolder.
        return mContactsListDiffer.currentList[position].type.ordinal
    }

    override fun showContacts(contactsEntriesList: List<AbstractContactsEntry>) {
        // toList makes a fresh list, so later changes the caller makes to its own list do not
        // alter the snapshot the differ is comparing.
        mContactsListDiffer.submitList(contactsEntriesList.toList())
    }

    override fun configure(contactsViewState: Int) {
        // Nothing to do here.
    }
}
