/*
 * Holds the numbers that identify FIT developer data: one index per message kind, then a separate
 * block of field numbers for each kind (session, lap, record, event, device info). Every value is
 * a Short compile-time constant, so Kotlin inlines it into each caller, and a changed value only
 * takes effect in code recompiled against this object. Field numbers restart at 1 in every block,
 * so a field number identifies a field only together with the index of its message kind.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

/**
 * Turns off only the IDE spell-check inspection for the abbreviated names below; it has no effect
 * on the compiled constants.
 */
@Suppress("SpellCheckingInspection")
object FitFieldNumber {
    /**
     * The indices run 0 through 5 with no gaps or repeats, one per message kind, while every
     * field-number block below starts at 1 instead.
     */
    const val FIT_DEVELOPER_DATA_INDEX_ACTIVITY: Short = 0
    const val FIT_DEVELOPER_DATA_INDEX_SESSION: Short = 1
    const val FIT_DEVELOPER_DATA_INDEX_LAP: Short = 2
    const val FIT_DEVELOPER_DATA_INDEX_RECORD: Short = 3
    const val FIT_DEVELOPER_DATA_INDEX_EVENT: Short = 4
    const val FIT_DEVELOPER_DATA_INDEX_DEVICE_INFO: Short = 5

    /**
     * The session block uses 1 through 35, consecutive and unique within the block; a new session
     * field takes 36, so that no existing number is given a second meaning.
     */
    const val FIT_FIELD_NUMBER_SESSION_FRONT_GEAR_SHIFT_COUNT: Short = 1
    const val FIT_FIELD_NUMBER_SESSION_REAR_GEAR_SHIFT_COUNT: Short = 2
    const val FIT_FIELD_NUMBER_SESSION_COUNT_OF_GEAR_CHANGE: Short = 3
    const val FIT_FIELD_NUMBER_SESSION_COUNT_OF_ERRORS: Short = 4
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_FD_GEARS: Short = 5
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_FD_GEARS: Short = 6
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_RD_GEARS: Short = 7
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_RD_GEARS: Short = 8
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_RD_GEARS_WITH_FD_LOW: Short = 9
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_RD_GEARS_WITH_FD_LOW: Short = 10
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_RD_GEARS_WITH_FD_TOP: Short = 11
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_RD_GEARS_WITH_FD_TOP: Short = 12
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_ASSIST_MODES: Short = 13
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_ASSIST_MODES: Short = 14
    const val FIT_FIELD_NUMBER_SESSION_RIGHT_MAXIMUM_POWER: Short = 15
    const val FIT_FIELD_NUMBER_SESSION_RIGHT_AVERAGE_POWER: Short = 16
    const val FIT_FIELD_NUMBER_SESSION_LEFT_MAXIMUM_POWER: Short = 17
    const val FIT_FIELD_NUMBER_SESSION_LEFT_AVERAGE_POWER: Short = 18
    const val FIT_FIELD_NUMBER_SESSION_RD_MAXIMUM_GEAR_POSITION: Short = 19
    const val FIT_FIELD_NUMBER_SESSION_FD_MAXIMUM_GEAR_POSITION: Short = 20
    const val FIT_FIELD_NUMBER_SESSION_FD_MAXIMUM_ADJUST_LEVEL: Short = 21
    const val FIT_FIELD_NUMBER_SESSION_RD_MAXIMUM_ADJUST_LEVEL: Short = 22
    const val FIT_FIELD_NUMBER_SESSION_CHAINRING_COMBINATION: Short = 23
    const val FIT_FIELD_NUMBER_SESSION_SPROCKET_COMBINATION: Short = 24
    const val FIT_FIELD_NUMBER_SESSION_TRAVELING_TIME: Short = 25
    const val FIT_FIELD_NUMBER_SESSION_CUMULATIVE_DISTANCE: Short = 26
    const val FIT_FIELD_NUMBER_SESSION_TRAVELING_DISTANCE: Short = 27
    const val FIT_FIELD_NUMBER_SESSION_IS_MAINTENANCE_ALERT_OCCURRED: Short = 28
    const val FIT_FIELD_NUMBER_SESSION_MAINTENANCE_ALERT_DATE: Short = 29
    const val FIT_FIELD_NUMBER_SESSION_FORCED_ECO_MODE: Short = 30
    const val FIT_FIELD_NUMBER_SESSION_ASSIST_TYPE: Short = 31
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_PROFILE1_ASSIST_MODES: Short = 32
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_PROFILE1_ASSIST_MODES: Short = 33
    const val FIT_FIELD_NUMBER_SESSION_DISTANCE_OF_PROFILE2_ASSIST_MODES: Short = 34
    const val FIT_FIELD_NUMBER_SESSION_TIME_OF_PROFILE2_ASSIST_MODES: Short = 35

