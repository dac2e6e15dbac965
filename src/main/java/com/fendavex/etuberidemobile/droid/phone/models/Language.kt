package com.fendavex.etuberidemobile.droid.phone.models

import java.util.Locale

/**
 * App languages. id is what SettingsUtil stores (as a string) under pref_language; 0 means none is
 * stored yet. langCode goes into web page URLs as the language parameter.
 */
enum class Language(
    val id: Int,
    val locale: Locale,
    val langCode: String,
) {
    ENGLISH(1, Locale.ENGLISH, "en"),
    JAPANESE(2, Locale.JAPANESE, "ja");

    /**
     * Language code of the terms-of-use page.
     */
    fun getTermsLanguageCode(): String = langCode

    companion object {
        /**
         * An unknown id gives English.
         */
        fun valueOfEnum(id: Int): Language = values().firstOrNull { it.id == id } ?: ENGLISH

        /**
         * Matches the locale's language only, so ja_JP and ja give Japanese; other languages give
         * English.
         */
        fun langOfEnum(locale: Locale): Language =
            values().firstOrNull { it.locale.language == locale.language } ?: ENGLISH
    }
}
