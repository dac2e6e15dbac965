/*
 * Lists the kinds of rows a ride log list can show.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

enum class RideLogViewType {
    LOG,
    LOADING,
    EMPTY_MESSAGE,
    NOT_LOGGED_IN
}
