/*
 * Callback contract for objects that want to be told about a back operation.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

/**
 * 戻る操作を検知させたい場合に使う
 */
interface BackPressListener {
    fun onBackPress()
}
