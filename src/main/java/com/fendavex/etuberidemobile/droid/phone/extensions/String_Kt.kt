package com.fendavex.etuberidemobile.droid.phone.extensions

private val TEXT_TABLE_PLACEHOLDER = Regex("""\{(\d+)\}""")

/**
 * Fills the placeholders {0}, {1}, ... of a text-table string with formatArgs by position. A
 * placeholder without a matching argument is left as it is.
 */
fun String.formatForTextTable(vararg formatArgs: String): String {
    return TEXT_TABLE_PLACEHOLDER.replace(this) { match ->
        formatArgs.getOrNull(match.groupValues[1].toInt()) ?: match.value
    }
}

@JvmName("formatTemplateForTextTable")
fun formatForTextTable(template: String, vararg formatArgs: String): String {
    return template.formatForTextTable(*formatArgs)
}
