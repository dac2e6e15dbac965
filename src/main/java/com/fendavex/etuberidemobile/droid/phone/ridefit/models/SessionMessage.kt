/*
 * Holds the values of one session message: four required timing and sport values, plus many
 * optional speed, cadence, power, gear, assist and maintenance statistics, any of which may be
 * null. Instances are normally made through the companion builder function. It creates a Builder
 * from the required values, runs the caller's lambda on it to set optional fields, and calls build
 * once to copy every field into the immutable message. The left and right power balances are not
 * stored; each read derives them from the packed leftRightBalance value.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

class SessionMessage(val timestamp: Long, val startTime: Long, val totalElapsedTime: Long, val sport: Short,
					 val avgSpeed: Float?, val maxSpeed: Float?, val avgCadence: Short?, val maxCadence: Short?,
					 val avgPower: Int?, val maxPower: Int?, val leftRightBalance: Int?, val frontGearShiftCount: Int?,
					 val rearGearShiftCount: Int?, val countOfGearChange: Long?, val countOfErrors: Long?,
					 val distanceOfFDGears: List<Float>?, val timeOfFDGears: List<Float>?, val distanceOfRDGears: List<Float>?,
					 val timeOfRDGears: List<Float>?, val distanceOfRDGearsWithFDLow: List<Float>?, val timeOfRDGearsWithFDLow: List<Float>?,
					 val distanceOfRDGearsWithFDTop: List<Float>?, val timeOfRDGearsWithFDTop: List<Float>?, val distanceOfAssistModes: List<Float>?,
					 val timeOfAssistModes: List<Float>?, val rightMaximumPower: Int?, val rightAveragePower: Int?, val leftMaximumPower: Int?,
					 val leftAveragePower: Int?, val rdMaximumGearPosition: Short?, val fdMaximumGearPosition: Short?, val fdMaximumAdjustLevel: Short?,
					 val rdMaximumAdjustLevel: Short?, val chainringCombination: List<Short>?, val sprocketCombination: List<Short>?,
					 val travelingTime: Long?, val cumulativeDistance: Long?, val travelingDistance: Long?, val isMaintenanceAlertOccurred: Short?,
					 val maintenanceAlertDate: Long?, val forcedEcoMode: Short?, val assistType: Short?, val distanceOfProfile1AssistModes: List<Float>?,
					 val timeOfProfile1AssistModes: List<Float>?, val distanceOfProfile2AssistModes: List<Float>?, val timeOfProfile2AssistModes: List<Float>?) : FitMessage {

	// Bit 15 flags a value scaled by 100; the lower 15 bits hold the balance.
	val rightPowerBalance: Int?
		get()
		{
			return if (leftRightBalance != null) {
				// Example: 0x9450 has bit 15 set, so its lower bits 0x1450 (5200) are divided by
				// 100 to give 52. Integer division drops any remainder, so 5275 also gives 52. A
				// value of 48 without the flag is returned unchanged.
				if ((leftRightBalance and 0x8000) == 0x8000) {
					(leftRightBalance and 0x7FFF) / 100
				}
				else
				{
					(leftRightBalance and 0x7FFF)
				}
			}
			else
			{
				// When no balance was recorded the result is null, and leftPowerBalance passes
				// that null on.
				null
			}
		}

	val leftPowerBalance: Int?
		get() {
			// The value is copied into a local because a property with a custom getter cannot be
			// smart-cast; this also runs the getter only once.
			val rightPowerBalance = rightPowerBalance
			return if (rightPowerBalance != null) {
				// The two balances sum to 100, so a right balance of 52 gives a left balance of
				// 48.
				100 - rightPowerBalance
			} else {
				null
			}
		}

	companion object {

		/**
		 * Create a new SessionMessage.
		 * @param init The closure to perform initialization.
		 */
		fun builder(timestamp: Long, startTime: Long, totalElapsedTime: Long, sport: Short, init: Builder.() -> Unit): SessionMessage {
			// apply runs init with the Builder as receiver, so any optional field the lambda does
			// not assign stays null in the built message.
			return Builder(timestamp, startTime, totalElapsedTime, sport).apply(init).build()
		}
	}

	// The four required values are fixed at construction and kept private. Every optional field
	// starts as null and may be set in any order before build.
	class Builder(private val timestamp: Long, private val startTime: Long, private val totalElapsedTime: Long, private val sport: Short) {
		var avgSpeed: Float? = null
		var maxSpeed: Float? = null

		var avgCadence: Short? = null
		var maxCadence: Short? = null

		var avgPower: Int? = null
		var maxPower: Int? = null

		var leftRightBalance: Int? = null

		var frontGearShiftCount: Int? = null
		var rearGearShiftCount: Int? = null

		var countOfGearChange: Long? = null
		var countOfErrors: Long? = null

		var distanceOfFDGears: List<Float>? = null
		var timeOfFDGears: List<Float>? = null
		var distanceOfRDGears: List<Float>? = null
		var timeOfRDGears: List<Float>? = null

		var distanceOfRDGearsWithFDLow: List<Float>? = null
		var timeOfRDGearsWithFDLow: List<Float>? = null
		var distanceOfRDGearsWithFDTop: List<Float>? = null
		var timeOfRDGearsWithFDTop: List<Float>? = null

		var distanceOfAssistModes: List<Float>? = null
		var timeOfAssistModes: List<Float>? = null

		var rightMaximumPower: Int? = null
		var rightAveragePower: Int? = null

		var leftMaximumPower: Int? = null
		var leftAveragePower: Int? = null

		var rdMaximumGearPosition: Short? = null
		var fdMaximumGearPosition: Short? = null
		var fdMaximumAdjustLevel: Short? = null
		var rdMaximumAdjustLevel: Short? = null

		var chainringCombination: List<Short>? = null
		var sprocketCombination: List<Short>? = null

		var travelingTime: Long? = null
		var cumulativeDistance: Long? = null
		var travelingDistance: Long? = null

		var isMaintenanceAlertOccurred: Short? = null

		var maintenanceAlertDate: Long? = null

		var forcedEcoMode: Short? = null
		var assistType: Short? = null

		var distanceOfProfile1AssistModes: List<Float>? = null
		var timeOfProfile1AssistModes: List<Float>? = null
		var distanceOfProfile2AssistModes: List<Float>? = null
		var timeOfProfile2AssistModes: List<Float>? = null

		fun build(): SessionMessage {
			// Arguments are passed by position and must follow the constructor's parameter order
			// exactly. Many neighbouring parameters share a type, such as the List<Float> gear and
			// assist lists, so swapping two of them would still compile.
			return SessionMessage(timestamp, startTime, totalElapsedTime, sport, avgSpeed, maxSpeed, avgCadence, maxCadence, avgPower, maxPower,
					leftRightBalance, frontGearShiftCount, rearGearShiftCount, countOfGearChange, countOfErrors, distanceOfFDGears, timeOfFDGears, distanceOfRDGears,
					timeOfRDGears, distanceOfRDGearsWithFDLow, timeOfRDGearsWithFDLow, distanceOfRDGearsWithFDTop, timeOfRDGearsWithFDTop,
					distanceOfAssistModes, timeOfAssistModes, rightMaximumPower, rightAveragePower, leftMaximumPower, leftAveragePower, rdMaximumGearPosition,
					fdMaximumGearPosition, fdMaximumAdjustLevel, rdMaximumAdjustLevel, chainringCombination, sprocketCombination, travelingTime, cumulativeDistance, travelingDistance,
					isMaintenanceAlertOccurred, maintenanceAlertDate, forcedEcoMode, assistType, distanceOfProfile1AssistModes, timeOfProfile1AssistModes, distanceOfProfile2AssistModes,
					timeOfProfile2AssistModes)
		}
	}
}
