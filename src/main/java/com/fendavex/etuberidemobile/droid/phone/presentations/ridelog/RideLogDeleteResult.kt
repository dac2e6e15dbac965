/*
 * Pairs a ride log item with a mutable deleted flag, which is false until set.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

data class RideLogDeleteResult(val item: RideLogViewItem, var isDeleted: Boolean = false)
