/*
 * Holds one picker row; copy() gives a separate instance whose isChosen can change independently.
 */
package net.pellania.androidclient.newdesign.country_codes_dialog

class CountryCodeEntry(
    val flagEmojiUnicode: String,
    val countryName: String,
    val countryCode: String,
    var isChosen: Boolean) {

    fun copy() = CountryCodeEntry(flagEmojiUnicode, countryName, countryCode, isChosen)
}
