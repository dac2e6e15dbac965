/*
 * Maps assist types to raw numeric codes, currently codes 0 and 1.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitAssistType(val rawValue: Short) {
   TRADITIONAL(0),
   ASSIST_PROFILE_BOTH_BASIC(1),
}
