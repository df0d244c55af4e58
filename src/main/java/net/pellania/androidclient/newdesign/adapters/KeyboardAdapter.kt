/*
 * Drives a twelve-cell PIN keypad and keeps the entered PIN inside the adapter. Positions 0 to 8
 * show digits 1 to 9 and position 10 shows 0. Positions 9 and 11 use the image layout, for logout
 * and for fingerprint or erase. Digit taps append to the private pin, and its setter fires
 * onFullPinListener and empties pin once the length reaches digits. Changes to pin and to
 * logoutAvailable call notifyItemChanged so the image cells redraw their icons.
 */
package net.pellania.androidclient.newdesign.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R

class KeyboardAdapter(private val digits: Int, var fingerPrintAvailable: Boolean, var blockEnter: Boolean) : RecyclerView.Adapter<KeyboardAdapter.NumberHolder>() {
    /**
     * Both constants are adapter positions and also the number an ImageHolder stores, which is how
     * its click handler tells the two buttons apart.
     */
    companion object {
        const val FINGERPRINT = 11
        const val LOGOUT = 9
    }

    var onItemClickListener: ((Int) -> Unit)? = null//Нажатие на цифру
    var onEraseClickListener: (() -> Unit)? = null//Очистка последнего набранного символа
    var onLogoutClickListener: (() -> Unit)? = null//Нажатие на кнопку выхода
    var onFingerPrintClickListener: (() -> Unit)? = null

    var onFullPinListener: ((Int) -> Unit)? = null//Введены все цифры пин-кода
    var logoutAvailable = false
        set(value) {
            field = value
            notifyItemChanged(LOGOUT)
        }

    private var pin: String = ""
        set(value) {
            var notify = false
            when (value.length) {
                // With digits = 4, typing 1, 2, 3, 4 makes pin "1234", so the listener gets 1234
                // and pin becomes empty. A PIN like "0123" arrives as 123 because toInt drops
                // leading zeros.
                digits -> {
                    onFullPinListener?.invoke(value.toInt())
                    field = ""
                }
                // Only lengths 0 and 1 switch the bottom-right icon between fingerprint and erase,
                // so only those redraw that cell.
                0, 1 -> {
                    field = value
                    notify = true
                }
                else -> field = value
            }
            if (notify)
                notifyItemChanged(FINGERPRINT)
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NumberHolder {
        return when (viewType) {
            1 -> ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pin_image, parent, false))
            else -> NumberHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pin_number, parent, false))
        }

    }

    override fun onBindViewHolder(holder: NumberHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = 12

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            LOGOUT, FINGERPRINT -> 1
            else -> 0
        }
    }

    open inner class NumberHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Nullable, with ?. calls, because ImageHolder runs this init on its own layout too.
         */
        private val tvNumber: TextView? = v.findViewById(R.id.tvNumber)

        init {
            tvNumber?.setOnClickListener {
                if (blockEnter)
                    return@setOnClickListener
                if (number >= 0  && number < 10) {
                    onItemClickListener?.invoke(number)
                    pin += number
                }
            }
        }

        /**
         * Stays -1 until bind, so the range check above ignores taps on an unbound holder.
         */
        protected var number: Int = -1

        open fun bind(position: Int) {
            // Position 10 falls to the else branch and gets 0. Positions 9 and 11 are
            // ImageHolders, whose override replaces this bind.
            number = if (position in 0..9)
                position + 1
            else
                0
            tvNumber?.text = if (position == 10) "0" else number.toString()

        }
    }

    inner class ImageHolder(v: View) : NumberHolder(v) {
        private val ibPin: ImageButton = v.findViewById(R.id.ibPin)

        init {
            ibPin.setOnClickListener {
                when (number) {
                    LOGOUT -> if (logoutAvailable) onLogoutClickListener?.invoke()
                    // With an empty pin this is the fingerprint button, otherwise it erases one
                    // character, matching the icon chosen in bind.
                    FINGERPRINT -> if (pin.isEmpty()) {
                        if (fingerPrintAvailable)
                            onFingerPrintClickListener?.invoke()
                    } else {
                        pin = pin.dropLast(1)
                        onEraseClickListener?.invoke()
                    }
                }
            }
        }

        override fun bind(position: Int) {
            number = position
            ibPin.setImageResource(
            when (position) {
                // Resource 0 clears the image.
                LOGOUT -> if (logoutAvailable) net.pellania.resources.R.drawable.ic_logout else 0
                 else -> if (fingerPrintAvailable && pin.isEmpty()) net.pellania.resources.R.drawable.ic_finger_print else net.pellania.resources.R.drawable.ic_erase
            })
        }

    }

    fun clear() {
        blockEnter = false
        // Going through the setter also redraws the fingerprint cell.
        pin = ""
    }
}
