package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

/**
 * カスタマイズセンサー画面一覧の1行に表示するViewItem
 * @param type セル種別
 * @param value 表示する値
 * @param titleStringID セルの項目名を表示するstring resource ID
 * @param unitStringID セルの値単位を表示するstring resource ID
 */
class SensorSettingViewItem(
    val type: SensorSettingViewType,
    val value: String? = null,
    val unitStringID: Int? = null,
    val titleStringID: Int? = null
)
