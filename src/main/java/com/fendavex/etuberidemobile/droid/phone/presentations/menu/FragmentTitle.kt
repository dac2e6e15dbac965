/*
 * Lists the settings screens and maps each one to the string resource used as its title;
 * DisplayLicenseFragment passes DISP_LICENSE when it sets the activity title.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import com.fendavex.etuberidemobile.droid.phone.R

/**
 * 設定画面の各フラグメントタイトル
 */
enum class FragmentTitle {
    /**
     * メイン
     */
    MAIN,

    /**
     * 他アプリ連携
     */
    OTHER_APP_COOPERATION,

    /**
     * D-FLY
     */
    DFLY,

    /**
     * リセット
     */
    RESET,

    /**
     * 情報
     */
    INFO,

    /**
     * ライセンス表示情報
     */
    DISP_LICENSE;

    /**
     * フラグメントタイトル文字列リソースIDを取得する
     */
    fun getTitleStringID() = when (this) {
        // The when covers every constant, so adding a screen requires a branch here; INFO uses the
        // terms pop-up title string rather than a title_ resource.
        MAIN -> R.string.title_setting
        OTHER_APP_COOPERATION -> R.string.title_other_app_cooperation
        DFLY -> R.string.title_d_fly_settings
        RESET -> R.string.title_reset
        INFO -> R.string.pop_title_terms
        DISP_LICENSE -> R.string.item_disp_license
    }
}
