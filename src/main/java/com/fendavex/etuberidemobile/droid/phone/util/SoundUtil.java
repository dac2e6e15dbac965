/*
 * Plays three short sounds, for success, failure and error, through one static SoundPool.
 * initialize must run first, since it creates the pool and loads the sounds; it does nothing on
 * later calls. Each play call is skipped when the beep setting is off, unless forced. Otherwise it
 * stops the stream started by the previous play call, waits briefly and starts the new one, so
 * each new sound cuts off the one before.
 */
package com.fendavex.etuberidemobile.droid.phone.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.fendavex.etuberidemobile.droid.phone.R;

public class SoundUtil {
    /** 同時再生ストリームの最大数 */
    private static final int SOUND_POOL_MAX_STREAMS = 3;
    /** ローダの優先度 */
    private static final int SOUND_POOL_LOAD_PRIORITY = 0;

    /** ループ再生(しない：0, ずっと再生：-1, 任意回数再生：1-) */
    private static final int SOUND_POOL_PLAY_LOOP_MODE = 0;
    /** プレイバック */
    private static final float SOUND_POOL_PLAY_PLAYBACK_RATE = 1.0f;
    /** プライオリティ */
    private static final int SOUND_POOL_PLAY_PRIORITY = 0;
    /** ストリーム音量(左) 0f〜1f */
    private static final float SOUND_POOL_PLAY_LEFT_VOLUME = 1.0f;
    /** ストリーム音量(右) 0f〜1f */
    private static final float SOUND_POOL_PLAY_RIGHT_VOLUME = 1.0f;
    /** 最後に再生したストリームID */
    private static int streamId;
    /** 再生停止後、次の再生までの待機時間[ms] */
    private static final int SOUND_POOL_PLAY_INTERVAL = 50;
    /** 初期化が行われたか */
    private static boolean isInitialized = false;
    /** 成功時の音を読み込んだサウンドプールのID */
    private static int successSoundId;
    /** 失敗時の音を読み込んだサウンドプールのID */
    private static int failSoundId;
    /** エラー時の音を読み込んだサウンドプールのID */
    private static int errorSoundId;
    /** サウンドプール */
    private static SoundPool soundPool;

    /**
     * アプリケーションスタート時に呼び出して、サウンドプールに音ファイルを読み込ませる初期化メソッド.
     *
     * @note 初期化は最初の1度だけ行い、2回目以降の呼び出しでは何もしない
     *
     * @param context コンテキスト
     */
    public static  void initialize(Context context) {
        if (isInitialized) {
            return;
        }
        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

        // オーディオ属性とストリーム数を設定
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(SOUND_POOL_MAX_STREAMS)
                .build();

        // 使用サウンドのロード
        successSoundId = soundPool.load(context, R.raw.success, SOUND_POOL_LOAD_PRIORITY);
        // SoundPool.load returns an ID at once and decodes in the background, so a play call made
        // right after initialize may be silent until loading finishes.
        failSoundId = soundPool.load(context, R.raw.fail, SOUND_POOL_LOAD_PRIORITY);
        errorSoundId = soundPool.load(context, R.raw.error, SOUND_POOL_LOAD_PRIORITY);
        // The flag is set only after the pool is built and all three loads are issued; an
        // exception before this point leaves it false, so a later call tries again.
        isInitialized = true;
    }

    /**
     * 成功時のサウンドを再生します。
     */
    public static void playSuccessSound() {
        playSuccessSound(false);
    }

    /**
     * 成功時のサウンドを再生します。
     * 強制再生のフラグをONにすると、再生音鳴のステータスを無視して再生されます。
     *
     * @param isForcePlay 強制再生
     */
    public static void playSuccessSound(boolean isForcePlay) {
        playSound(successSoundId, isForcePlay);
    }

    /**
     * 失敗時のサウンドを再生します。
     */
    public static void playFailSound() {
        playFailSound(false);
    }

    /**
     * 失敗時のサウンドを再生します。
     * 強制再生のフラグをONにすると、再生音鳴のステータスを無視して再生されます。
     *
     * @param isForcePlay 強制再生
     */
    public static void playFailSound(boolean isForcePlay) {
        playSound(failSoundId, isForcePlay);
    }

    /**
     * エラー時のサウンドを再生します。
     */
    public static void playErrorSound() {
        playErrorSound(false);
    }

    /**
     * エラー時のサウンドを再生します。
     * 強制再生のフラグをONにすると、再生音鳴のステータスを無視して再生されます。
     *
     * @param isForcePlay 強制再生
     */
    public static void playErrorSound(boolean isForcePlay) {
        playSound(errorSoundId, isForcePlay);
    }

    /**
     * サウンドをサウンドプールから再生します。
     *
     * @param soundId サウンドのID
     * @param isForcePlay 強制的に再生するか
     */
    private static void playSound(int soundId, boolean isForcePlay) {
        // The beep setting is read on every call, so changing it takes effect on the next sound
        // without reinitialising; isForcePlay bypasses it.
        if (!SettingsUtil.getBeep() && !isForcePlay) {
            return;
        }

        // 再生中の音を止める
        // 重複した再生音を鳴らさないようにするため
        soundPool.stop(streamId);

        try {
            // Sleeps 50 ms on the calling thread, so every play call that passes the setting check
            // blocks that thread for at least that long.
            Thread.sleep(SOUND_POOL_PLAY_INTERVAL);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching the exception cleared; the sound is still
            // played afterwards.
            Thread.currentThread().interrupt();
        }

        // 音を鳴らします
        streamId = soundPool.play(soundId,
                SOUND_POOL_PLAY_LEFT_VOLUME,
                SOUND_POOL_PLAY_RIGHT_VOLUME,
                SOUND_POOL_PLAY_PRIORITY,
                SOUND_POOL_PLAY_LOOP_MODE,
                SOUND_POOL_PLAY_PLAYBACK_RATE);
    }
}
