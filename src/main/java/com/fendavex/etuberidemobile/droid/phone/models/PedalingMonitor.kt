/*
 * Models one pedaling sample: cadence, torque, efficiency, two 12-element force vectors and the
 * time it was created, with power derived from torque and cadence. equals and hashCode are
 * overridden to compare the measured values only.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import java.util.Date

data class PedalingMonitor(val isStopped: Boolean) {

    companion object {
        /**
         * Shared instance with isStopped false and all values zero.
         */
        val empty = PedalingMonitor(false)
    }

    // in RPM
    var cadence: Short = 0
    // in NM
    var torque: Float = 0.0f
    /**
     * Torque times angular speed, where one RPM is 2π/60 rad/s. For example, 10 N·m at 90 RPM
     * gives 94.25, which toInt truncates to 94.
     */
    val power: Int
        // 2 * PI / 60
        get() = (torque * 0.10471975511965977 * cadence).toInt()

    var efficiency: Short = 0

    var normalVector = List(12, { 0.0f })
    var tangentVector = List(12, { 0.0f })

    var createdDate = Date()

    enum class FitSide(val value: Short) {
        RIGHT(0), LEFT(1)
    }

    /**
     * Ignores isStopped and createdDate, so two samples taken at different times with equal
     * readings are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PedalingMonitor) return false
        if (torque != other.torque) return false
        if (cadence != other.cadence) return false
        if (efficiency != other.efficiency) return false
        if (normalVector != other.normalVector) return false
        return tangentVector == other.tangentVector
    }

    /**
     * Leaves out torque, which still keeps equal objects hashing alike because equals checks every
     * field used here.
     */
    override fun hashCode(): Int {
        return ((cadence.hashCode() * 31 + efficiency.hashCode()) * 31 + normalVector.hashCode()) * 31 + tangentVector.hashCode()
    }
}
