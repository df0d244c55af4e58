/*
 * A bottom sheet dialog shows an optional title, an optional description and a list of buttons,
 * and reports the id of the tapped button back to a caller. show registers a fragment result
 * listener on the target fragment's parent FragmentManager under the request key. It then packs
 * the title, description, buttons and key into the arguments and shows the sheet in that same
 * manager. onViewCreated reads those arguments and fills a RecyclerView through ButtonsAdapter. A
 * click posts a result Bundle under the key and dismisses the sheet, and the listener passes the
 * unpacked id on to the caller's Consumer.
 */
package net.pellania.androidclient.newdesign.task_menu

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.databinding.ButtonsBottomSheetBinding
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer
import net.pellania.resources.R

class ButtonsBottomSheetFragment : BottomSheetDialogFragment()
{
    private lateinit var binding: ButtonsBottomSheetBinding

    /**
     * One button entry that must fit in the arguments Bundle, which is why it is Parcelable. A
     * nonzero textRes wins over text, and iconRes 0 means no icon.
     */
    data class BottomSheetButton @JvmOverloads constructor(
        val id: Int,
        @StringRes val textRes: Int = 0,
        val text: String? = null,
        @DrawableRes val iconRes: Int = 0
    ) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them (id, textRes, text,
         * iconRes). Changing one order without the other shifts every value after the change.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(textRes)
            parcel.writeString(text)
            parcel.writeInt(iconRes)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion object is named CREATOR so that Android finds the static CREATOR field it
         * needs to rebuild the list from the Bundle.
         */
        companion object CREATOR : Parcelable.Creator<BottomSheetButton> {
            override fun createFromParcel(parcel: Parcel): BottomSheetButton {
                return BottomSheetButton(parcel)
            }

            override fun newArray(size: Int): Array<BottomSheetButton?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the rounded theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.RoundCornersBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonsBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()

        // A null title collapses the view with GONE so it leaves no blank gap; the description
        // below is handled the same way.
        val title = args.getString(ARG_TITLE, null)
        binding.titleTextView.visibility = if (title != null) View.VISIBLE else View.GONE
        binding.titleTextView.text = title

        val desc = args.getString(ARG_DESCRIPTION, null)
        binding.descriptionTextView.visibility = if (desc != null) View.VISIBLE else View.GONE
        binding.descriptionTextView.text = desc

        // The Consumer receives the button id. The result goes out under the key that show stored
        // as ARG_UID, so the listener registered there fires, and dismissing right after means one
        // tap gives one result.
        val adapter = ButtonsAdapter {
            val result = Bundle()
            result.putInt(RESULT_ID, it)
            parentFragmentManager.setFragmentResult(requireArguments().getString(ARG_UID, ""), result)
            dismiss()
        }

        binding.buttonsRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.buttonsRecyclerView.adapter = adapter
        adapter.submitList(unpackButtons())
    }

    private fun unpackButtons(): List<BottomSheetButton> {
        // Missing buttons give an empty list, and the sheet then shows only its title and
        // description.
        return requireArguments().getParcelableArrayList<BottomSheetButton>(ARG_BUTTONS) ?: emptyList()
    }

    /**
     * Both callbacks compare only id. An entry whose text or icon changed but whose id stayed the
     * same counts as unchanged and is not rebound.
     */
    private class ButtonsAdapter(private val clickListener: Consumer<Int>) : ListAdapter<BottomSheetButton, ButtonsViewHolder>(object : DiffUtil.ItemCallback<BottomSheetButton>() {
        override fun areItemsTheSame(oldItem: BottomSheetButton, newItem: BottomSheetButton): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: BottomSheetButton, newItem: BottomSheetButton): Boolean = oldItem.id == newItem.id
    }) {
        init {
            // Stable ids make itemId equal to the button id, which the holder's click handler
            // reports. Ids should therefore be unique within one list.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getItem(position).id.toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonsViewHolder {
            return ButtonsViewHolder.create(parent, clickListener)
        }

        override fun onBindViewHolder(holder: ButtonsViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    private class ButtonsViewHolder private constructor(view: View, clickListener: Consumer<Int>) : RecyclerView.ViewHolder(view) {
        companion object {
            fun create(parent: ViewGroup, clickListener: Consumer<Int>): ButtonsViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(net.pellania.androidclient.R.layout.bottom_sheet_button_item, parent, false)
                return ButtonsViewHolder(view, clickListener)
            }
        }

        private val button = itemView.findViewById<Button>(net.pellania.androidclient.R.id.bottomSheetButton)
        private val icon = itemView.findViewById<ImageView>(net.pellania.androidclient.R.id.bottomSheetIcon)

        fun bind(entry: BottomSheetButton) {
            // For example, textRes = 0 with text = "Delete" shows "Delete", while any nonzero
            // textRes ignores text.
            if (entry.textRes != 0) {
                button.setText(entry.textRes)
            } else {
                button.text = entry.text
            }
            // The drawable is cleared to null when iconRes is 0, so a recycled holder does not
            // keep the previous entry's icon.
            icon.setImageDrawable(if(entry.iconRes != 0) ResourceUtils.getDrawable(entry.iconRes) else null)
        }

        init {
            button.setOnClickListener {
                // itemId comes from getItemId, so this reports BottomSheetButton.id rather than
                // the adapter position.
                clickListener.accept(itemId.toInt())
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"
        private const val ARG_BUTTONS = "ARG_BUTTONS"
        private const val ARG_UID = "ARG_UID"
        private const val RESULT_ID = "RESULT_ID"
        /**
         * Matches the -1 fallback in unpackResultId, so callers can compare the result against
         * NO_ID.
         */
        const val NO_ID = -1

        @JvmStatic
        private fun unpackResultId(bundle: Bundle?): Int {
            // A null bundle or a missing key both give -1.
            return bundle?.getInt(RESULT_ID, -1) ?: -1
        }

        @JvmStatic
        fun show(
            targetFragment: Fragment,
            requestKey: String,
            title: String?,
            description: String?,
            buttons: List<BottomSheetButton>,
            resultListener: Consumer<Int>
        ) {
            // The listener is tied to targetFragment's lifecycle and is invoked only while that
            // fragment is at least STARTED. Registering again with the same key replaces the
            // earlier listener.
            targetFragment.parentFragmentManager.setFragmentResultListener(requestKey, targetFragment, FragmentResultListener { rqKey, bundle ->
                if (rqKey == requestKey)
                    resultListener.accept(unpackResultId(bundle))
            })

            val bundle = Bundle()
            bundle.putString(ARG_TITLE, title)
            bundle.putString(ARG_DESCRIPTION, description)
            // The list is copied because putParcelableArrayList accepts only an ArrayList.
            bundle.putParcelableArrayList(ARG_BUTTONS, ArrayList(buttons))
            bundle.putString(ARG_UID, requestKey)

            val fragment = ButtonsBottomSheetFragment()
            fragment.arguments = bundle

            // show commits the transaction itself, and the null tag means the sheet is not looked
            // up by tag.
            fragment.show(targetFragment.parentFragmentManager.beginTransaction(), null)
        }
    }
}
