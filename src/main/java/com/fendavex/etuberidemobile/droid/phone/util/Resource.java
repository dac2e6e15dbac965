package com.fendavex.etuberidemobile.droid.phone.util;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * リソースステータスを保持するためのデータモデルクラス。
 *
 * @param <D> データ型
 * @param <E> エラー型
 */
public final class Resource<D, E> {
    /** リソースステータスフラグ */
    private final Status mStatus;
    /** データ */
    private final D mData;
    /** エラー */
    private final E mError;

    /**
     * Instances come only from the factories below.
     */
    private Resource(Status status, D data, E error) {
        mStatus = status;
        mData = data;
        mError = error;
    }

    /**
     * 成功状態のModelインスタンスを作成する。
     *
     * @param data データ
     * @param <D>  データ型
     * @param <E>  エラー型
     * @return 成功状態のModel
     */
    public static <D, E> Resource<D, E> success(D data) {
        // success(null) is accepted, but getData then throws.
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * 失敗状態のModelインスタンスを作成する。
     *
     * @param error エラー
     * @param <D>   データ型
     * @param <E>   エラー型
     * @return 失敗状態のModel
     */
    public static <D, E> Resource<D, E> error(E error) {
        return new Resource<>(Status.ERROR, null, error);
    }

    /**
     * 失敗状態のModelインスタンスを作成する。
     *
     * @param error エラー
     * @param data  データ
     * @param <D>   データ型
     * @param <E>   エラー型
     * @return 失敗状態のModel
     */
    public static <D, E> Resource<D, E> error(E error, D data) {
        return new Resource<>(Status.ERROR, data, error);
    }

    /**
     * ロード中状態のModelインスタンスを作成する。
     *
     * @param <D> データ型
     * @param <E> エラー型
     * @return ロード中状態のModel
     */
    public static <D, E> Resource<D, E> loading() {
        return new Resource<>(Status.LOADING, null, null);
    }

    /**
     * ロード中状態のModelインスタンスを作成する。
     *
     * @param data データ
     * @param <D>  データ型
     * @param <E>  エラー型
     * @return ロード中状態のModel
     */
    public static <D, E> Resource<D, E> loading(D data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    /**
     * ステータスフラグを取得する。
     *
     * @return ステータスフラグ
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * データを取得する
     *
     * @return データ
     */
    @NonNull
    public D getData() {
        // Throws NullPointerException whenever no data was given, for example after loading() or
        // error(e). Check getStatus first.
        return Objects.requireNonNull(mData);
    }

    /**
     * エラーを取得する
     *
     * @return エラー
     */
    @NonNull
    public E getError() {
        // Throws for SUCCESS and LOADING, which never carry an error, and also for error(null).
        return Objects.requireNonNull(mError);
    }

    /**
     * リソースステータスフラグ
     */
    public enum Status {
        /** 成功 */
        SUCCESS,
        /** エラー */
        ERROR,
        /** ロード中 */
        LOADING
    }
}
