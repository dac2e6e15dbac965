package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.Context
import android.util.AttributeSet

import androidx.preference.PreferenceCategory

import com.fendavex.etuberidemobile.droid.phone.R

/**
 * 設定画面メインプリファレンスカテゴリ
 *
 * @param context コンテキスト
 * @param attrs アトリビュートセット
 * @param defStyleAttr デフォルトスタイル属性
 * @param defStyleRes デフォルトスタイルリソース
 */
class MainPreferenceCategory @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : PreferenceCategory(context, attrs, defStyleAttr, defStyleRes) {

    init {
        layoutResource = R.layout.layout_preference_category_main
    }
}
