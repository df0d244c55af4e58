/*
 * Renders one person or role row in the contacts list in one of three modes, chosen by the
 * constructor that builds it: plain, with a menu icon, or selectable with a radio button or
 * checkbox. Click handlers are installed once in the constructor and read mEntry when they fire,
 * so they follow the entry that the latest bind stored. Bind sets the name, with a bold title and
 * member count for roles, plus the department line, admin badge, avatar and a left indent based on
 * department depth. A selection change is reported through a callback as the entry id and the new
 * checked state, and a pending avatar load is cancelled on detach.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.setCheckedSafely
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.view.TrimmedTextView
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.resources.R

class ContactsPersonViewHolder : BaseViewHolder<ContactsPersonEntry>{

    companion object {
        /**
         * Resolved once, when the companion is initialised, and used as the indent step for each
         * department level.
         */
        private val LEFT_MARGIN = ResourceUtils.dimension(R.dimen.dp_10)
    }

    val binding: VhContactsPersonBinding
    private val itemClickListener: ItemClickListener<AbstractContactsEntry>?
    private val imageProvider: ImageProvider
    private val avatarLoader: AvatarLoader
    private val mPersonAvatarIv: ImageView = itemView.findViewById(net.pellania.androidclient.R.id.contacts_person_avatar_iv)
    private val mPersonNameTv: TrimmedTextView = itemView.findViewById(net.pellania.androidclient.R.id.contacts_person_name_tv)
    private val mPersonDepartmentTv: TextView = itemView.findViewById(net.pellania.androidclient.R.id.contacts_person_department_tv)
    private val mPersonIsAdminTv: TextView = itemView.findViewById(net.pellania.androidclient.R.id.contacts_person_is_admin_tv)
    private val mMenuButton: View = itemView.findViewById(net.pellania.androidclient.R.id.contacts_person_menu)
    private val mCheckBox: AppCompatCheckBox = itemView.findViewById(net.pellania.androidclient.R.id.item_contacts_person_check_box)
    private val mRadioButton: AppCompatRadioButton = itemView.findViewById(net.pellania.androidclient.R.id.item_contacts_person_radio_button)
    /**
     * Shared by the radio button and the checkbox. It reads mEntry when it fires, so it reports
     * the id of the entry currently bound, and it does nothing if no select callback was supplied.
     */
    private val mOnCheckedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        mSelectClickListener?.invoke(mEntry.id, isChecked)
    }
    /**
     * Stays null unless the menu constructor is used; while it is null, tapping the menu icon does
     * nothing.
     */
    private var mMenuClickListener: ItemClickListener<ContactsPersonEntry>? = null
    /**
     * Set only by the selecting constructor, where mIsSingleSelected then chooses the radio button
     * over the checkbox.
     */
    private var mIsSelectable = false
    private var mIsSingleSelected = false

    private var mSelectClickListener: ((Int, Boolean) -> Unit)? = null

    /**
     * Создание ViewHolder-а для списка участников
     * @param itemClickListener - хендлер клика по элементу
     * @param imageProvider - поставщик аватар
     */
    constructor(
        binding: VhContactsPersonBinding,
        itemClickListener: ItemClickListener<AbstractContactsEntry>?,
        imageProvider: ImageProvider,
        avatarLoader: AvatarLoader
    ) : super(binding.root) {
        this.binding = binding
        this.itemClickListener = itemClickListener
        this.imageProvider = imageProvider
        this.avatarLoader = avatarLoader

        // Installed once here rather than in bind. The lambdas read mEntry at click time, so they
        // act on the entry from the latest bind.
        mMenuButton.setOnClickListener {
            mMenuClickListener?.onItemClicked(mEntry)
        }

        itemView.setOnClickListener {
            itemClickListener?.onItemClicked(mEntry)
        }
    }


    /**
     * Создание ViewHolder-а для списка участников
     * с иконкой меню
     * @param itemClickListener - хендлер клика по элементу
     * @param imageProvider - поставщик аватар
     * @param menuClickListener - хендлер клика на иконку меню
     */
    constructor(
        binding: VhContactsPersonBinding,
        itemClickListener: ItemClickListener<AbstractContactsEntry>,
        imageProvider: ImageProvider,
        avatarLoader: AvatarLoader,
        menuClickListener: ItemClickListener<ContactsPersonEntry>
    ) : this(binding, itemClickListener, imageProvider, avatarLoader) {
        // Runs after the delegated constructor has installed the menu click handler. The handler
        // still picks up this listener because it reads the field at click time.
        mMenuClickListener = menuClickListener
    }

    /**
     * Создание ViewHolder-а с возможностью выбирать участников
     * @param itemClickListener - хендлер клика по элементу
     * @param imageProvider - поставщик аватар
     * @param selectClickListener - хендлер клика по чекбоксу
     */
    constructor(
        binding: VhContactsPersonBinding,
        itemClickListener: ItemClickListener<AbstractContactsEntry>,
        imageProvider: ImageProvider,
        isSingleSelect: Boolean,
        avatarLoader: AvatarLoader,
        selectClickListener: ((Int, Boolean) -> Unit)
    ) : this(binding, itemClickListener, imageProvider, avatarLoader) {
        mIsSelectable = true
        mIsSingleSelected = isSingleSelect
        mSelectClickListener = selectClickListener
    }

    override fun bind(entry: ContactsPersonEntry) {
        super.bind(entry)

        // A non-selectable row hides both controls. A selectable row shows exactly one: the radio
        // button for single selection and the checkbox otherwise.
        mRadioButton.visibility = if (mIsSelectable && mIsSingleSelected) View.VISIBLE else View.GONE
        mCheckBox.visibility = if (mIsSelectable && !mIsSingleSelected) View.VISIBLE else View.GONE

        // Only the visible control is synced to entry.isSelected. The helper is given
        // mOnCheckedListener, which forwards checked changes to mSelectClickListener.
        if (mIsSelectable && mIsSingleSelected) {
            mRadioButton.setCheckedSafely(mEntry.isSelected, mOnCheckedListener)
        }

        if (mIsSelectable && !mIsSingleSelected) {
            mCheckBox.setCheckedSafely(mEntry.isSelected, mOnCheckedListener)
        }

        // For a role named "Editors" with membersCount 3, the row shows "Editors" in bold primary
        // colour followed by " (3)" in the text_h0 colour. The two parts go to the TrimmedTextView
        // separately.
        if (entry.isRole) {
            val roleTextBuilder = SpannableStringBuilder(entry.name)
                .apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        this.length,
                        Spanned.SPAN_COMPOSING
                    )
                    setSpan(
                        ForegroundColorSpan(ResourceUtils.getColor(R.color.text_primary)),
                        0,
                        this.length,
                        Spanned.SPAN_COMPOSING
                    )
                }

            val roleCountSpannable = SpannableString(" (${entry.membersCount})")
                .apply {
                    setSpan(
                        ForegroundColorSpan(ResourceUtils.getColor(R.color.text_h0)),
                        0,
                        this.length,
                        Spanned.SPAN_COMPOSING
                    )
                }

            mPersonNameTv.setText(roleTextBuilder, roleCountSpannable)
        }
        else {
            mPersonNameTv.setText(entry.name)
        }

        // The menu icon appears only for role rows in non-selectable lists.
        mMenuButton.visibility = if (entry.isRole && !mIsSelectable) View.VISIBLE else View.GONE

        // The line is shown only when departmentName is non-empty, and in that case it displays
        // departmentName.
        if (entry.departmentName.isNotEmpty()) {
            mPersonDepartmentTv.visibility = View.VISIBLE
            mPersonDepartmentTv.setText(if (entry.departmentName.isNotEmpty()) entry.departmentName else entry.positionName)
        }
        else {
            mPersonDepartmentTv.visibility = View.GONE
        }

        mPersonIsAdminTv.visibility = if (entry.isAdmin) View.VISIBLE else View.GONE

        avatarLoader.loadPersonAvatar(mPersonAvatarIv, entry.person)

        // The left padding grows by LEFT_MARGIN for each level below the first: depth 1 gives
        // dp_16, and depth 3 gives dp_16 plus twice dp_10. It is reset on every bind so a recycled
        // view takes the current depth, while the top, right and bottom padding are kept.
        itemView.setPadding(
            ResourceUtils.dimension(R.dimen.dp_16) + LEFT_MARGIN * (entry.departmentDepth - 1),
            itemView.paddingTop,
            itemView.paddingRight,
            itemView.paddingBottom
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any avatar load still pending for this ImageView once the row is detached.
        imageProvider.cancelRequest(mPersonAvatarIv)
    }
}
