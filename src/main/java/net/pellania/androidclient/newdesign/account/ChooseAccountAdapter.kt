/*
 * Lists the account chooser's rows as a RecyclerView ListAdapter, with one row per account plus an
 * add-account row. getItemViewType maps each entry subtype to a view type, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder hands the item to that holder's bind. Each
 * holder sends clicks to onClick, which picks one of the three constructor callbacks by view id.
 * After the next layout, both holders shift their end-side view with updateRightMargin.
 */
package net.pellania.androidclient.newdesign.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import kotlin.jvm.functions.Function1
import net.pellania.androidclient.databinding.ItemChooseAccountAddBinding
import net.pellania.androidclient.databinding.ItemChooseAccountBinding
import net.pellania.androidclient.newdesign.account.ChooseAccountEntry.Account
import net.pellania.androidclient.newdesign.account.ChooseAccountEntry.AddAccount
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * The caller-supplied diffCallback decides how ListAdapter matches and compares entries when a new
 * list is submitted.
 */
internal class ChooseAccountAdapter(
    val avatarLoader: AvatarLoader,
    val dismissClickListener: Function1<Unit, Unit>,
    val addAccountClickListener: Function1<Unit, Unit>,
    val chooseAccountClickListener: Function1<AccountKey, Unit>,
    diffCallback: DiffUtil.ItemCallback<ChooseAccountEntry>
) : ListAdapter<ChooseAccountEntry, ChooseAccountAdapter.ChooseAccountViewHolder<ChooseAccountEntry>>(
    diffCallback
) {

    companion object {
        /**
         * These constants must match in getItemViewType and onCreateViewHolder, or rows get the
         * wrong holder or throw.
         */
        const val VIEW_TYPE_ADD = 1
        const val VIEW_TYPE_ACCOUNT = 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChooseAccountViewHolder<ChooseAccountEntry> {
        return when (viewType) {
            VIEW_TYPE_ADD -> {
                val itemBinding = ItemChooseAccountAddBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // This cast only widens the holder's type argument. bind receives an AddAccount
                // only because getItemViewType returns VIEW_TYPE_ADD for AddAccount alone.
                AddAccountViewHolder(itemBinding) as ChooseAccountViewHolder<ChooseAccountEntry>
            }
            VIEW_TYPE_ACCOUNT -> {
                val itemBinding = ItemChooseAccountBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AccountViewHolder(itemBinding) as ChooseAccountViewHolder<ChooseAccountEntry>
            }
            else -> throw IllegalStateException("Unknown view type.")
        }
    }

    override fun onBindViewHolder(holder: ChooseAccountViewHolder<ChooseAccountEntry>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, because it covers every subtype of the sealed class. A new
        // entry subtype will not compile until it is given a view type here.
        return when (getItem(position)) {
            is AddAccount -> VIEW_TYPE_ADD
            is Account -> VIEW_TYPE_ACCOUNT
        }
    }

    /**
     * The end margin is set so that the view's centre lies an eighth of the row width from the end
     * edge. For example, an 800 px row with a 48 px view gives 800/8 - 48/2 = 76. The margin goes
     * negative when the view is wider than a quarter of the row.
     */
    private fun updateRightMargin(
        itemView: View,
        view: View
    ) {
        // Widths are zero until layout, so the calculation waits for the next pre-draw, which runs
        // once.
        itemView.doOnPreDraw {
            // The parent layout must supply MarginLayoutParams; otherwise this cast throws
            // ClassCastException.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val endMargin = itemView.width / 8 - view.width / 2
            params.setMargins(params.leftMargin, params.topMargin, endMargin, params.bottomMargin)
            view.layoutParams = params
        }
    }

    abstract class ChooseAccountViewHolder<T : ChooseAccountEntry>(view: View) :
        BaseViewHolder<T>(view)

    internal inner class AccountViewHolder(private val itemBinding: ItemChooseAccountBinding) :
        ChooseAccountViewHolder<Account>(itemBinding.root), View.OnClickListener {

        //region ============================================= OVERRIDES ===================================================
        override fun bind(entry: Account) {
            super.bind(entry)
            with(itemView) {
                // Both branches set the marker, background and text colour, so a recycled row
                // keeps none of the previous entry's styling.
                if (entry.isCurrentUser) {
                    itemBinding.active.visibility = View.VISIBLE
                    itemBinding.orgName.setBackgroundResource(R.drawable.bg_choose_account_active)
                    itemBinding.orgName.setTextColor(ResourceUtils.getColor(R.color.text_primary))
                } else {
                    itemBinding.active.visibility = View.GONE
                    itemBinding.orgName.setBackgroundResource(R.drawable.bg_choose_account)
                    itemBinding.orgName.setTextColor(ResourceUtils.getColor(R.color.text_h3))
                }
                itemBinding.orgName.text = entry.organizationName
                // An entry without a person gets a gray placeholder icon on a bg_primary active
                // background; otherwise avatarLoader loads the person's avatar.
                if (entry.person == null) {
                    itemBinding.avatar.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_person_gray))
                    itemBinding.avatar.background =
                        AvatarLoader.getActivePersonBackground(ResourceUtils.getColor(R.color.bg_primary))
                } else {
                    avatarLoader.loadPersonAvatar(itemBinding.avatar, entry.person)
                }
                // The container and the whole row share onClick, which tells them apart by view
                // id.
                itemBinding.container.setOnClickListener(this@AccountViewHolder)
                itemView.setOnClickListener(this@AccountViewHolder)
                // The width is only known at pre-draw, so the organization name is capped then at
                // 75% of the row width, for example 600 px in an 800 px row.
                itemBinding.orgName.doOnPreDraw {
                    itemBinding.orgName.maxWidth = (itemView.width * 0.75).toInt()
                }
                updateRightMargin(this, itemBinding.avatar)
            }
        }

        override fun onClick(v: View) {
            when (v.id) {
                net.pellania.androidclient.R.id.container -> {
                    // If no entry is held, the click returns without calling the listener.
                    chooseAccountClickListener.invoke(mEntry?.id ?: return)
                }
                // A click on the content view dismisses the chooser; clicks on views with any
                // other id are ignored.
                net.pellania.androidclient.R.id.content -> {
                    dismissClickListener.invoke(Unit)
                }
            }
        }
        //endregion
    }

    internal inner class AddAccountViewHolder(private val itemBinding: ItemChooseAccountAddBinding) :
        ChooseAccountViewHolder<AddAccount>(itemBinding.root), View.OnClickListener {

        //region ============================================= OVERRIDES ===================================================
        override fun bind(entry: AddAccount) {
            super.bind(entry)
            with(itemView) {
                // As in AccountViewHolder, clicks are routed through onClick by id, and the button
                // gets the end margin.
                itemBinding.containerAdd.setOnClickListener(this@AddAccountViewHolder)
                itemView.setOnClickListener(this@AddAccountViewHolder)
                updateRightMargin(this, itemBinding.button)
            }
        }

        override fun onClick(v: View) {
            when (v.id) {
                net.pellania.androidclient.R.id.containerAdd -> {
                    addAccountClickListener.invoke(Unit)
                }
                // A click on mainAdd dismisses the chooser instead of starting account creation.
                net.pellania.androidclient.R.id.mainAdd -> {
                    dismissClickListener.invoke(Unit)
                }
            }
        }
        //endregion
    }
}
