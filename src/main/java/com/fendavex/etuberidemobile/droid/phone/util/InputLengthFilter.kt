package com.fendavex.etuberidemobile.droid.phone.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 文字数入力フィルター
 * （補助文字）を考慮し、実際の文字数を判定する
 * @param maxLength 最大文字数
 */
class InputLengthFilter(private val maxLength: Int) : InputFilter {

    /**
     * 文字数制限の入力とする。
     * @param source 次に入力された文字列
     * @param start 次に入力された文字列の先端のインデックス
     * @param end 次に入力された文字列の終端のインデックス
     * @param dest 現在、フォーカスのあるEditTextに設定されている文字列
     * @param dstart 現在のEditTextの文字列から選択が開始しているインデックス
     * @param dend 現在のEditTextの文字列から選択が終了しているインデックス
     * @return フィルタリングされた文字列
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Code points still allowed after discounting the replaced selection; a surrogate pair
        // counts as one.
        var enableInputLength: Int = maxLength - (dest.toString().codePointCount(0, dest.length) - dest.toString().codePointCount(dstart, dend))
        if (enableInputLength <= 0) {
            // With no room left, returning empty rejects the whole input.
            return ""
        }
        var length = end - start
        if (length > enableInputLength) {
            var index = start + enableInputLength
            // When the cut falls right after a high surrogate, its low surrogate is kept so the
            // pair is not split.
            val subIndex = if (source[index - 1].isHighSurrogate()) {
                index + 1
            } else {
                index
            }
            return source.subSequence(start, subIndex)
        }
        return source
    }
}