    /**
     * From 1 to 18 the lap block matches the session block name for name and number; for example,
     * LEFT_AVERAGE_POWER is 18 in both. Only the index (1 for session, 2 for lap) tells the two
     * fields apart.
     */
    const val FIT_FIELD_NUMBER_LAP_FRONT_GEAR_SHIFT_COUNT: Short = 1
    const val FIT_FIELD_NUMBER_LAP_REAR_GEAR_SHIFT_COUNT: Short = 2
    const val FIT_FIELD_NUMBER_LAP_COUNT_OF_GEAR_CHANGE: Short = 3
    const val FIT_FIELD_NUMBER_LAP_COUNT_OF_ERRORS: Short = 4
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_FD_GEARS: Short = 5
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_FD_GEARS: Short = 6
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_RD_GEARS: Short = 7
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_RD_GEARS: Short = 8
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_RD_GEARS_WITH_FD_LOW: Short = 9
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_RD_GEARS_WITH_FD_LOW: Short = 10
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_RD_GEARS_WITH_FD_TOP: Short = 11
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_RD_GEARS_WITH_FD_TOP: Short = 12
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_ASSIST_MODES: Short = 13
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_ASSIST_MODES: Short = 14
    const val FIT_FIELD_NUMBER_LAP_RIGHT_MAXIMUM_POWER: Short = 15
    const val FIT_FIELD_NUMBER_LAP_RIGHT_AVERAGE_POWER: Short = 16
    const val FIT_FIELD_NUMBER_LAP_LEFT_MAXIMUM_POWER: Short = 17
    const val FIT_FIELD_NUMBER_LAP_LEFT_AVERAGE_POWER: Short = 18
    /**
     * Here the two blocks diverge. The profile assist-mode fields take 19 through 22 in laps but
     * 32 through 35 in sessions, an offset of 13 that matches the session-only fields numbered 19
     * through 31.
     */
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_PROFILE1_ASSIST_MODES: Short = 19
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_PROFILE1_ASSIST_MODES: Short = 20
    const val FIT_FIELD_NUMBER_LAP_DISTANCE_OF_PROFILE2_ASSIST_MODES: Short = 21
    const val FIT_FIELD_NUMBER_LAP_TIME_OF_PROFILE2_ASSIST_MODES: Short = 22

    /**
     * The record block has only 1 and 2. Its TRAVELING_TIME is 2, while the session field of the
     * same name is 25, so a number cannot be carried from one block to another by matching names.
     */
    const val FIT_FIELD_NUMBER_RECORD_ASSISTANCE_LEVEL: Short = 1
    const val FIT_FIELD_NUMBER_RECORD_TRAVELING_TIME: Short = 2

    /**
     * The event fields use 1 through 10 under index 4, so the next event field would take 11.
     */
    const val FIT_FIELD_NUMBER_EVENT_ASSIST_MODE: Short = 1
    const val FIT_FIELD_NUMBER_EVENT_FD_ADJUST_LEVEL: Short = 2
    const val FIT_FIELD_NUMBER_EVENT_RD_ADJUST_LEVEL: Short = 3
    const val FIT_FIELD_NUMBER_EVENT_INTERVAL_FOR_MULTI_SHIFTING: Short = 4
    const val FIT_FIELD_NUMBER_EVENT_WIRELESS_UNIT_BATTERY_LEVEL: Short = 5
    const val FIT_FIELD_NUMBER_EVENT_SHIFTING_ADVICE: Short = 6
    const val FIT_FIELD_NUMBER_EVENT_SHIFT_MODE: Short = 7
    const val FIT_FIELD_NUMBER_EVENT_ERROR_CODE: Short = 8
    const val FIT_FIELD_NUMBER_EVENT_NOMINAL_CAPACITY: Short = 9
    const val FIT_FIELD_NUMBER_EVENT_ASSIST_PROFILE: Short = 10

    /**
     * The device info fields use 1 through 15 under index 5. Only the first two names end in
     * STRING, and nothing in this object records a field's data type or size; these constants
     * carry the number alone.
     */
    const val FIT_FIELD_NUMBER_DEVICE_INFO_MANUFACTURE_NAME_STRING: Short = 1
    const val FIT_FIELD_NUMBER_DEVICE_INFO_SERIAL_NUMBER_STRING: Short = 2
    const val FIT_FIELD_NUMBER_DEVICE_INFO_BIKE_TYPE: Short = 3
    const val FIT_FIELD_NUMBER_DEVICE_INFO_DC_SERIAL_NUMBER: Short = 4
    const val FIT_FIELD_NUMBER_DEVICE_INFO_SYSTEM_SERIAL_NUMBER: Short = 5
    const val FIT_FIELD_NUMBER_DEVICE_INFO_FD_SERIAL_NUMBER: Short = 6
    const val FIT_FIELD_NUMBER_DEVICE_INFO_RD_SERIAL_NUMBER: Short = 7
    const val FIT_FIELD_NUMBER_DEVICE_INFO_MU_SERIAL_NUMBER: Short = 8
    const val FIT_FIELD_NUMBER_DEVICE_INFO_ST_L_SERIAL_NUMBER: Short = 9
    const val FIT_FIELD_NUMBER_DEVICE_INFO_ST_R_SERIAL_NUMBER: Short = 10
    const val FIT_FIELD_NUMBER_DEVICE_INFO_SW_SERIAL_NUMBERS: Short = 11
    const val FIT_FIELD_NUMBER_DEVICE_INFO_CRANK_LENGTH: Short = 12
    const val FIT_FIELD_NUMBER_DEVICE_INFO_BIKE_GENRE: Short = 13
    const val FIT_FIELD_NUMBER_DEVICE_INFO_ASSIST_PROFILE_1_NAME: Short = 14
    const val FIT_FIELD_NUMBER_DEVICE_INFO_ASSIST_PROFILE_2_NAME: Short = 15
}
