/*
 * Defines the two-way contract for the country code picker: the view displays lists and the chosen
 * entry, and the presenter receives search text and taps.
 */
package net.pellania.androidclient.newdesign.country_codes_dialog

import net.pellania.androidclient.newdesign.arch.MvpContract

interface CountryCodeChoosingContract {

    interface View:MvpContract.View{
        fun setShownCountries(countryCodeEntries:List<CountryCodeEntry>)
        fun setCurrentlyChosenCountry(chosenCountryCodeEntry: CountryCodeEntry)
    }

    interface Presenter: MvpContract.Presenter<View> {
        fun onCountrySearched(searchedValue:String)
        fun onCountryChosen(chosenCountryCodeEntry: CountryCodeEntry)
    }

}
