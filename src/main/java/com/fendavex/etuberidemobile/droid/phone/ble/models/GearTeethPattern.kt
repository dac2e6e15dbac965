/*
 * Maps a gear position to a tooth count, reading pattern from the end. With 11 positions, position
 * 1 reads pattern[10] and position 11 reads pattern[0]. The result is null when information is
 * missing or sizes differ.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.models.GearPosition

/**
 * ギアの歯数パターンの定義
 */
interface GearTeethPattern {
    val pattern: IntArray

    fun getCurrentTeeth(gearPosition: GearPosition, maximumGearPosition: GearPosition): Int? {

        if (gearPosition.isNoInformation || maximumGearPosition.isNoInformation || pattern.size != maximumGearPosition.value) {
            // 情報なし、またはパターン長が最大段数と一致しない場合は歯数反映不可
            return null
        }

        return pattern[maximumGearPosition.value - gearPosition.value]
    }
}
