package com.fendavex.etuberidemobile.droid.phone.models

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RegisterRideLogResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogService
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RideLogger : CoroutineScope, MainControllerCallback {

    companion object {
        private const val TAG = "RideLogger"

        /**
         * 0xFF (255) marks a battery level that has not been read yet.
         */
        private const val INVALID_BATTERY_LEVEL = 0xFF
        /**
         * This is a Long literal, 4294967295, because it does not fit in an Int. It is used as a
         * count sentinel, not for cadence values.
         */
        private const val INVALID_CADENCE = 0xFFFFFFFF
        private const val INVALID_DISTANCE = 0.0

        /**
         * Every ride field lives in the companion object, so all RideLogger instances share and
         * overwrite the same ride state.
         */
        private var startTime : Long = 0
        private var bikeGenre : Int? = null
        private val snapshotter : MapSnapshotter by lazy {
            var snapshotter: MapSnapshotter? = null
            val snapshotterInit =
                SnapshotterInit(object : SnapshotterInit.ImageSnapshotterCallback {
                    override fun onSnapshotterLoad(mapSnapshotter: MapSnapshotter) {
                        snapshotter = mapSnapshotter
                    }

                    override fun onSnapshotterLoadError() {
                        // Do nothing
                    }

                    override fun onImageSnapshotterComplete(snapshot: MapSnapshot) {// Do nothing
                    }

                    override fun onImageSnapshotterError(errorMessage: String) {
                        Log.e(TAG, errorMessage)
                    }
                })
            val snapshotterLoader =
                SnapShotterLoader(ETubeRideApplication.instance, snapshotterInit)
            snapshotterLoader.load()
            // The lazy value is set only if load() calls onSnapshotterLoad before it returns.
            // Otherwise snapshotter is still null here and the !! throws NullPointerException on
            // first access.
            snapshotter!!
        }

        private var startAddress : String? = null
        private var endAddress : String? = null
        private var firstBikeAddress : String? = null

        private var rideLogDistance : Double = INVALID_DISTANCE
        private var travelingTime : Double = INVALID_DISTANCE
        private var startBatteryLevel : Int = INVALID_BATTERY_LEVEL
        private var lastBatteryLevel : Int = INVALID_BATTERY_LEVEL
        private var isBatteryLevelInvalid : Boolean = false
        private var myBikeId: Int? = null
        private var myBikeNickname: String? = null
        private var maximumSpeedKmPerHour: Double? = null
        private var averagedSpeedKmPerHour: Double? = null
        private var sumCadence : Long = 0
        private var countOfCadence : Long = 0
        private var maximumCadence : Long? = null
        /**
         * 0xFF (255) marks a gear position that is not yet known.
         */
        private var fdGearPosition: Int = 0xFF
        private var rdGearPosition: Int = 0xFF
        /**
         * The count starts at the sentinel 0xFFFFFFFF, which is 4294967295, rather than 0.
         */
        private var countOfGearChange : Long = INVALID_CADENCE.toLong()

        private var countOfErrors: Long = 0

        private val gson : Gson = GsonBuilder().setPrettyPrinting().create()

        // ↓ Summary
        private var rideLogAverageMaximum: AverageMaximum? = null

        private var maxPower: Int? = null
        private var balanceRightPowerSum: Long = 0
        private var balancePowerSum: Long = 0
        private var rightPowerSum: Long = 0
        private var rightPowerCount: Long = 0
        private var rightMaximumPower: Int? = null
        private var leftPowerSum: Long = 0
        private var leftPowerCount: Long = 0
        private var leftMaximumPower: Int? = null

        private var frontGearShiftCount: Int = 0
        private var rearGearShiftCount: Int = 0

        private var fdMaximumGearPosition : RideLogMaximumGearPosition? = null
        private var rdMaximumGearPosition : RideLogMaximumGearPosition? = null

        private var distanceOfFDGears : List<Double>? = null
        private var timeOfFDGears: List<Double>? = null
        private var distanceOfRDGears : List<Double>? = null
        private var timeOfRDGears : List<Double>? = null
        private var distanceOfRDGearsWithFDLow : List<Double>? = null
        private var timeOfRDGearsWithFDLow : List<Double>? = null
        private var distanceOfRDGearsWithFDTop : List<Double>? = null
        private var timeOfRDGearsWithFDTop : List<Double>? = null
        private var assistTypeDetector: FitAssistTypeDetector? = null
        private var assistProfile1: Option.AssistProfile? = null
        private var assistProfile2: Option.AssistProfile? = null
        private var distanceOfAssistModes: List<Double>? = null
        private var timeOfAssistModes: List<Double>? = null
        private var distanceOfProfile1AssistModes: List<Double>? = null
        private var timeOfProfile1AssistModes: List<Double>? = null
        private var distanceOfProfile2AssistModes: List<Double>? = null
        private var timeOfProfile2AssistModes: List<Double>? = null

        private var isBikeChanged: Boolean = false

        private var isDetectedAssistProfile1: Boolean = false
        private var isDetectedAssistProfile2: Boolean = false
    }

    private fun makeCumulativeData(): RideLogCumulativeData {

        // Arguments are passed by position. Many neighbours share a type (Long sums and counts,
        // List<Double> distances and times), so a swapped pair still compiles, and the order must
        // follow the RideLogCumulativeData constructor exactly.
        return RideLogCumulativeData(
            myBikeId,
            myBikeNickname,
            startBatteryLevel,
            firstBikeAddress,
            lastBatteryLevel,
            isBikeChanged,
            isBatteryLevelInvalid,
            countOfCadence,
            sumCadence,
            startAddress,
            travelingTime,
            rideLogDistance,
            maximumSpeedKmPerHour,
            averagedSpeedKmPerHour,
            maximumCadence,
            fdGearPosition,
            rdGearPosition,
            countOfGearChange,
            countOfErrors,
            rideLogAverageMaximum,
            startTime,
            frontGearShiftCount,
            rearGearShiftCount,
            fdMaximumGearPosition,
            rdMaximumGearPosition,
            distanceOfFDGears,
            timeOfFDGears,
            distanceOfRDGears,
            timeOfRDGears,
            distanceOfRDGearsWithFDLow,
            timeOfRDGearsWithFDLow,
            distanceOfRDGearsWithFDTop,
            timeOfRDGearsWithFDTop,
            distanceOfAssistModes,
            timeOfAssistModes,
            balanceRightPowerSum,
            balancePowerSum,
            getPowerCount(),
            maxPower,
            leftPowerSum,
            leftPowerCount,
            leftMaximumPower,
            rightPowerSum,
            rightPowerCount,
            rightMaximumPower,
            assistTypeDetector,
            distanceOfProfile1AssistModes,
            timeOfProfile1AssistModes,
            distanceOfProfile2AssistModes,
            timeOfProfile2AssistModes,
            bikeGenre,
            isDetectedAssistProfile1,
            isDetectedAssistProfile2,
            assistProfile1,
            assistProfile2
        )
    }

    /**
     * Returns null both when the file has no summary and when the request throws, so callers
     * cannot tell these cases apart.
     */
    suspend fun uploadLogsToEtubeDB(file: LocalRideLogFile) : RegisterRideLogResponse? {

        val summary = file.summary ?: return null

        val name: String = file.fitFile?.name ?: ""
        // When there is no FIT file, an empty form body is sent under the same field name, so the
        // fitFile part is always present with an empty filename.
        val nameRequestBody: RequestBody = file.fitFile?.let { RequestBody.create(MediaType.parse("multipart/form-data"), it) }
            ?: RequestBody.create(MultipartBody.FORM, "")
        val fitFilePart = MultipartBody.Part.createFormData("fitFile", name, nameRequestBody)

        val lon: String = file.longitudeLatitudeFile?.name ?: ""
        val lonRequestBody: RequestBody = file.longitudeLatitudeFile?.let { RequestBody.create(MediaType.parse("multipart/form-data"), it) }
            ?: RequestBody.create(MultipartBody.FORM, "")
        val rideLongitudeLatitudeTextFilePart =
            MultipartBody.Part.createFormData("rideLongitudeLatitudeTextFile", lon, lonRequestBody)

        // Unlike the FIT and coordinate parts, the map image part is left out entirely (null) when
        // there is no snapshot file.
        val snappedMapImage = file.snapShotFile?.let {
            val requestPart: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), it)
            MultipartBody.Part.createFormData("v2MapImage",
                it.name, requestPart)
        }

        val bikeID: RequestBody? =
            summary.myBikeID?.toInt()?.let { RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%d", it)) }

        val fitFileName:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), name)

        val rideDate: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
            String.format("%d", summary.rideUnixTime))

        val firstAddress: RequestBody? = summary.startAddress?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"),
                it
            )
        }

        val lastAddress: RequestBody? = summary.endAddress?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"),
                it
            )
        }

        // Locale.ROOT keeps '.' as the decimal separator whatever the device locale is. For
        // example, 12.5 is sent as "12.500000", never "12,500000".
        val rideTime:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
        String.format(Locale.ROOT, "%f", summary.rideTime))

        val rideDistance:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
            String.format(Locale.ROOT, "%f", summary.rideDistance))

        // Cadence is truncated, not rounded. For example, 87.9 is sent as "87".
        val averageCadence:RequestBody? = summary.averageCadence?.toInt()?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"),
            String.format("%d", it))
        }

        val maxCadence:RequestBody? = summary.maxCadence?.toInt()?.let { RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%d", it)) }

        val averageSpeed: RequestBody? = summary.averageSpeed?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"), String.format(Locale.ROOT, "%f", it))
        }

        val maxSpeed: RequestBody? = summary.maxSpeed?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"), String.format(Locale.ROOT, "%f", it))
        }

        // The gson instance pretty-prints, so the option JSON is sent multi-line.
        val optionJson: RequestBody? = summary.option?.let {
            val json = gson.toJson(it)
            RequestBody.create(MediaType.parse("multipart/form-data"), json)
        }

        // A new Retrofit client and service are built on every upload.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://etubedb.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val service: RideLogService = retrofit.create(RideLogService::class.java)

        val authHeader = "Bearer " + (ETubeRideApplication.instance.userRepository.getUser()?.accessKey ?: "")

        // Any Exception thrown by registerRideLog becomes a null result.
        return try {
            service.registerRideLog(
                authHeader,
                fitFilePart,
                rideLongitudeLatitudeTextFilePart,
                snappedMapImage,
                bikeID,
                fitFileName,
                rideDate,
                firstAddress,
                lastAddress,
                rideTime,
                rideDistance,
                averageCadence,
                maxCadence,
                averageSpeed,
                maxSpeed,
                optionJson
            )
        } catch (ex: Exception) {
            null
        }
    }

    suspend fun uploadLogToStrava(summary: RideLogSummary) : Boolean {
        val stravaUploadTask  = getStravaUploadTask()
        val result = stravaUploadTask.run(summary)

        // Only TaskResult.SUCCESS yields true. Every other result yields false.
        return if (result != StravaUploadTask.TaskResult.SUCCESS) {
            false
        } else {
            true
        }
    }

    /**
     * For example, 2500 m becomes 2.5 km.
     */
    private fun convertMeter2Km(meterDistance: Double): Double {
        return meterDistance / 1000
    }
}
