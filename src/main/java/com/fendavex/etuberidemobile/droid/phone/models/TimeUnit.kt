package com.fendavex.etuberidemobile.droid.phone.models

/**
 * Unit of a time axis; seconds is the length of one unit in seconds.
 */
enum class TimeUnit(val seconds: Int) {
    SECOND(1),
    MINUTE(60),
    HOUR(3600);

    companion object {
        /**
         * The largest unit that the time reaches: 59 s gives SECOND, 60 s MINUTE, 3600 s HOUR.
         */
        fun fromTime(seconds: Int): TimeUnit = values().lastOrNull { seconds >= it.seconds } ?: SECOND

        /**
         * Formats seconds as h:mm:ss, e.g. 3725 gives "1:02:05".
         */
        fun getBarChartParameterString(seconds: Int): String =
            "%d:%02d:%02d".format(seconds / HOUR.seconds, seconds % HOUR.seconds / MINUTE.seconds, seconds % MINUTE.seconds)
    }
}
