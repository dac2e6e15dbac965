package com.fendavex.etuberidemobile.droid.phone.util

/**
 * 半角英数記号フィルター
 */
class AlphanumericSymbolInputFilter : RegexInputFilter("^[a-zA-Z0-9!-/:-@¥\\[-`{-~ ]+$")
