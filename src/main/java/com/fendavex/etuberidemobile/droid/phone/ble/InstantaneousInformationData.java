/*
 * Splits a raw information payload by the alert type in the high four bits of byte 0. It builds
 * either an InstantaneousAlertData or a SwitchStateData from the same array. Only the getter that
 * matches the type returns a non-null object.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

public class InstantaneousInformationData {

    static final int ALERT_TYPE_INSTANTANEOUS_ALERT = 0x01;
    static final int ALERT_TYPE_SWITCH_STATE = 0x02;

    private final byte[] data;

    private int alertType = 0;

    private InstantaneousAlertData instantaneousAlertData = null;
    private SwitchStateData switchStateData = null;

    /**
     * Parses in the constructor and needs at least one byte. Alert type 1 also needs the second
     * byte that InstantaneousAlertData reads.
     */
    public InstantaneousInformationData(byte[] data) {
        this.data = data;

        analyze();
    }

    public int getAlertType() {
        return alertType;
    }

    public InstantaneousAlertData getInstantaneousAlertData() {
        return instantaneousAlertData;
    }

    public SwitchStateData getSwitchStateData() {
        return switchStateData;
    }

    private void analyze()
    {
        // ToDo : byte→int の元のコードが正しい保証がないため、要チェック
        alertType = (data[0] >> 4) & 0b00001111;
        if (alertType == ALERT_TYPE_INSTANTANEOUS_ALERT) {
            instantaneousAlertData = new InstantaneousAlertData(data);
        } else if (alertType == ALERT_TYPE_SWITCH_STATE) {
            switchStateData = new SwitchStateData(data);
        }
    }

}
