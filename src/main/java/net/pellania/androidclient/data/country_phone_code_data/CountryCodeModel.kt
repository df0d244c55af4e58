/*
 * Holds one country's entry from the phone-code library; every field defaults to an empty string.
 */
package net.pellania.androidclient.data.country_phone_code_data

class CountryCodeModel(
    val nameCode   : String = "",
    val phoneCode  : String = "",
    val russianName: String = "",
    val englishName: String = "",
    val postPhoneCodes: String = ""
)
