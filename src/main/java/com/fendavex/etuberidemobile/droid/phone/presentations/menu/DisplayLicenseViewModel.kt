/*
 * Holds the license text for the license screen as a LicenseLiveData, which loads the text from
 * assets only while it has active observers.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

/**
 * ライセンス表示画面ViewModel
 */
class DisplayLicenseViewModel(application: Application) : AndroidViewModel(application) {
    /** ライセンス */
    private val licenseLiveData = LicenseLiveData(application)

    /**
     * ライセンスを取得する
     */
    fun getLicense(): LiveData<String> {
        return licenseLiveData
    }
}
