/*
 * Converts an Android Location to a Mapbox Point, whose factory takes longitude before latitude.
 */
@file:JvmName("Location_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import android.location.Location
import com.mapbox.geojson.Point

val Location.point: Point get() = Point.fromLngLat(longitude, latitude)
