package com.fendavex.etuberidemobile.droid.phone.ble

import kotlinx.coroutines.Job

private suspend fun restartScanAfter(job: Job) {
    // The new scan starts only after the old job has fully ended.
    job.join()
    scanJob = startScanJob()
}
