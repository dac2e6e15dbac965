/*
 * A TextView that shrinks its text, one pixel at a time from a fixed maximum, until every line
 * fits inside the measured view. It resizes whenever it is laid out, given non-blank text, or has
 * text inserted. The widest line and the total line height are measured with a fresh Paint that
 * carries only the current text size. The text is split on explicit newlines only.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class AutoFontFitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Only the text size is copied, so all width and height measurements ignore the view's
     * typeface and other paint settings.
     */
    private fun createPaint(): Paint {
        val paint = Paint()
        paint.textSize = textSize
        return paint
    }

    private fun getTextPerLines(): List<String> {
        // split always returns at least one element, so an empty text gives [""] and the reduce in
        // getMaxTextWidth never sees an empty list.
        return text.toString().split("\n")
    }

    // 一番横幅が広い行の横幅を返す
    private fun getMaxTextWidth(): Float {
        val paint: Paint = this.createPaint()
        // Measures every line in pixels and returns the widest.
        return this.getTextPerLines()
            .map { paint.measureText(it) }
            .reduce { acc, width ->
                if (acc >= width) {
                    acc
                } else {
                    width
                }
            }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // フォールバックフォントによる行間の拡張を無効化
        if (Build.VERSION.SDK_INT >= 28) {
            // Line height then depends only on the primary font, which keeps calcTextHeight's
            // per-line estimate consistent.
            setFallbackLineSpacing(false)
        }
        // スクロールバーは無効化
        setVerticalScrollBarEnabled(false)

        // This runs after super.onLayout, so measuredWidth and measuredHeight are already set when
        // resize checks them.
        resize()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Null or blank text keeps whatever size was fitted last.
        if (text == null || text.isBlank()) return
        resize()
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Pure deletions (lengthAfter 0) do not trigger a refit.
        if (lengthAfter <= 0) return
        resize()
    }

    private fun resize() {
        // Before the first measure both sizes are 0, and no fitting is possible, so the current
        // size is left alone.
        if (this.measuredHeight != 0 && this@AutoFontFitTextView.measuredWidth != 0) {
            this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                MAX_TEXT_SIZE
            )    // 初期値は最大の文字サイズ
            /** 改行・文字の途中での改行の入ったテキストも誤判定しない処理  */
            // 横幅合わせ
            // 縦幅合わせ
            while (this@AutoFontFitTextView.measuredWidth <= this.getMaxTextWidth() || this@AutoFontFitTextView.measuredHeight <= this.calcTextHeight()) {
                // This is the floor: the size is pinned at 1px and the final extra shrink is
                // skipped.
                if (1.0f >= this@AutoFontFitTextView.textSize) {
                    this.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        1.0f
                    )
                    return
                } else {
                    // サイズを小さく
                    this.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        this@AutoFontFitTextView.textSize - 1
                    )
                }
            }
            // This takes one more pixel off as a margin. For example, if the loop stops at 40px
            // the final size is 39px, but a loop result of 1px stays at 1px.
            if (1.0f <= this.textSize - 1) {
                // 1px小さく
                this.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this@AutoFontFitTextView.textSize - 1
                )
            }
        }
    }

    // 本当はもっとシンプルな計算でよさそう。
    // 見る人が見れば高さ合ってねえだろ！ってやつ
    private fun calcTextHeight(): Float {
        // getFontMetrics(null) returns the font's recommended line spacing for this size, which is
        // multiplied by the number of newline-separated lines.
        return this.createPaint().getFontMetrics(null) * this.getTextPerLines().size
    }

    companion object {
        private const val MAX_TEXT_SIZE = 70.0f
    }
}
