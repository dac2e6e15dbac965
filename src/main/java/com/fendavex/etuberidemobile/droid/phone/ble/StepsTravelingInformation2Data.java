/*
 * Decodes the traveling-information-2 packet: trip and cumulative distance, average and maximum
 * speed, and remaining range for three assist modes. All reads sit at fixed offsets up to index
 * 18. The array must therefore hold at least 19 bytes, or analyze throws an index exception from
 * the constructor.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteOrder;
import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteUtilKt;

public class StepsTravelingInformation2Data {
    public final static int AVERAGE_SPEED_VALUE_NO_INFORMATION = -32768;

    public final static int MAXIMUM_SPEED_VALUE_NO_INFORMATION = -32768;

    public final static int TRAVELING_RANGE_VALUE_NO_INFORMATION = 0xFFFF;

    public final static long TRAVELING_DISTANCE_VALUE_NO_INFORMATION = 0xFFFFFFFFL;
    public final static long CUMULATIVE_DISTANCE_VALUE_NO_INFORMATION = 0xFFFFFFFFL;

    private final byte[] data;

    private long travelingDistance = 0;
    public long getTravelingDistance() {
        return travelingDistance;
    }

    private long cumulativeDistance = 0;
    public long getCumulativeDistance() {
        return cumulativeDistance;
    }

    private int averageSpeed = 0;
    public int getAverageSpeed() {
        return averageSpeed;
    }

    private int maximumSpeed = 0;
    public int getMaximumSpeed() {
        return maximumSpeed;
    }

    private int travelingRangeHighBoost = 0;
    public int getTravelingRangeHighBoost() {
        return travelingRangeHighBoost;
    }

    private int travelingRangeNormalTrail = 0;
    public int getTravelingRangeNormalTrail() {
        return travelingRangeNormalTrail;
    }

    private int travelingRangeEco = 0;
    public int getTravelingRangeEco() {
        return travelingRangeEco;
    }

    public StepsTravelingInformation2Data(byte[] data) {
        this.data = data;
        analyze();
    }

    /**
     * Speeds, unlike ranges, leave the high byte unmasked, so they come out negative when its top
     * bit is set.
     */
    private void analyze() {
        // The two distances start four bytes apart, at offsets 1 and 5, both little-endian, ahead
        // of the speeds at byte 9.
        travelingDistance = ByteUtilKt.toUInt(data, 1, ByteOrder.LITTLE_ENDIAN);
        cumulativeDistance = ByteUtilKt.toUInt(data, 5, ByteOrder.LITTLE_ENDIAN);
        // Speeds are signed 16-bit little-endian values
        averageSpeed = (data[10] << 8) | (data[9] & 0x000000FF);
        maximumSpeed = (data[12] << 8) | (data[11] & 0x000000FF);
        // Ranges are unsigned because both bytes are masked. Using + here equals using | because
        // the two halves never overlap, so bytes 0xFF, 0xFF give 65535, the no-information value.
        travelingRangeHighBoost = ((data[14] & 0x000000FF) << 8) + (data[13] & 0x000000FF);
        travelingRangeNormalTrail = ((data[16] & 0x000000FF) << 8) + (data[15] & 0x000000FF);
        travelingRangeEco = ((data[18] & 0x000000FF) << 8) + (data[17] & 0x000000FF);
    }
}
