/*
 * Row kinds in the list: HINT opens connection help, and the other two start a connection.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeregister

/**
 * バイク登録画面で表示するアイテムの種類。
 */
enum class BikeRegisterViewType {
    MY_BIKE,
    WIRELESS_UNIT,
    HINT
}
