package com.fendavex.etuberidemobile.droid.phone.models

/**
 * Gigyaのエラーコード
 */
enum class GigyaErrorCode(val errorCode: Int) {
    /**
     * Successful connection
     */
    SUCCESS(0),

    /**
     * その他のエラー
     */
    NONE(599999)
    ;

    /**
     * 対応する列挙型を取得します
     * @param errorCode エラーコード
     * @return [GigyaErrorCode]
     */
    companion object {
        fun codeOfEnum(errorCode: Int): GigyaErrorCode {
            // Codes not listed map to NONE, so this never returns null.
            return values().firstOrNull { it.errorCode == errorCode } ?: NONE
        }
    }
}
