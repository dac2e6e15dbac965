package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsStatusData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation2Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName.ProfileNo
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RideLogger : CoroutineScope, MainControllerCallback {

    private val rideLogStatusCallbackList: MutableList<() -> Unit> = mutableListOf()

    private var disposal: Disposable? = null

    private var lastCumulativeDistance: Long? = null

    internal lateinit var fdMaximumGearPosition: RideLogMaximumGearPosition
    internal lateinit var rdMaximumGearPosition: RideLogMaximumGearPosition

    /**
     * previousPeriodTime is advanced in finally, so even skipped calls move the baseline and the
     * next call adds only time since this one. For example, travelingTime 12.5 and
     * previousPeriodTime 10.0 add 2.5 to each matching bucket.
     */
    private fun updateTimeOfGearsAndAssistModes() {
        try {
            if (travelingTime == 0.0 || !status.isRecording()) {
                return
            }
            val deltaTime = travelingTime - previousPeriodTime

            if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED
                && fdMaximumGearPosition.value == 2
            ) {
                // Front time is kept only for a two-position front derailleur; 255 means no
                // position. Positions are 1-based, so position 2 goes to index 1.
                fdGearPosition.takeIf { it != 255 }?.let { timeOfFDGears[it - 1] += deltaTime }
            }

            if (rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED) {
                rdGearPosition.takeIf { it != 255 }?.let {
                    timeOfRDGears[it - 1] += deltaTime
                    if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED
                        && fdMaximumGearPosition.value == 2
                    ) {
                        // Front position 1 counts as low and any other known front position counts
                        // as top; an unknown front position (255) is not counted in either split.
                        when (fdGearPosition) {
                            255 -> {
                            }
                            1 -> timeOfRDGearsWithFDLow[rdGearPosition - 1] += deltaTime
                            else -> timeOfRDGearsWithFDTop[rdGearPosition - 1] += deltaTime
                        }
                    }
                }
            }

            if (assistTypeDetector.state != FitAssistTypeDetector.State.INVALID) {
                assistMode?.let {
                    // A missing profile is treated as NO_INFORMATION. Profiles other than 1 and 2
                    // add no time.
                    when (currentAssistProfile ?: ProfileNo.NO_INFORMATION) {
                        ProfileNo.NO_INFORMATION -> {
                            timeOfAssistModes[it] += deltaTime
                        }
                        ProfileNo.PROFILE_1 -> {
                            timeOfProfile1AssistModes[it] += deltaTime
                        }
                        ProfileNo.PROFILE_2 -> {
                            timeOfProfile2AssistModes[it] += deltaTime
                        }
                        else -> {
                        }
                    }
                } ?: run {
                    // Time with no reported assist mode goes to slot 0.
                    timeOfAssistModes[0] += deltaTime
                }
            }
        } finally {
            previousPeriodTime = travelingTime
        }
    }

    fun notifyStepsData1(data: StepsTravelingInformation1Data?) {
        if (!status.isWorking()) {
            return
        }
        // -0x8000 marks a missing speed. The value is in tenths, so 253 becomes 25.3.
        speedValue = data?.takeIf { it.currentSpeed != -0x8000 }?.let {
            it.currentSpeed.toDouble() / 10.toDouble()
        }
        updateSpeedAndIsCycling()
        updateCadenceRelatedItems(data?.cadence)

        if (!status.isStopped()) {
            updateAssistMode(data?.assistMode)
            updateAssistanceLevel(data?.assistanceLevel)
        }

        if (status.isRecording()) {
            stepsInformationData1 = data
        }
    }

    fun notifyStepsData2(data: StepsTravelingInformation2Data?) {
        // The first sample, or the one after a null, gives 0. For example, 1200 then 1250 gives
        // 50.
        deltaDistance = if (data == null || lastCumulativeDistance == null) {
            0.0
        } else {
            (data.cumulativeDistance - lastCumulativeDistance!!).toDouble()
        }

        // The baseline is stored in every state, so distance covered while not recording is not
        // added when recording resumes.
        lastCumulativeDistance = data?.cumulativeDistance
        if (status.isWorking() && status.isRecording()) {
            updateRideLogDistanceIfCycling(deltaDistance)
        }
    }

    fun notifyDi2Gears(data: Di2GearsData?) {
        if (!status.isRecording()) {
            return
        }
        fdMaximumGearPosition.update(data?.fdMaximumGearPosition)
        rdMaximumGearPosition.update(data?.rdMaximumGearPosition)
        updateFDGearRelatedItems(data?.fdGearPosition?.value ?: 255)
        updateRDGearRelatedItems(data?.rdGearPosition?.value ?: 255)
        // The event is added only on change, including a change to or from null data.
        if (fdAdjustLevel != data?.fdAdjustLevel
            || rdAdjustLevel != data?.rdAdjustLevel
        ) {
            fdAdjustLevel = data?.fdAdjustLevel
            rdAdjustLevel = data?.rdAdjustLevel
            addAdjustLevelChangeEventMessage()
        }
        setShiftingMode(
            if (data != null && data.shiftingMode != 255) data.shiftingMode.toShort() else 255)
        setIntervalForMultiShifting(data?.gearShiftingIntervalForMultiShifting)
    }

    fun updateStepsStatus(data: StepsStatusData?) {
        if (!status.isWorking()) {
            return
        }
        // 255 means no error and re-arms reporting. Only the first code after a 255 is reported,
        // so a code that keeps repeating is counted once.
        when (data?.errorWarningCode ?: 255) {
            255 -> shouldAddNextError = true
            else -> {
                if (shouldAddNextError) {
                    data?.let {
                        // Error code: warning code followed by the zero-padded error IDs
                        val errorId1 = "%02d".format(it.errorID1)
                        val errorId2 = "%01d".format(it.errorID2)
                        // For example, warning code 12 with IDs 3 and 4 gives "12" + "03" + "4",
                        // which is 12034.
                        val errorCode = it.errorWarningCode.toString() + errorId1 + errorId2
                        if (status.isRecording()) {
                            addErrorEventMessage(errorCode.toInt())
                        }
                        // Errors are counted even when they are not logged because recording is
                        // off.
                        ++countOfErrors
                        shouldAddNextError = false
                    }
                }
            }
        }
        val assistProfileNo = data?.currentAssistProfileNumber
        // 255 gives null, 0 gives false, and any other value gives true.
        isMaintenanceAlertOccurred = data?.takeIf { it.maintenanceAlert != 255 }?.let { it.maintenanceAlert != 0 }
        maintenanceAlertDate = data?.maintenanceAlertDate
        // Any change, including to null, updates the profile and adds an event.
        if (currentAssistProfile != assistProfileNo) {
            currentAssistProfile = assistProfileNo
            onUpdateAssistProfile()
            addAssistProfileEvent()
        }
    }

    override fun updateDisplayData(displayData: DisplayData) {
        if (!status.isRecording()) {
            return
        }
        setInitialBikeInformationIfNotSet()
        // Samples of 255 are ignored and do not reset the stored genre.
        if (displayData.bikeGenre != 255) {
            if (bikeGenre == null) {
                bikeGenre = displayData.bikeGenre
            }
            // A genre that changes during the ride is recorded as 255
            if (bikeGenre == displayData.bikeGenre) {
                if (bikeGenre == 255) {
                    bikeGenre = 255
                }
            } else {
                bikeGenre = 255
            }
        }
        // The first name seen is kept. A different name later clears it to null, because the name
        // no longer describes the whole ride.
        displayData.profile1Name?.let {
            if (!isDetectedAssistProfile1) {
                isDetectedAssistProfile1 = true
                assistProfile1 = assistProfile1.copy(name = displayData.profile1Name)
            } else if (assistProfile1.name != it) {
                assistProfile1 = assistProfile1.copy(name = null)
            }
        }
        displayData.profile2Name?.let {
            if (!isDetectedAssistProfile2) {
                isDetectedAssistProfile2 = true
                assistProfile2 = assistProfile2.copy(name = displayData.profile2Name)
            } else if (assistProfile2.name != it) {
                assistProfile2 = assistProfile2.copy(name = null)
            }
        }
        // Shifting advice is recorded only for STEPS bikes.
        setShiftingAdvice(
            if (displayData.bikeType == FendavexBikeType.STEPS) {
                displayData.shiftingAdvice.value
            } else {
                null
            }
        )
        setNominalCapacity(displayData.nominalCapacity)
    }

    override fun updatePower(power: Power) {
        this.power = power.currentPower
    }

    override fun updateLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        this.leftAndRightPower = leftAndRightPower
    }

    override fun updateLivePedaling(livePedaling: LivePedaling) {
        this.livePedaling = livePedaling
    }

    override fun updateCadence(cadence: Cadence) {
        // STEPS cadence arrives through notifyStepsData1, so this source is used only for the
        // other bike types.
        when (getMainController().fendavexBikeType) {
            FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> updateCadenceRelatedItems(cadence.value)
            else -> {
            }
        }
    }

    override fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {
        if (!status.isWorking()) {
            return
        }
        when (getMainController().fendavexBikeType) {
            FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> {
                val isNoInformation = speed.isCurrentSpeedNoInformation
                speedValue = if (isNoInformation) {
                    null
                } else {
                    speed.currentHectorPerHour.toDouble() / 10.toDouble()
                }
                updateSpeedAndIsCycling()

                val deltaDistanceValue = deltaDistance ?: 0.0
                // With no speed information, the previous deltaDistance is kept and no distance is
                // added.
                if (!isNoInformation) {
                    this.deltaDistance = deltaDistanceValue
                    updateRideLogDistanceIfCycling(deltaDistanceValue)
                }
            }
            else -> {
            }
        }
    }

    private fun onStatusChanged(old: RideLoggerStatus, new: RideLoggerStatus) {
        when {
            // This case must be checked before the general resume case, so that resuming from
            // auto-pause does not reschedule the cycling judge.
            old == RideLoggerStatus.AUTO_PAUSED && new == RideLoggerStatus.RECORDING -> {
                setInitialBikeInformationIfNotSet()
            }
            old == RideLoggerStatus.RECORDING && new == RideLoggerStatus.AUTO_PAUSED -> {
                accumulateTravelingTime()
            }
            old != RideLoggerStatus.AUTO_PAUSED && new == RideLoggerStatus.RECORDING -> {
                scheduleStartCyclingJudge()
                setInitialBikeInformationIfNotSet()
            }
            new == RideLoggerStatus.PAUSED || new == RideLoggerStatus.STOPPED -> {
                stopCyclingJudge()
            }
        }
        // Listeners run after the state-specific handling has finished.
        rideLogStatusCallbackList.forEach { it() }
    }

    private fun setInitialBikeInformationIfNotSet() {
        if (bikeType == FendavexBikeType.NO_INFORMATION
            && getMainController().fendavexBikeType != FendavexBikeType.NO_INFORMATION
        ) {
            bikeType = getMainController().fendavexBikeType
        }
        // This is copied before startBatteryLevel is read below, so on the first call it takes the
        // value as it was before this call.
        lastBatteryLevel = startBatteryLevel
        // The bike address and identity are captured once, from the first bike seen.
        if (firstBikeAddress == null) {

            firstBikeAddress = getCurrentBikeAddress()
            getMainController().let {
                it.myBike?.let {
                    myBikeId = it.myBikeId
                    myBikeNickname = it.nickname
                }
            }
        }

        // 255 means the start level has not been read yet.
        if (startBatteryLevel == 255) {
            startBatteryLevel = getCurrentBatteryLevel()
        }
    }

    private fun startSpeedTracking() {
        if (!status.isWorking()) {
            return
        }
        disposal = SpeedTracker.locations.subscribe { }
    }

    internal suspend fun fetchAddress(latitude: Double, longitude: Double, isFetchingStartAddress: Boolean) {
        val request = ReverseGeocodeRequest(
            latitude = latitude,
            longitude = longitude
        )
        // The request runs on the IO dispatcher. On failure or an empty result, the stored address
        // is left unchanged.
        val result: ApiResult<ReverseGeocodeResponse> = withContext(Dispatchers.IO) {
            request.execute()
        }
        if (result.isFailed()) {
            DebugLog.d("RideLogger", result.failure.statusCode.toString())
            return
        }

        val response = result.value
        if (response.features.isEmpty()) {
            DebugLog.d("RideLogger", "featuresIsEmpty")
            return
        }

        // Only the first feature's place name is used.
        response.features.first().placeName.let {
            if (isFetchingStartAddress) {
                startAddress = it
            } else {
                endAddress = it
            }
        }
    }
}
