/*
 * Holds values shown on a common display: assist mode, warning and maintenance alert flags,
 * battery level, forced eco, light status and Bluetooth LE connection state. Setters update the
 * values in place, and clone copies every field at once into a separate object.
 */
package com.fendavex.etuberidemobile.droid.phone.models;

public class CommonDisplayData implements Cloneable {

    /**
     * Starts as UNKNOWN until a mode is set.
     */
    private AssistModeEnum assistMode = AssistModeEnum.UNKNOWN;

    private boolean hasWarningAlert = false;

    private boolean hasMaintenanceAlert = false;

    /**
     * Starts at 0xFF and keeps it until setBatteryLevel is called; no range is enforced.
     */
    private int batteryLevel = 0xFF;

    private boolean forcedEco = false;

    private boolean lightStatus = false;

    private boolean bluetoothLeConnected = false;

    @Override
    public CommonDisplayData clone() {
        // The shallow copy from Object.clone copies the primitives and the enum reference. The
        // catch block does not run while the class implements Cloneable, so the result is not
        // null.
        CommonDisplayData result = null;
        try {
            result = (CommonDisplayData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public AssistModeEnum getAssistMode() {
        return assistMode;
    }

    public void setAssistMode(AssistModeEnum value) {
        this.assistMode = value;
    }

    public boolean hasWarningAlert() {
        return hasWarningAlert;
    }

    public void setHasWarningAlert(boolean hasWarningAlert) {
        this.hasWarningAlert = hasWarningAlert;
    }

    public boolean hasMaintenanceAlert() {
        return hasMaintenanceAlert;
    }

    public void setHasMaintenanceAlert(boolean hasMaintenanceAlert) {
        this.hasMaintenanceAlert = hasMaintenanceAlert;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public boolean isForcedEco() {
        return forcedEco;
    }

    public void setForcedEco(boolean forcedEco) {
        this.forcedEco = forcedEco;
    }

    public boolean isLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(boolean lightStatus) {
        this.lightStatus = lightStatus;
    }

    public boolean isBluetoothLeConnected() {
        return bluetoothLeConnected;
    }

    public void setBluetoothLeConnected(boolean bluetoothLeConnected) {
        this.bluetoothLeConnected = bluetoothLeConnected;
    }
}
