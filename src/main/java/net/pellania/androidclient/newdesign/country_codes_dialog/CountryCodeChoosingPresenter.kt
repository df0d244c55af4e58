/*
 * Keeps the country code picker's state and turns search text and taps into lists for the view.
 * onViewReady must come first: it may preselect a country from the phone number, builds the full
 * list once from the provider, and sends the shown list. onCountrySearched rebuilds the shown list
 * from the full one, and onCountryChosen moves the isChosen flag. Both lists hold the same entry
 * objects. The nested factory lets ViewModelProvider create the presenter.
 */
package net.pellania.androidclient.newdesign.country_codes_dialog

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeProvider
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.arch.PresenterBase

class CountryCodeChoosingPresenter(systemInfo: SystemInfo, private val countryCodeProvider: CountryCodeProvider)
    :PresenterBase<CountryCodeChoosingContract.View>(), CountryCodeChoosingContract.Presenter{

    /**
     * Built once in onViewReady; every search filters from it.
     */
    private val mAllCountryCodeEntries = ArrayList<CountryCodeEntry>()
    private val mCurrentCountryCodeEntries = ArrayList<CountryCodeEntry>()

    private val mLanguage = systemInfo.locale
    /**
     * An empty name means nothing is chosen yet; onViewReady checks this before guessing from the
     * phone.
     */
    private var mCurrentlyChosenCountryCodeEntry = CountryCodeEntry("","","",false)

    fun onViewReady(view: CountryCodeChoosingContract.View, phoneNumber:String){
        super.onViewReady(view)

        //Если страна еще не выбрана, а телефон задан, то постараемся определить нужный код по телефону (и при этом выбрать его в списке)
        if(mCurrentlyChosenCountryCodeEntry.countryName.isEmpty() && phoneNumber.isNotEmpty()) {
            val countryFromPhone = countryCodeProvider.getCountryFromPhone(phoneNumber)
            if (countryFromPhone.nameCode.isNotEmpty()) { //Успешно нашли страну
                mCurrentlyChosenCountryCodeEntry = CountryCodeEntry(
                    countryFromPhone.nameCode,
                    if (mLanguage == 1) countryFromPhone.russianName else countryFromPhone.englishName,
                    countryFromPhone.phoneCode,
                    true
                )
            }
        }


        // Lists are filled only while empty. A repeated onViewReady on the same presenter
        // therefore keeps the built list, the active filter and the choice, and only re-sends the
        // shown list.
        if(mAllCountryCodeEntries.isEmpty()) {
            //заполняем полный список стран
            countryCodeProvider.getLibraryMasterCountryList().forEach { model ->

                if (model.nameCode == mCurrentlyChosenCountryCodeEntry.flagEmojiUnicode) {
                    // The preselected entry object itself goes into the list, so its true flag is
                    // shown and later flag changes reach it. The match compares the provider's
                    // nameCode with the entry's first field, where the block above stored
                    // nameCode.
                    mAllCountryCodeEntries.add(mCurrentlyChosenCountryCodeEntry)
                } else {
                    mAllCountryCodeEntries.add(
                        CountryCodeEntry(
                            model.nameCode,
                            if (mLanguage == 1) model.russianName else model.englishName,
                            model.phoneCode,
                            false
                        )
                    )
                }
            }
        }

        if(mCurrentCountryCodeEntries.isEmpty()) {
            mCurrentCountryCodeEntries.addAll(mAllCountryCodeEntries)
        }

        mView?.setShownCountries(mCurrentCountryCodeEntries)
    }

    override fun onCountryChosen(chosenCountryCodeEntry: CountryCodeEntry) {
        // Keeps a copy, then sets the flag on the full-list entry with the same name and clears it
        // on all others. Matching is by name, not identity.
        mCurrentlyChosenCountryCodeEntry = chosenCountryCodeEntry.copy().apply { isChosen = true }
        // Entries are shared with the filtered list, so this also updates isChosen in the shown
        // list.
        mAllCountryCodeEntries.forEach {
            if(it.countryName == chosenCountryCodeEntry.countryName) it.isChosen = mCurrentlyChosenCountryCodeEntry.isChosen else it.isChosen = false
        }

        mView?.setCurrentlyChosenCountry(mCurrentlyChosenCountryCodeEntry)
    }

    override fun onCountrySearched(searchedValue: String) {
        mCurrentCountryCodeEntries.clear()

        var filteringValue = searchedValue.trim()
        // Whitespace is trimmed first, then one leading plus is dropped, so " +49" searches for
        // "49".
        if(filteringValue.isNotEmpty() && filteringValue[0] == '+') filteringValue = filteringValue.substring(1)

        if(filteringValue.isEmpty()) { //вернуть все
            mCurrentCountryCodeEntries.addAll(mAllCountryCodeEntries)
            mView?.setShownCountries(mCurrentCountryCodeEntries)
            return
        }

        mAllCountryCodeEntries.forEach {
            // Case-insensitive substring match on name or phone code, e.g. "ger" matches both
            // Germany and Niger.
            if(it.countryName.contains(filteringValue, ignoreCase = true) || it.countryCode.contains(filteringValue, ignoreCase = true)){
                if(it.countryName == mCurrentlyChosenCountryCodeEntry.countryName) it.isChosen = mCurrentlyChosenCountryCodeEntry.isChosen
                mCurrentCountryCodeEntries.add(it)
            }
        }

        // Orders matches by where the text occurs. Digits-only text uses its position in the code,
        // other text its position in the name. With "49", code "49" (index 0) comes before "249"
        // (index 1). sortBy is stable, so ties keep full-list order.
        if(mCurrentCountryCodeEntries.size > 1) mCurrentCountryCodeEntries.sortBy {
            return@sortBy if(TextUtils.isDigitsOnly(filteringValue)) it.countryCode.indexOf(filteringValue) else it.countryName.indexOf(filteringValue, ignoreCase = true)
        }

        mView?.setShownCountries(mCurrentCountryCodeEntries)
    }

    class PresenterFactory(private val systemInfo: SystemInfo, private val countryCodeProvider: CountryCodeProvider):
        ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the presenter only for a class it can stand in for; any other request throws.
            if(modelClass.isAssignableFrom(CountryCodeChoosingPresenter::class.java)){
                return CountryCodeChoosingPresenter(systemInfo, countryCodeProvider) as T
            }else{
                throw  UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }

}
