package com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.Continent
import com.fendavex.etuberidemobile.droid.phone.Country
import com.fendavex.etuberidemobile.droid.phone.Event
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.ContinentsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.ContinentsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.CountryCodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.CountryCodeResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutineAndroidViewModel
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Drives the first-start country picker: continents load once in onCreate, and the chosen country
 * is stored in FirstTimeStartRepository by saveCountry.
 */
class SelectCountryViewModel(application: Application) :
    CoroutineAndroidViewModel(application, Dispatchers.Main) {

    private val firstTimeStartRepository: FirstTimeStartRepository =
        FirstTimeStartRepository(application.applicationContext)

    /**
     * Index 0 holds a null placeholder that getContinentNameList shows as a blank " " entry until
     * a continent is chosen. Removing it shifts every position down by one, so positions are valid
     * only against the list as it is now.
     */
    private val allContinents = mutableListOf<Continent?>(null)

    /**
     * Same null placeholder rule as allContinents. The list is rebuilt for each chosen continent.
     */
    private var selectedCountries = mutableListOf<Country?>(null)

    val currentCountry = MutableLiveData<Country>()
    val currentContinent = MutableLiveData<Continent>()

    private var isFinishedCountriesFetch = false

    val showProgressAnimationDialogFragment = MutableLiveData<Event<Unit>>()
    val dismissProgressAnimationDialogFragment = MutableLiveData<Event<Unit>>()

    /**
     * 保存した国をアクティビティに通知する
     */
    val onSavedCountry = MutableLiveData<Event<Country>>()

    private fun getAllCountries(): List<Country> {
        return allContinents.filterNotNull().map {
            it.countries
        }.flatten()
    }

    fun onCreate() {
        launch {
            showProgressAnimationDialogFragment.postValue(Event(Unit))
            // A null result means the request failed, so the continents bundled with the app are
            // used instead.
            val continentList =
                this@SelectCountryViewModel.fetchContinents()
                    ?: Continent.getAllContinent(getApplication())
            // Sorted by continent name, appended after the null placeholder.
            allContinents.addAll(continentList.sortedBy { it.continent })
            setInitialValues()
            // Set only after loading completes, so onResume dismisses the progress dialog again
            // only once data is ready.
            isFinishedCountriesFetch = true
            dismissProgressAnimationDialogFragment.postValue(Event(Unit))
        }
    }

    fun onResume() {
        if (isFinishedCountriesFetch) {
            dismissProgressAnimationDialogFragment.postValue(Event(Unit))
        }
    }

    fun saveCountry() {
        // Nothing is saved while the placeholder (no country) is selected.
        val country = currentCountry.value ?: return
        firstTimeStartRepository.countryID = country.id
        firstTimeStartRepository.countryName = country.country
        firstTimeStartRepository.canLoginGigya = country.canLoginGigya
        onSavedCountry.postValue(Event(country))
    }

    fun updateCurrentCountry(position: Int) {
        selectedCountries[position]?.let {
            currentCountry.postValue(it)
            // Once a real country is chosen, the blank entry is dropped, so positions shift down
            // by one.
            selectedCountries.remove(null)
        }
    }

    fun updateCurrentContinent(position: Int) {
        allContinents[position]?.let { continent ->
            currentContinent.postValue(continent)
            allContinents.remove(null)
            selectedCountries = mutableListOf(null)
            selectedCountries.addAll(continent.countries)
            // postValue only takes effect later on the main thread, so value here still holds the
            // previous continent, not the one posted just above.
            if (currentContinent.value == continent) {
                /* Same continent as before: keep the current country */
                if (currentCountry.value != null) {
                    selectedCountries.remove(null)
                }
            } else {
                // A different continent resets the country to the null placeholder at index 0,
                // leaving the country picker blank until the user picks one.
                currentCountry.postValue(selectedCountries[0])
            }
        }
    }

    fun getCurrentCountryPosition(): Int {
        return selectedCountries.indexOf(currentCountry.value).let {
            // Falls back to 0, the placeholder or first entry, when nothing matches.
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
            it?.country ?: " "
        }
    }

    fun getContinentNameList(): List<String> {
        return allContinents.map {
            it?.continent ?: " "
        }
    }

    private fun getCountryFromCountryCode(countryCode: String?): Country? {
        // A null or blank code returns null without scanning. Otherwise the code must match
        // countryCodeOrNull exactly.
        if (countryCode.isNullOrBlank()) return null
        return getAllCountries().firstOrNull {
            it.countryCodeOrNull == countryCode
        }
    }

    private suspend fun setInitialValues() {
        val continents = allContinents.filterNotNull()
        // A saved country ID takes priority. The country code request runs only when none is
        // stored.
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
                updateCurrentContinent(allContinents.indexOf(continent))
                updateCurrentCountry(selectedCountries.indexOf(country))
            }
        }
    }

    private suspend fun fetchCountryCode(): String? {
        var result: ApiResult<CountryCodeResponse>
        val request: ApiRequest = CountryCodeRequest()
        try {
            DebugLog.d(
                "APIClient",
                "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
            )
            val builder = HttpRequestBuilder()
            for ((key, value) in request.headers) {
                builder.headers.append(key, value)
            }
            builder.method = request.method
            val path = when (request.requestType) {
                RequestType.JSON -> {
                    APIClient.json(builder)
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    val query = request.parameters.map { (key, value) ->
                        APIClient.utf(key, request.encoding) + "=" +
                            APIClient.utf(value.toString(), request.encoding)
                    }.joinToString("&")
                    // Parameters are joined as key=value pairs with "&", e.g. two pairs give
                    // path?a=1&b=2.
                    request.path + "?" + query
                }
            }
            APIClient.apiUrl(builder, path, request.baseUrlType)
            DebugLog.d("APIClient", "    ${builder.url.build()}")
            for ((key, values) in builder.headers.entries()) {
                DebugLog.d("APIClient", "    $key: ${values.joinToString(",")}")
            }
            val method = request.method
            if (method == HttpMethod.Post || method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    ${Gson().toJson(builder.body)}")
            }
            val value = APIClient.client.request<String>(builder)
            DebugLog.d(
                "APIClient",
                "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}"
            )
            val response: CountryCodeResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, CountryCodeResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as CountryCodeResponse
                ResponseType.NO_RESPONSE -> NoResponse() as CountryCodeResponse
            }
            result = ApiResult.success(response)

        } catch (exception: ClientRequestException) {
            // ステータスコードによるエラーハンドリング
            result = ApiResult.failed(FailureResponse(exception.response.status.value))
        } catch (exception: Exception) {
            // 想定外のエラー
            result = ApiResult.failed(FailureResponse(500))
        }

        var response: CountryCodeResponse? = null

        if (result.isSuccess) {
            response = result.value
        }
        // Null when the request failed or no code came back; the picker then stays on the blank
        // entry.
        return response?.countryCode
    }

    private suspend fun fetchContinents(): List<Continent>? {
        val result: ApiResult<List<Continent>>
        val request: ApiRequest = ContinentsRequest()
        try {
            DebugLog.d(
                "APIClient",
                "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
            )
            val builder = HttpRequestBuilder()
            for ((key, value) in request.headers) {
                builder.headers.append(key, value)
            }
            builder.method = request.method
            val path = when (request.requestType) {
                RequestType.JSON -> {
                    APIClient.json(builder)
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    val query = request.parameters.map { (key, value) ->
                        APIClient.utf(key, request.encoding) + "=" +
                            APIClient.utf(value.toString(), request.encoding)
                    }.joinToString("&")
                    request.path + "?" + query
                }
            }
            APIClient.apiUrl(builder, path, request.baseUrlType)
            DebugLog.d("APIClient", "    ${builder.url.build()}")
            for ((key, values) in builder.headers.entries()) {
                DebugLog.d("APIClient", "    $key: ${values.joinToString(",")}")
            }
            val method = request.method
            if (method == HttpMethod.Post || method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    ${Gson().toJson(builder.body)}")
            }
            val value = APIClient.client.request<String>(builder)
            DebugLog.d(
                "APIClient",
                "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}"
            )
            val response: ContinentsResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, ContinentsResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as ContinentsResponse
                ResponseType.NO_RESPONSE -> NoResponse() as ContinentsResponse
            }
            result = ApiResult.success(response)

        } catch (exception: ClientRequestException) {
            // ステータスコードによるエラーハンドリング
            result = ApiResult.failed(FailureResponse(exception.response.status.value))
        } catch (exception: Exception) {
            // 想定外のエラー
            result = ApiResult.failed(FailureResponse(500))
        }

        var response: List<Continent>? = null

        if (result.isSuccess) {
            response = result.value
        }
        // Null on any failure, which makes onCreate use the bundled continents.
        return response
    }
}
