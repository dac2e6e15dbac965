package com.fendavex.etuberidemobile.droid.phone.presentations.addsensor

import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon

/**
 * 外部スマートセンサ検索画面
 *
 */
interface AddSensorView {

    /**
     * 外部センサ接続一覧を更新する
     *
     */
    fun updateSensorConnectionList(items: List<AddSensorViewItem>)

    /**
     * デバイス検索中ヘッダの表示有無を設定する
     *
     */
    fun updateSearchingHeaderVisible(isVisible: Boolean)

    /**
     * Bluetooth無効ダイアログを表示する
     *
     */
    fun showBluetoothDisabledDialog()

    /**
     * 位置情報サービス無効ダイアログを表示する
     *
     */
    fun showLocationServiceDisabledDialog()

    /**
     * アラートダイアログ表示中なら非表示にする
     *
     */
    fun dismissAlertDialogIfNeeded()

    /**
     * 外部センサ登録前の確認ダイアログを表示する
     *
     */
    fun showPowerMeterPairingConfirmationDialog(sensorName: String)
    /**
     * デバイス接続中ダイアログを表示する
     *
     */
    fun showProgressDialog()

    /**
    * デバイス接続中ダイアログを非表示にする
    *
    */
    fun dismissProgressDialog()

    /**
     * 画面を閉じる
     */
    fun popScreen()

    /**
     * 接続失敗ダイアログを表示する
     */
    fun showConnectionFailedDialog()

    /**
     * 接続完了アニメーションダイアログを表示する
     * @param connectionName 接続対象の名称
     * @param icon アニメーションアイコン種
     * @param onDismiss ダイアログ終了時処理
     */
    fun showAndHideConnectionSuccessDialog(connectionName: String?, icon: ConnectionIcon, onDismiss: () -> Unit)

}
