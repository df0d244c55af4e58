package net.pellania.common.phone_code

/** Represents one item of the list of the country codes */
data class CountryCodeModel(
    val nameCode: String = "",
    val phoneCode: String = "",
    val russianName: String = "",
    val englishName: String = "",
    val postPhoneCodes: String = "",
    val iso2: String = ""
)
