/*
 * Holds a parsed CSV as header names plus rows of Value cells. Each cell converts its raw text on
 * demand and treats the literal text null as a missing value.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

data class Csv(
    val definitions: List<String>,
    val records: List<List<Value>>
) {
    data class Value(
        private val value: String
    ) {
        val isNull: Boolean = value == "null"

        val string: String?
            get() = if (isNull) null else value
        val intOrNull: Int?
            get() = if (isNull) null else value.toIntOrNull()
        val doubleOrNull: Double?
            get() = if (isNull) null else value.toDoubleOrNull()
        val doubleListOrNull: List<Double>?
            get() {
                if (isNull) return null
                if (value.isEmpty()) return listOf()

                val values = value.split(",")
                val mapped = values.mapNotNull { v -> v.toDoubleOrNull() }
                // One unparsable element rejects the whole list: "1.5,2" gives [1.5, 2.0], but
                // "1.5,x" gives null.
                return if (values.size == mapped.size) mapped else null
            }
    }
}
