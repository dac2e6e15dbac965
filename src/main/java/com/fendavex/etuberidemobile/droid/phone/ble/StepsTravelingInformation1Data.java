/*
 * Decodes the traveling-information-1 packet into assist mode, speed, assistance level, cadence
 * and traveling time, which callers compare against the matching NO_INFORMATION constants. Fields
 * are read at fixed offsets starting from byte 1, since byte 0 is the type byte that
 * PeriodicInformationData dispatched on.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteOrder;
import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteUtilKt;

public class StepsTravelingInformation1Data {
    public final static int ASSIST_MODE_VALUE_OFF = 0x00;
    public final static int ASSIST_MODE_VALUE_ECO = 0x01;
    public final static int ASSIST_MODE_VALUE_NORMAL_OR_TRAIL = 0x02;
    public final static int ASSIST_MODE_VALUE_HIGH_OR_BOOST = 0x03;
    public final static int ASSIST_MODE_VALUE_WALK_STOP_WALK_ASSIST = 0x04;
    public final static int ASSIST_MODE_VALUE_WALK_ACTIVATE_WALK_ASSIST = 0x05;
    public final static int ASSIST_MODE_VALUE_NO_INFORMATION = 0xFF;

    public final static int CURRENT_SPEED_VALUE_NO_INFORMATION = -32768;

    public final static int ASSISTANCE_LEVEL_VALUE_NO_INFORMATION = -128;

    public final static int CADENCE_VALUE_NO_INFORMATION = 0xFF;

    public final static long TRAVELING_TIME_VALUE_NO_INFORMATION = 0xFFFFFFFFL;

    private final byte[] data;

    private int assistMode = 0;
    public int getAssistMode() {
        return assistMode;
    }

    private int currentSpeed = 0;
    public int getCurrentSpeed() {
        return currentSpeed;
    }

    private int assistanceLevel = 0;
    public int getAssistanceLevel() {
        return assistanceLevel;
    }

    private int cadence = 0;
    public int getCadence() {
        return cadence;
    }

    private long travelingTime = 0;
    public long getTravelingTime() {
        return travelingTime;
    }

    public StepsTravelingInformation1Data(byte[] data) {
        this.data = data;
        analyze();
    }

    /**
     * Speed keeps its high byte sign-extended: low and high bytes 0x2C, 0x01 give 300, and 0x00,
     * 0x80 give -32768, the no-information value.
     */
    private void analyze() {
        assistMode = data[1] & 0x000000FF;
        // Signed 16-bit little-endian value
        currentSpeed = (data[3] << 8) | (data[2] & 0x000000FF);
        // Left unmasked so the level is signed; a raw 0x80 becomes -128, matching
        // ASSISTANCE_LEVEL_VALUE_NO_INFORMATION.
        assistanceLevel = data[4];
        cadence = data[5] & 0x000000FF;
        // Read little-endian starting at offset 6 by the shared byte utility, and held in a long
        // so it can be compared with the 0xFFFFFFFFL sentinel.
        travelingTime = ByteUtilKt.toUInt(data, 6, ByteOrder.LITTLE_ENDIAN);
    }
}
