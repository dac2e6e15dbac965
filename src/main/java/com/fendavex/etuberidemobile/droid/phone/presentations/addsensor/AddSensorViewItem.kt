package com.fendavex.etuberidemobile.droid.phone.presentations.addsensor

import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.models.SensorSetting

/**
 * 外部スマートセンサ検索画面のデバイスリスト用1アイテム
 *
 */
class AddSensorViewItem(
    /** 接続済みフラグ **/
    var isAdded: Boolean = false,

    /** デバイス情報 **/
    val device: BleDevice? = null,

    /** 登録済みセンサ情報 **/
    val sensorSetting: SensorSetting? = null,

    /** バッテリー残量 **/
    var batteryLevel: Int? = null,
) {
    /** 表示名(登録済みセンサ名 > デバイス名 > アドレス の優先順位で表示する) */
    var deviceName: String = sensorSetting?.name
        ?: device?.name
        ?: device?.address
        ?: ""
}
