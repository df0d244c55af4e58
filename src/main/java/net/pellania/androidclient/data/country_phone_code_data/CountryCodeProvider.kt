/*
 * Maps a phone number to a country entry from a library parsed out of a raw XML resource.
 * getCountryFromPhone strips the number down to its digits. It then tries prefixes of those
 * digits, longest first, against each entry's phoneCode. It reads the entries through
 * getLibraryMasterCountryList, which parses the XML on first use and keeps the result in
 * loadedPhoneLibraryList for later calls. Entries that list post codes are matched on the digits
 * after the country code and are returned at once.
 */
package net.pellania.androidclient.data.country_phone_code_data

import android.content.Context
import java.util.Locale
import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.resources.R
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Provide functionality to get country details via phone number
 */
class CountryCodeProvider @Inject constructor(private val appContext: Context) {

    /** Master library of parsed data from xml to phone library model */
    private var loadedPhoneLibraryList = arrayListOf<CountryCodeModel>()

    companion object {
        private const val TAG = "CountryCodeProvider"
        // USA_NAME_CODE and UK_NAME_CODE are compared with nameCode to pick the single entry
        // without post codes that is allowed to match the shared codes "1" and "44".
        private const val USA_NAME_CODE = "\uD83C\uDDFA\uD83C\uDDF8"
        private const val UK_NAME_CODE  = "\uD83C\uDDEC\uD83C\uDDE7"
        // Matches any single non-digit character, so replacing with "" keeps only digits, e.g. "+1
        // (555) 555-0100" becomes "15555550100".
        private val ALL_NON_DIGITS_REGEX = "\\D".toRegex()
    }

    /**
     * Parse country code library from the xml
     * to loadedPhoneLibraryList
     */
    private fun loadDataFromXML() {

        // Entries are collected in a local list and replace the field only at the end, so a reload
        // never appends to an older list.
        val list = arrayListOf<CountryCodeModel>()
        try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            // use closes the resource stream whether parsing finishes or throws.
            appContext.resources.openRawResource(R.raw.country_phone_codes).use { input ->
                parser.setInput(input, "UTF-8")
                var eventType = parser.eventType
                var name: String?
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    //only the open tag carries the attributes
                    name = parser.name
                    when (eventType) {
                        // Only START_TAG events for "country" elements create entries; every other
                        // event is passed over.
                        XmlPullParser.START_TAG -> if (name == "country") {

                            // nameCode is upper-cased with Locale.ROOT so the result does not
                            // depend on the device locale; this is the value later compared with
                            // USA_NAME_CODE and UK_NAME_CODE.
                            val nameCode    = parser.getAttributeValue(null, "name_code").toUpperCase(Locale.ROOT)
                            // getAttributeValue gives null for a missing attribute, and that null
                            // leads to an exception, which the catch below handles.
                            val phoneCode   = parser.getAttributeValue(null, "phone_code")
                            val russianName = parser.getAttributeValue(null, "russian_name")
                            val englishName = parser.getAttributeValue(null, "english_name")
                            val postPhoneCodes = parser.getAttributeValue(null, "post_phone_code")

                            list.add(
                                CountryCodeModel(
                                    nameCode    = nameCode,
                                    phoneCode   = phoneCode,
                                    russianName = russianName,
                                    englishName = englishName,
                                    postPhoneCodes = postPhoneCodes
                                )
                            )
                        }
                    }
                    // next() moves to the following event; the loop ends at END_DOCUMENT.
                    eventType = parser.next()
                }
            }

        } catch (e: Exception) {
            // Any failure is logged and ends parsing; the entries added before it are still stored
            // on the next line.
            _L.e(TAG, e, "Error while parsing xml")
        }
        // If nothing was parsed the field stays empty, so getLibraryMasterCountryList tries
        // loading again on its next call.
        loadedPhoneLibraryList = list
    }


    /**
     * Get country details from phone number
     * @param phoneNumber - ex. +15555550100
     * @return CountryCodeModel with correct parsed field
     *
     * If no country code found - will return empty CountryCodeModel()
     */
    fun getCountryFromPhone(phoneNumber: String): CountryCodeModel {

        // Empty input returns an empty model without loading the library.
        if(phoneNumber.isEmpty()) return CountryCodeModel()

        // If the input holds no digits, fixedPhone is empty, the loop below never runs, and an
        // empty model is returned.
        val fixedPhone = ALL_NON_DIGITS_REGEX.replace(phoneNumber, "")

        // Stays an empty model unless a plain entry matches.
        var countryDataMatchedEntry = CountryCodeModel()

        //Parse the number and find the country
        for (i in fixedPhone.length downTo 1) {
            // Prefixes run from the whole digit string down to its first digit: for "15555550100"
            // the first subPhone is all eleven digits and the last is "1".
            val subPhone = fixedPhone.substring(0, i)

            for(countryData: CountryCodeModel in getLibraryMasterCountryList()) {
                // Past this check phoneCode equals subPhone, so phoneCode.length is i.
                if(countryData.phoneCode != subPhone) continue

                // An entry without post codes matches on its phoneCode alone.
                if (countryData.postPhoneCodes.isEmpty()) {

                    //На конечную страну определить +1 можно только по наличию USA flag
                    if (countryData.phoneCode == "1" && countryData.nameCode != USA_NAME_CODE) {
                        continue
                    }

                    //На конечную страну определить +44 можно только по наличию UK flag
                    if (countryData.phoneCode == "44" && countryData.nameCode != UK_NAME_CODE) {
                        continue
                    }

                    // A plain match is remembered, not returned, and the scan goes on. The method
                    // therefore returns the last plain match seen across later entries and shorter
                    // prefixes, unless a post-code match returns first.
                    countryDataMatchedEntry = countryData
                } else {
                    // postPhoneCodes is a comma-separated list; the first code that begins the
                    // digits after the country code wins. Example: with phoneCode "1" and a post
                    // code "242", "12425550100" leaves "2425550100", which starts with "242", so
                    // that entry is returned.
                    for (postCode in countryData.postPhoneCodes.split(',')) {
                        val phoneWithoutCountryIso = fixedPhone.substring(countryData.phoneCode.length)
                        if (phoneWithoutCountryIso.startsWith(postCode)) {
                            return countryData
                        }
                    }
                }
            }

        }
        return countryDataMatchedEntry
    }

    /**
     * Parses the XML on the first call and on any call while the list is empty; otherwise it
     * returns the stored list itself.
     */
    fun getLibraryMasterCountryList(): List<CountryCodeModel> {
        if(loadedPhoneLibraryList.isEmpty()) loadDataFromXML()

        return loadedPhoneLibraryList
    }
}
