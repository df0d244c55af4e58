package net.pellania.common.phone_code

import android.content.Context
import java.util.Locale
import net.pellania.resources.R
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/*
    Retrieving the phone code list from the static XML file
*/

class CountryCodeProvider(val context: Context) {

    private var loadedPhoneLibraryList = ArrayList<CountryCodeModel>()

    /** Loading of the country list from the static XML file */
    private fun loadDataFromXML() {
        val list = ArrayList<CountryCodeModel>()
        try {
            // Initialize the local variables
            lateinit var nameCode: String
            lateinit var phoneCode: String
            lateinit var russianName: String
            lateinit var englishName: String
            lateinit var postPhoneCodes: String
            lateinit var iso2: String

            // Getting the parser
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            context.resources.openRawResource(R.raw.country_phone_codes).use { inputStream ->
                parser.setInput(inputStream, "UTF-8")
                var event = parser.eventType

                // Reading the whole xml file
                while (event != XmlPullParser.END_DOCUMENT) {
                    val name: String? = parser.name
                    if (event == XmlPullParser.START_TAG && name == "country") {
                        // The name code is uppercased before it is turned into the two-letter
                        // code.
                        nameCode = parser.getAttributeValue(null, "name_code").uppercase(Locale.ROOT)
                        phoneCode = parser.getAttributeValue(null, "phone_code")
                        russianName = parser.getAttributeValue(null, "russian_name")
                        englishName = parser.getAttributeValue(null, "english_name")
                        postPhoneCodes = parser.getAttributeValue(null, "post_phone_code")
                        iso2 = getIso2(nameCode)
                        list.add(
                            CountryCodeModel(
                                nameCode = nameCode,
                                phoneCode = phoneCode,
                                russianName = russianName,
                                englishName = englishName,
                                postPhoneCodes = postPhoneCodes,
                                iso2 = iso2,
                            )
                        )
                    }
                    event = parser.next()
                }
            }
        } catch (e: Exception) {}
        // The list is replaced even when parsing stopped early, so entries read before a failure
        // are kept and any error leaves it empty or partial.
        this.loadedPhoneLibraryList = list
    }

    /** Retrieving a country from a phone number.
     * It takes the whole digits prefix, analyzes it, if not enough then falls to a prefix one digit shorter and so on.
     * */
    fun getCountryFromPhone(phoneNumber: String): CountryCodeModel {

        // An empty number returns a model whose fields are all empty.
        if (phoneNumber.isEmpty()) return CountryCodeModel()
        // A number without any digits gives an empty range, so the default model comes back.
        val filteredPhoneNumber = phoneNumber.replace(ALL_NON_DIGITS_REGEX, "")
        // Default
        var result = CountryCodeModel()

        // Loop to scan phone code to high accuracy
        (filteredPhoneNumber.length downTo 1).forEach scanList@ { phoneCodeNumber ->
            val phonePrefix = filteredPhoneNumber.substring(0, phoneCodeNumber)
            getLibraryMasterCountryList().forEach {
                if (it.phoneCode == phonePrefix) {
                    // A country without post phone codes is kept as a candidate,
                    // one with post phone codes is returned only if the rest of the number matches
                    if (it.postPhoneCodes.isEmpty()) {

                        // This check is to prevent picking up some second-rated countries,
                        // for example we are not want to select Canada as key of a value "1"
                        if (it.phoneCode == "1" && it.nameCode != USA_NAME_CODE) return@forEach
                        // Only the listed flag is accepted for this shared code, so other
                        // countries using it are never the fallback.
                        if (it.phoneCode == "44" && it.nameCode != UK_NAME_CODE) return@forEach

                        // Prefixes are scanned from longest to shortest and this overwrites
                        // earlier candidates, so the shortest matching code without post codes is
                        // what finally remains.
                        result = it
                    }
                    else {
                        it.postPhoneCodes.split(',').forEach { postCode ->
                            val phoneNumberPostPart = filteredPhoneNumber.substring(it.phoneCode.length)
                            if (phoneNumberPostPart.startsWith(postCode)) {
                                // A country whose post code matches the digits after its phone
                                // code wins at once, ahead of any stored candidate.
                                return it
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /** Retrieving the phone prefix by safe CountryCode type */
    fun getPhonePrefixByCountryCode(code: String): String? =
        this.getLibraryMasterCountryList().find { it.iso2.uppercase(Locale.ROOT) == code.uppercase(
            Locale.ROOT) }?.phoneCode?.filter { it.isDigit() }

    /** Returns the two-letter secondary countryCode from the unicode emoji flag representation */
    private fun getIso2(emoji: String): String =
        buildString {
            // Each flag code point is a regional indicator; subtracting 0x1F1E6 and adding 65 maps
            // it to an ASCII letter, so 0x1F1E6 + 5 becomes 'F'.
            emoji.codePoints()
                .map { it - 0x1F1E6 + 65 }
                .forEach { appendCodePoint(it) }
        }

    /** Returns the loaded country list from the static XML file */
    private fun getLibraryMasterCountryList(): List<CountryCodeModel> {
        // The list is parsed on first use; if parsing produced no entries, every later call parses
        // the file again.
        if (this.loadedPhoneLibraryList.isEmpty()) loadDataFromXML()
        return this.loadedPhoneLibraryList
    }

    companion object {
        /** Name code of the United Kingdom flag */
        private const val UK_NAME_CODE = "\uD83C\uDDEC\uD83C\uDDE7"
        /** Name code of the US flag */
        const val USA_NAME_CODE = "\uD83C\uDDFA\uD83C\uDDF8"

        /**
         * Removes every non-digit, so "+1 (234)" becomes "1234".
         */
        private val ALL_NON_DIGITS_REGEX = Regex("\\D")
    }

}
