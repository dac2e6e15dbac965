package com.fendavex.etuberidemobile.droid.phone.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 正規表現入力フィルター
 * 入力された文字列が正規表現に一致しない場合は入力を受け付けない
 * @param pattern 許可する文字列の正規表現
 */
open class RegexInputFilter(pattern: String) : InputFilter {

    private val regex = Regex(pattern)

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Deletions (empty input) are always accepted.
        if (start == end) return null
        // null keeps the input as typed, "" rejects all of it.
        return if (regex.matches(source.subSequence(start, end))) null else ""
    }
}
