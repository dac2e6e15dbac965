/*
 * Parses one periodic information packet whose first byte names its type, and hands the whole
 * array to the parser for that type. Only the field matching the type is assigned; the others stay
 * null, so callers should check getInformationType or test the getter for null. Parsing happens
 * once, in the constructor, and the object keeps no other state.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName;
import com.fendavex.etuberidemobile.droid.phone.ble.models.WirelessSwitchInformationData;

public final class PeriodicInformationData {
    final static int INFORMATION_TYPE_DI2_GEARS = 0x00;
    final static int INFORMATION_TYPE_STEPS_STATUS = 0x01;
    final static int INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION1 = 0x02;
    final static int INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION2 = 0x03;
    final static int INFORMATION_TYPE_STEPS_ASSIST_PROFILE_NAME = 0x05;
    final static int INFORMATION_TYPE_WIRELESS_SWITCH_INFORMATION = 0x06;

    private final byte[] data;

    /**
     * Unsigned value of byte 0. It is also reported for types with no parser here, such as 0x04,
     * so a known-looking type does not mean a getter is filled.
     */
    private int informationType = 0;

    private Di2GearsData di2GearsData = null;
    public Di2GearsData getDi2GearsData() {
        return di2GearsData;
    }

    private StepsStatusData stepsStatusData = null;
    public StepsStatusData getStepsStatusData() {
        return stepsStatusData;
    }

    private StepsTravelingInformation1Data stepsTravelingInformation1Data = null;
    public StepsTravelingInformation1Data getStepsTravelingInformation1Data() {
        return stepsTravelingInformation1Data;
    }

    private StepsTravelingInformation2Data stepsTravelingInformation2Data = null;
    public StepsTravelingInformation2Data getStepsTravelingInformation2Data() {
        return stepsTravelingInformation2Data;
    }

    private StepsAssistProfileName stepsAssistProfileName = null;
    public StepsAssistProfileName getStepsAssistProfileName() {
        return stepsAssistProfileName;
    }

    private WirelessSwitchInformationData wirelessSwitchInformation = null;
    public WirelessSwitchInformationData getWirelessSwitchInformation() {
        return wirelessSwitchInformation;
    }

    /**
     * Keeps the caller's array itself and parses it immediately. An empty array fails at byte 0
     * with an index exception, and later changes to the array do not re-run the parse.
     */
    public PeriodicInformationData(byte[] data) {
        this.data = data;
        analyze();
    }

    public int getInformationType() {
        return informationType;
    }

    private void analyze() {
        // The mask keeps the type unsigned: a first byte of 0x85 yields 133 here rather than -123,
        // which would match no case.
        informationType = data[0] & 0x000000FF;

        switch (informationType) {
            case INFORMATION_TYPE_DI2_GEARS:
                di2GearsData = Di2GearsData.invoke(this.data);
                break;
            case INFORMATION_TYPE_STEPS_STATUS:
                stepsStatusData = StepsStatusData.invoke(this.data);
                break;
            case INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION1:
                stepsTravelingInformation1Data = new StepsTravelingInformation1Data(this.data);
                break;
            case INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION2:
                stepsTravelingInformation2Data = new StepsTravelingInformation2Data(this.data);
                break;
            case INFORMATION_TYPE_STEPS_ASSIST_PROFILE_NAME:
                stepsAssistProfileName = StepsAssistProfileName.invoke(this.data);
                break;
            case INFORMATION_TYPE_WIRELESS_SWITCH_INFORMATION:
                wirelessSwitchInformation = WirelessSwitchInformationData.invoke(this.data);
                break;
            // Unknown types leave every typed field null without raising an error.
            default:
                break;
        }
    }
}
