package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

/**
 * カスタマイズ画面のセル種別
 */
enum class SensorSettingViewType {
    /**
     * タイトルセル
     */
    TITLE,

    /**
     * 入力セル
     */
    INPUT,

    /**
     * テキストセル
     */
    TEXT,

    /**
     * 画面遷移セル
     */
    NAVIGATION,
}
