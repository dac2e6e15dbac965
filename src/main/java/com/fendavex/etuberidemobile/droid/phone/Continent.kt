/*
 * Models a continent and its countries, and loads the full list from the bundled continents.json
 * asset using Gson.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class Continent(val id: Int, val continent: String, val countries: List<Country>) {

    companion object {
        fun getAllContinent(context: Context): List<Continent> {
            // use closes the reader even if parsing throws; a missing asset raises an IOException.
            context.assets.open("continents.json").bufferedReader().use {
                val res = it.readText()
                // A TypeToken is needed because the List element type is erased at runtime.
                val listType = object : TypeToken<List<Continent>>(){}.type
                return Gson().fromJson<List<Continent>>(res, listType)
            }
        }
    }
}
