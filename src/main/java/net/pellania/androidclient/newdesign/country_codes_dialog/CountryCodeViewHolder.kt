/*
 * Binds one country code entry into a list row. The row shows a single styled text of flag, name
 * and dialing code, plus a marker view that appears only for the chosen entry.
 */
package net.pellania.androidclient.newdesign.country_codes_dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.NdCountryCodeViewHolderBinding
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils

internal class CountryCodeViewHolder(parent: ViewGroup) : BaseViewHolder<CountryCodeEntry>(
    NdCountryCodeViewHolderBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root
) {

    private val mCountryCodeTv: TextView = itemView.findViewById(R.id.nd_country_code_text)
    private val mCountryCodeChosenView: View = itemView.findViewById(R.id.nd_country_code_chosen_view)

    override fun bind(countryCodeEntry: CountryCodeEntry) {
        super.bind(countryCodeEntry)

        val substring = "${countryCodeEntry.flagEmojiUnicode}   ${countryCodeEntry.countryName} +${countryCodeEntry.countryCode}"
        val builder = SpannableString(substring)
        val colorSpan = ForegroundColorSpan(ResourceUtils.getColor(net.pellania.resources.R.color.text_h0))
        // The span starts at the '+', after the flag, three spaces, the name and one space. For
        // example, a 4-char flag and the name "Peru" give 4+4+4 = 12, so only "+51" takes the
        // text_h0 color.
        val substringLength = countryCodeEntry.flagEmojiUnicode.length + countryCodeEntry.countryName.length + 4
        builder.setSpan(colorSpan, substringLength, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mCountryCodeTv.text = builder

        // INVISIBLE rather than GONE keeps the marker's space, so chosen and unchosen rows line
        // up.
        mCountryCodeChosenView.visibility = if (countryCodeEntry.isChosen) View.VISIBLE else View.INVISIBLE
    }
}
