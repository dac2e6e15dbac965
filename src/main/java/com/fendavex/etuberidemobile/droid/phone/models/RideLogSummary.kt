/*
 * Holds one ride log's summary as Gson deserializes it. The upload statuses are kept as raw ints
 * and exposed as enums through computed getters. Being Serializable lets the whole record be
 * passed around.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Gson maps the JSON keys rideDate, stravaUploadStatus and fendavexConnectLabUploadStatus onto the
 * renamed fields.
 */
data class RideLogSummary(
  var id: Int?,
  val userID: Long?,
  var myBikeID: Int?,
  var myBikeNickname: String?,
  val mapImageKey: String?,
  val v2MapImageKey: String?,
  var mapImageUrl: String?,
  var rideLongitudeLatitudeTextUrl: String?,
  var fitFileKey: String?,
  var fitFileName: String?,

  @SerializedName("rideDate")
  val rideUnixTime: Long,
  val startAddress: String?,
  val endAddress: String?,
  val rideTime: Float,
  val rideDistance: Float?,
  val maxSpeed: Double?,
  val averageSpeed: Double?,
  val maxCadence: Int?,
  val averageCadence: Int?,

  @SerializedName("stravaUploadStatus")
  var stravaUploadStatusValue: Int,

  @SerializedName("fendavexConnectLabUploadStatus")
  var fendavexConnectLabUploadStatusValue: Int,
  val option: Option?
) : Serializable {
  /**
   * Builds a new Date on each read. Date takes milliseconds, so a rideUnixTime of 1000 means one
   * second after the epoch.
   */
  val rideDate: Date get() = Date(rideUnixTime)

  /**
   * Recomputed from the int on every read, so a write to stravaUploadStatusValue shows up at once.
   */
  val stravaUploadStatus: StravaUploadStatus
    get() = StravaUploadStatus.fromValue(stravaUploadStatusValue)

  /**
   * Same conversion, for the lab upload status int.
   */
  val fendavexConnectLabUploadStatus: FendavexConnectLabUploadStatus
    get() = FendavexConnectLabUploadStatus.fromValue(fendavexConnectLabUploadStatusValue)
}
