/*
 * Distinct button action codes, 0x01 to 0x04, one for each kind of press.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

/**
 * 物理的ボタンの動作
 */
object DFlyCommand {
    const val CLICK: Int = 0x01
    const val LONG_PRESS: Int = 0x02
    const val CONTINUOUS_LONG_PRESS: Int = 0x03
    const val DOUBLE_CLICK: Int = 0x04
}
