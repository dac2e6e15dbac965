package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor

/**
 * ペダリングモニターデータ受信リスナー
 */
interface PedalingMonitorServiceListener {
    /**
     * ペダリングモニターデータ更新
     *
     * @param address デバイスアドレス
     * @param pedalingMonitor ペダリングモニターデータ
     */
    fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor)
}
