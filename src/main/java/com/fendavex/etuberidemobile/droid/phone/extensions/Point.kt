@file:JvmName("Point_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng

/**
 * Great-circle distance in metres between two GeoJSON points (longitude first).
 */
fun distance(from: Point, to: Point): Double =
    LatLng(from.latitude(), from.longitude()).distanceTo(LatLng(to.latitude(), to.longitude()))

@JvmName("distanceTo")
fun Point.distance(to: Point): Double = distance(this, to)
