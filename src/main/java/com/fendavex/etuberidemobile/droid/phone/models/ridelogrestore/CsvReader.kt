/*
 * Reads a file into a Csv. The first line becomes the header. Each later line is split by a regex
 * into raw field texts, which readValueLine strips of separators and surrounding quotes before
 * wrapping them as Csv values.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import java.io.File
import java.io.FileNotFoundException
import java.util.regex.Pattern

class CsvReader(private val file: File) {
    val pattern: Pattern by lazy {
        // The alternatives match a quoted field, an unquoted run, or a lone comma that stands for
        // an empty field, each keeping its trailing comma.
        Pattern.compile("\"([^\"]+?)\",?|([^,]+),?|,")
    }

    @Throws(FileNotFoundException::class, IllegalCsvException::class)
    fun read(): Csv {
        if (!file.exists()) throw FileNotFoundException()

        var definitions: List<String> = emptyList()
        val records = mutableListOf<List<Csv.Value>>()
        file.bufferedReader().use {
            var defsSize = 0
            it.lineSequence().forEachIndexed { index, line ->
                if (index == 0) {
                    definitions = line.split(",")
                    defsSize = definitions.size
                } else {
                    val values = readValueLine(line)
                    // Rows whose field count differs from the header are dropped silently instead
                    // of failing the read.
                    if (values.size == defsSize) {
                        records.add(values)
                    }
                }
            }
        }

        // Definitions are empty here only when the file had no line at all, since splitting even
        // an empty line yields one entry.
        if (definitions.isEmpty()) throw IllegalCsvException()

        return Csv(definitions = definitions, records = records.toList())
    }

    private fun readValueLine(line: String): List<Csv.Value> {
        val valueMatchTexts = findMatchTexts(line)

        val records = mutableListOf<Csv.Value>()
        val listIterator = valueMatchTexts.listIterator()

        while (listIterator.hasNext()) {
            var value = listIterator.next()
            while (
                listIterator.hasNext() &&
                value.startsWith("\"") &&
                value.endsWith("\"")
            ) {
                val next = listIterator.next()
                if (!value.startsWith("\"")) {
                    listIterator.previous()
                    break
                }
                value = (value + next).replace("\"\"", "\"")
            }

            // Removes the separator the regex kept, so "1," becomes "1" and a lone "," becomes an
            // empty field.
            if (value.endsWith(",")) {
                value = value.take(value.length - 1)
            }
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length - 1)
            }
            records.add(Csv.Value(value))
        }

        return records
    }

    private fun findMatchTexts(line: String): List<String> {
        val matcher = pattern.matcher(line)

        val results = mutableListOf<String>()
        while (matcher.find()) {
            val matchText = matcher.group()
            results.add(matchText)
        }
        // The regex finds nothing after a final comma, so the empty last field is added here: "a,"
        // gives "a" and an empty field, which fits a two-column header.
        if (line.endsWith(",")) {
            results.add("")
        }

        return results.toList()
    }

    class IllegalCsvException: Exception()
}
