/*
 * Lists the developer fields, each paired with a fieldName string; in every entry that string is
 * the constant's own name in lower case, such as "battery_level" for BATTERY_LEVEL. Code that
 * needs the lower-case string must read fieldName, since name stays upper case.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class DeveloperFieldType(val fieldName: String){
    /**
     * Declaration order fixes each entry's ordinal and the order of values(), so adding an entry
     * anywhere but the end shifts the ordinals of every entry after it.
     */
    MAXIMUM_SPEED("maximum_speed"),
    AVERAGE_SPEED("average_speed"),
    MAXIMUM_CADENCE("maximum_cadence"),
    AVERAGE_CADENCE("average_cadence"),
    RD_GEAR_POSITION("rd_gear_position"),
    RD_MAXIMUM_GEAR_POSITION("rd_maximum_gear_position"),
    FD_GEAR_POSITION("fd_gear_position"),
    FD_MAXIMUM_GEAR_POSITION("fd_maximum_gear_position"),
    COUNT_OF_GEAR_CHANGE("count_of_gear_change"),
    RD_DISTANCE_RATIO("rd_distance_ratio"),
    FD_DISTANCE_RATIO("fd_distance_ratio"),
    ASSIST_MODE_RATIO("assist_mode_ratio"),
    ASSIST_MODE("assist_mode"),
    FD_ADJUST_LEVEL("fd_adjust_level"),
    FD_MAXIMUM_ADJUST_LEVEL("fd_maximum_adjust_level"),
    RD_ADJUST_LEVEL("rd_adjust_level"),
    RD_MAXIMUM_ADJUST_LEVEL("rd_maximum_adjust_level"),
    TRAVELING_TIME("traveling_time"),
    SENSOR_INFORMATION("sensor_information"),
    INTERVAL_FOR_MULTI_SHIFTING("interval_for_multi_shifting"),
    BATTERY_LEVEL("battery_level"),
    IS_MAINTENANCE_ALERT_OCCURRED("is_maintenance_alert_occurred"),
    MAINTENANCE_ALERT_DATE("maintenance_alert_date"),
    CUMULATIVE_DISTANCE("cumulative_distance"),
    TRAVELING_DISTANCE("traveling_distance"),
    FORCED_ECO_MODE("forced_eco_mode"),

    SHIFTING_ADVICE("shifting_advice"),
    ASSISTANCE_LEVEL("assistance_level"),
    SHIFT_MODE("shift_mode"),
    COUNT_OF_ERRORS("count_of_errors"),
    ERROR_CODE("error_code"),
}
