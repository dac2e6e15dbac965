/*
 * Pairs each enum constant with a string resource ID and turns that ID into key text only when
 * key() is given a Resources instance.
 */
package unnamed

import android.content.res.Resources

import com.fendavex.etuberidemobile.droid.phone.R

enum class MainPreference(
        private val keyStringID: Int
) {
    USER_INFO           (R.string.preference_key_user_info),
    FENDAVEX_ID_PORTAL   (R.string.preference_key_fendavex_id_portal),
    OTHER_APP_COOPERATION(R.string.preference_key_other_app_cooperation),
    SIGN_UP_LOGIN       (R.string.preference_key_sign_up_login),
    LOGIN               (R.string.preference_key_login),

    APPLICATION_SETTINGS(R.string.preference_key_app_setting_cate),
    AUTO_PAUSE          (R.string.preference_key_auto_pause),
    SLEEP               (R.string.preference_key_sleep),
    DFLY                (R.string.preference_key_d_fly_settings),
    LANGUAGE            (R.string.preference_key_language),
    OFFLINE_MAP_MANAGEMENT(R.string.preference_key_offline_map_management),

    HOW_TO_USE          (R.string.preference_key_how_to_use),
    E_TUBE_RIDE         (R.string.preference_key_e_tube_ride),
    E_TUBE_PROJECT      (R.string.preference_key_e_tube_project),
    DISP_LICENSE        (R.string.preference_key_disp_license),
    OTHER               (R.string.preference_key_other),
    /**
     * The semicolon after the last constant is required because the enum declares a member after
     * its entries.
     */
    SOFT_LICENSE        (R.string.preference_key_soft_license);

    /**
     * Resolves the text again on every call without caching; for example, LOGIN returns the string
     * behind R.string.preference_key_login.
     */
    fun key(res: Resources): String = res.getString(keyStringID)
}
