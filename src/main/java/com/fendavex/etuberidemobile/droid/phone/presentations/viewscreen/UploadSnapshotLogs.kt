package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogFile
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger

// Uploads the given ride log file to the E-TUBE database
private suspend fun uploadSnapshotLogs(file: LocalRideLogFile) = RideLogger.uploadLogsToEtubeDB(file)
