/*
 * Backs a first-run screen where the user picks a continent and then a country from two lists.
 * onCreate loads continents from the network, falling back to Continent.getAllContinent, then
 * preselects a country from the saved ID or a fetched country code, with progress-dialog events
 * posted before and after the work. Both lists start with a null placeholder shown as a blank
 * entry, which is dropped once a real item is picked, so positions shift by one afterwards.
 * saveCountry writes the chosen country into FirstTimeStartRepository and posts onSavedCountry.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fendavex.etuberidemobile.droid.phone.Continent
import com.fendavex.etuberidemobile.droid.phone.Country
import com.fendavex.etuberidemobile.droid.phone.Event
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.ContinentsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.ContinentsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.CountryCodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.CountryCodeResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutineAndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectCountryViewModel(application: Application) :
    CoroutineAndroidViewModel(application, Dispatchers.Main) {

    private val firstTimeStartRepository: FirstTimeStartRepository =
        FirstTimeStartRepository(application.applicationContext)

    /**
     * Index 0 holds a null placeholder until a continent is chosen; loaded continents are appended
     * after it.
     */
    private val allContinents = mutableListOf<Continent?>(null)

    /**
     * Countries of the chosen continent, also led by a null placeholder; rebuilt on every
     * continent selection.
     */
    private var selectedCountries = mutableListOf<Country?>(null)

    val currentCountry = MutableLiveData<Country>()
    val currentContinent = MutableLiveData<Continent>()

    /**
     * Set only after loading and preselection finish.
     */
    private var isFinishedCountriesFetch = false

    val showProgressAnimationDialogFragment = MutableLiveData<Event<Unit>>()
    val dismissProgressAnimationDialogFragment = MutableLiveData<Event<Unit>>()

    /**
     * 保存した国をアクティビティに通知する
     */
    val onSavedCountry = MutableLiveData<Event<Country>>()

    /**
     * Skips the placeholder and concatenates the countries of every loaded continent.
     */
    private fun getAllCountries(): List<Country> {
        return allContinents.filterNotNull().map {
            it.countries
        }.flatten()
    }

    fun onCreate() {
        launch {
            showProgressAnimationDialogFragment.postValue(Event(Unit))
            // fetchContinents returns null on a failed call, which selects the local list instead.
            val continentList =
                this@SelectCountryViewModel.fetchContinents()
                    ?: Continent.getAllContinent(getApplication())
            // Sorted by continent name and kept after the placeholder, e.g. [null, Africa, Asia].
            allContinents.addAll(continentList.sortedBy { it.continent })
            setInitialValues()
            isFinishedCountriesFetch = true
            dismissProgressAnimationDialogFragment.postValue(Event(Unit))
        }
    }

    fun onResume() {
        // Once loading is done, a dismiss is posted again on resume, closing a progress dialog
        // that is still showing.
        if (isFinishedCountriesFetch) {
            dismissProgressAnimationDialogFragment.postValue(Event(Unit))
        }
    }

    fun saveCountry() {
        // Nothing is saved or posted while no country is selected.
        val country = currentCountry.value ?: return
        firstTimeStartRepository.countryID = country.id
        firstTimeStartRepository.countryName = country.country
        firstTimeStartRepository.canLoginGigya = country.canLoginGigya
        onSavedCountry.postValue(Event(country))
    }

    fun updateCurrentCountry(position: Int) {
        // A null entry such as the placeholder selects nothing; otherwise the placeholder is
        // removed, so position refers to the list as it was before removal.
        selectedCountries[position]?.let {
            currentCountry.postValue(it)
            selectedCountries.remove(null)
        }
    }

    fun updateCurrentContinent(position: Int) {
        // As with countries, the placeholder selects nothing and is removed after a real continent
        // is picked.
        allContinents[position]?.let { continent ->
            currentContinent.postValue(continent)
            allContinents.remove(null)
            selectedCountries = mutableListOf(null)
            selectedCountries.addAll(continent.countries)
            // postValue has not yet updated currentContinent here when this runs on the main
            // thread, so this compares with the previously selected continent.
            if (currentContinent.value == continent) {
                /* Same continent as before: keep the current country */
                if (currentCountry.value != null) {
                    selectedCountries.remove(null)
                }
            } else {
                // Index 0 is the fresh placeholder, so changing continent posts null and clears
                // the country selection.
                currentCountry.postValue(selectedCountries[0])
            }
        }
    }

    fun getCurrentCountryPosition(): Int {
        // -1, from no selection or a country missing from the list, maps to position 0.
        return selectedCountries.indexOf(currentCountry.value).let {
            if (it == -1) {
                0
            } else it
        }
    }

    fun getCurrentContinentPosition(): Int {
        return allContinents.indexOf(currentContinent.value).let {
            if (it == -1) {
                0
            } else it
        }
    }

    fun getCountryNameList(): List<String> {
        return selectedCountries.map {
            // Placeholders render as a single space.
            it?.country ?: " "
        }
    }

    fun getContinentNameList(): List<String> {
        return allContinents.map {
            it?.continent ?: " "
        }
    }

    private fun getCountryFromCountryCode(countryCode: String?): Country? {
        if (countryCode.isNullOrBlank()) return null
        return getAllCountries().firstOrNull {
            it.countryCodeOrNull == countryCode
        }
    }

    private suspend fun setInitialValues() {
        val continents = allContinents.filterNotNull()
        // A stored country ID wins; only without one is the country code fetched and matched
        // against countryCodeOrNull.
        val countryID = firstTimeStartRepository.countryID
            ?: getCountryFromCountryCode(fetchCountryCode())?.id
        val country = getAllCountries().firstOrNull {
            it.id == countryID
        }
        if (country != null) {
            val continent = continents.firstOrNull {
                it.id == country.continentID
            }
            if (continent != null) {
                // The continent goes first because it rebuilds selectedCountries, which the
                // country lookup on the next line reads.
                updateCurrentContinent(allContinents.indexOf(continent))
                updateCurrentCountry(selectedCountries.indexOf(country))
            }
        }
    }

    private suspend fun fetchCountryCode(): String? {
        var result: ApiResult<CountryCodeResponse>
        val request = CountryCodeRequest()
        result = APIClient.call(request)

        var response: CountryCodeResponse? = null

        // A failed call leaves the code null, so no country is preselected from it.
        if (result.isSuccess) {
            response = result.value
        }
        return response?.countryCode
    }

    private suspend fun fetchContinents(): List<Continent>? {
        val result: ApiResult<ContinentsResponse>
        val request = ContinentsRequest()
        result = APIClient.call(request)

        var response: List<Continent>? = null

        if (result.isSuccess) {
            response = result.value
        }
        return response
    }
}
