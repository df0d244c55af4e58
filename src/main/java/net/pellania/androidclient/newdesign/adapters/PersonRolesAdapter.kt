/*
 * Lists a person's roles as chips, one per Person in roles, and reports the tapped role's id.
 * Assigning roles redraws the whole list, and a null list shows nothing. Each holder styles its
 * chip once when it is created, and bind then changes only the icon colour and the text.
 */
package net.pellania.androidclient.newdesign.adapters

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import net.pellania.androidclient.R
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer

class PersonRolesAdapter(private val onClickListener: Consumer<Int>) : RecyclerView.Adapter<PersonRolesAdapter.RoleViewHolder>() {

    var roles: List<Person>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_role, parent, false)
        return RoleViewHolder(view, onClickListener)
    }

    override fun onBindViewHolder(holder: RoleViewHolder, position: Int) {
        roles?.let { holder.bind(it[position]) }
    }

    override fun getItemCount(): Int = roles?.size ?: 0


    class RoleViewHolder(val v: View, private val onClickListener: Consumer<Int>) : RecyclerView.ViewHolder(v) {

        /**
         * -1 marks an unbound holder, whose taps are ignored by the click listener.
         */
        private var roleId: Int = -1
        /**
         * Styling runs once per holder. The lookup is nullable, so a layout without cRole gets no
         * chip and bind skips it.
         */
        private val chip: Chip? = v.findViewById<Chip?>(R.id.cRole)?.apply {
            isCloseIconVisible = false
            shapeAppearanceModel = shapeAppearanceModel
                .withCornerSize(ResourceUtils.dimensionF(net.pellania.resources.R.dimen.corner_24))
                .toBuilder()
                .build()
            maxLines = 1
            (chipDrawable as ChipDrawable).setChipBackgroundColorResource(net.pellania.resources.R.color.kb_bg_link)
        }

        init {
            v.setOnClickListener { if (roleId != -1) onClickListener.accept(roleId) }
        }

        fun bind(role: Person) {
            roleId = role.id
            chip?.apply {
                chipIcon = getRoleDrawable(role.getAvatarColor())
                // lastName is cut at the end with an ellipsis to fit role_chip_max_length pixels,
                // measured with the chip's own paint.
                text = TextUtils.ellipsize(role.lastName, paint, ResourceUtils.dimensionF(net.pellania.resources.R.dimen.role_chip_max_length), TextUtils.TruncateAt.END)
            }
        }

        private fun getRoleDrawable(avatarColor: Int): Drawable? {
            // A null drawable leaves the chip with no icon.
            return ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_role_rounded)?.let { addTint(it, avatarColor) }

        }

        private fun addTint(drawable: Drawable, color: Int): Drawable {
            // MULTIPLY scales each colour channel, so white parts of the icon take the avatar
            // colour and dark parts stay dark. The drawable passed in is changed and the same
            // object is returned.
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            return drawable
        }
    }
}
