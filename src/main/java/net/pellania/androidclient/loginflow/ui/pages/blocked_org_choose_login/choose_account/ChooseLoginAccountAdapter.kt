/*
 * Shows saved organization accounts in a RecyclerView. Organization entries get a full row, and
 * every other entry gets a static add-account row. Tapping a row passes the entry's userId to the
 * login callback. The remove button passes the whole entry to the remove callback, and tapping the
 * add row calls the add-account callback. Which badge, button or spinner a row shows depends on
 * each entry's active, sign-out-enabled and signing-out flags.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.choose_account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.ItemHolderAccountAddNewBinding
import net.pellania.androidclient.databinding.ItemHolderAccountBinding
import net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.OrganizationEntry
import net.pellania.androidclient.ui.view.BaseViewHolder

class ChooseLoginAccountAdapter(
    private val startUserLoginListener: (Int) -> Unit,
    private val addAccountListener: () -> Unit,
    private val removeAccountListener: (OrganizationEntry.Organization) -> Unit
) :
    ListAdapter<OrganizationEntry, BaseViewHolder<in OrganizationEntry>>(
        object : DiffUtil.ItemCallback<OrganizationEntry>() {
            /**
             * Both checks use equals, so an entry whose fields change counts as a different item
             * (removed and inserted) rather than the same item updated in place.
             */
            override fun areItemsTheSame(
                oldItem: OrganizationEntry,
                newItem: OrganizationEntry
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: OrganizationEntry,
                newItem: OrganizationEntry
            ): Boolean {
                return oldItem == newItem
            }
        }
    ) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OrganizationEntry> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val item: BaseViewHolder<OrganizationEntry>

        // View type 1 comes from getItemViewType for Organization entries; any other value builds
        // the add-account row.
        if (viewType == 1) {
            val binding = ItemHolderAccountBinding.inflate(layoutInflater, parent, false)
            item = OrganizationViewHolder(binding)
        } else {
            val addItemBinding =
                ItemHolderAccountAddNewBinding.inflate(layoutInflater, parent, false)
            val view = addItemBinding.root
            view.setOnClickListener {
                addAccountListener.invoke()
            }

            // The anonymous holder adds no bind logic, and onBindViewHolder skips it anyway.
            item = object : BaseViewHolder<OrganizationEntry>(view) {}
        }

        return item
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is OrganizationEntry.Organization) 1 else 0
    }


    override fun onBindViewHolder(
        holder: BaseViewHolder<in OrganizationEntry>,
        position: Int
    ) {
        // The safe cast lets add-account holders pass through unbound. The cast to Organization
        // below holds because only Organization entries get the view type that creates an
        // OrganizationViewHolder.
        val organizationViewHolder = holder as? OrganizationViewHolder
        organizationViewHolder?.run {
            val item = getItem(position) as OrganizationEntry.Organization
            bind(item)
        }
    }

    private inner class OrganizationViewHolder(
        private val binding: ItemHolderAccountBinding
    ) : BaseViewHolder<OrganizationEntry>(binding.root) {

        override fun bind(entry: OrganizationEntry) {
            super.bind(entry)

            if (entry !is OrganizationEntry.Organization)
                return

            // The active mark and the remove button never show together, because one needs
            // sign-out disabled and the other needs it enabled. For example, an active user with
            // sign-out enabled who is not signing out shows only remove, and any entry that is
            // signing out shows only the progress bar.
            binding.active.visibility = if (entry.isActiveUser && !entry.isSignoutEnabled && !entry.isSigningOut)
                View.VISIBLE
            else
                View.GONE

            binding.remove.visibility = if (entry.isSignoutEnabled && !entry.isSigningOut)
                View.VISIBLE
            else
                View.GONE

            binding.progressBar.visibility = if (entry.isSigningOut)
                View.VISIBLE else
                View.GONE

            // Listeners are set on every bind because a recycled holder would otherwise keep
            // callbacks tied to an earlier entry.
            itemView.setOnClickListener {
                startUserLoginListener(entry.userId)
            }

            binding.remove.setOnClickListener {
                removeAccountListener(entry)
            }

            // Falls back to the app logo when the organization has no logo URL
            entry.logoUrl?.let { logoUrl ->
                Glide
                    .with(binding.ivOrg)
                    .load(logoUrl)
                    .placeholder(R.drawable.app_logo)
                    .into(binding.ivOrg)
            } ?: Glide
                .with(binding.ivOrg)
                .load(R.drawable.app_logo)
                .into(binding.ivOrg)

            binding.orgName.text = entry.organizationName
            binding.itemAccountEmail.text = entry.email
            // An empty email hides its line rather than leaving a blank gap.
            binding.itemAccountEmail.visibility = if (entry.email.isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        }
    }

}
