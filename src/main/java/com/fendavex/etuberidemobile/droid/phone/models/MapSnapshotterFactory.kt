/*
 * Creates a new MapSnapshotter for RideLogger's application on each call.
 */
package com.fendavex.etuberidemobile.droid.phone.models

internal val mapSnapshotterFactory: () -> MapSnapshotter = { MapSnapshotter(RideLogger.application) }
