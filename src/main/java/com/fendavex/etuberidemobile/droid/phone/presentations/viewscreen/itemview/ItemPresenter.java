package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview;

import android.view.View;

import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum;
import com.fendavex.etuberidemobile.droid.phone.models.Cadence;
import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData;
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData;
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit;
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus;
import com.fendavex.etuberidemobile.droid.phone.models.Speed;

import java.util.Date;

/**
 * アイテムがデータを受け取るPresenter
 */
public interface ItemPresenter {
    /**
     * UI更新時処理
     */
    void onResume();
    /**
     * アイテムタップ
     */
    void onClick();
    /**
     * アイテムロングタップ
     */
    void onLongPress();

    /**
     * UI更新
     *
     * @param element UIで使用する要素
     * @param force 強制更新フラグ
     */
    void setElement(ItemElement element, boolean force);

    /**
     * 現在時刻の設定
     *
     * @param time 現在時刻
     */
    void setCurrentTime(Date time);

    /**
     * リストナーの設定
     *
     * @param listener リスナー
     */
    void setListener(SegmentItemListener listener);

    /**
     * リストナーの取得
     *
     * @return リスナー
     */
    SegmentItemListener getListener();

    /**
     * UI更新に必要なアニメーションのViewを取得する.
     *
     * @return アニメーションに使用するView
     */
    View getAnimationView();

    /**
     * アニメーションに設定する値を設定する.
     *
     * @param value アニメーションの値
     */
    void setAnimationValue(float value);

    /**
     * CommonDisplayDataをViewに反映する。
     *
     * ログ表示状態の場合は走行時間・走行距離・走行速度・ケイデンスを反映する。
     *
     * @param data アイテムに反映させるデータ
     * @param forceUpdate 強制UI更新かどうか
     */
    void setCommonDisplayData(CommonDisplayData data, boolean forceUpdate);

    /**
     * 走行時間を設定する。
     *
     * @param second 走行時間[s]
     */
    void setRideLogTravelingTime(double second);

    /**
     * 平均値/最大値の設定を行う。
     *
     * @param averageMaximum 平均値/最大値
     */
    void setRideLogAverageMaximum(AverageMaximum averageMaximum);

    /**
     * ログ表示状態を設定する。
     *
     * @param rideLoggerStatus ライドロガーの表示状態
     */
    void setRideLogStatus(RideLoggerStatus rideLoggerStatus);

    /**
     * 走行距離を設定する。
     *
     * @param distanceMeter 走行距離。[m]
     */
    void setRideLogTravelingDistance(double distanceMeter);

    /**
     * DisplayDataのデータを元に再度画面設定する.
     *
     * @param displayData アイテムで使うパラメータ
     */
    void setDisplayData(DisplayData displayData);

    /**
     * DisplayDataのデータを元に再度画面設定する.
     *
     * @param displayData アイテムで使うパラメータ
     */
    void setDisplayDataFromScreenCustomize(DisplayData displayData);

    /**
     * ケイデンスデータ設定
     *
     * @param cadence ケイデンスデータ
     */
    void setCadenceData(Cadence cadence);

    /**
     * 速度データ設定
     *
     * @param speed 速度データ
     */
    void setSpeedData(Speed speed);

    /**
     * 選択リングの表示設定をする
     *
     * @param visible true:選択リングを表示
     */
    void setSelectionRingVisible(boolean visible);

    /**
     * 距離の表示単位の変更
     * @param unit 距離の表示単位
     * @param isRange メーター画面の設定値の表示単位かどうか
     */
    void setUnit(DistanceUnit unit, boolean isRange);

    /**
     * アイテムを取得する。
     * @return アイテム
     */
    ItemElement getItemElement();
}
