/*
 * Parses a raw alert payload. It reads the low four bits of byte 0 as a sequence number and byte 1
 * as an unsigned alert pattern. Parsing happens once in the constructor.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

public class InstantaneousAlertData {

    /**
     * Pattern values that getInstantaneousAlertPattern() can be compared against.
     */
    public static final int INSTANTANEOUS_ALERT_PATTERN_VALUE_OVER_LIMIT_OF_OPERATIONS = 0x03;
    public static final int INSTANTANEOUS_ALERT_PATTERN_VALUE_NO_INFORMATION = 0xFF;

    private final byte[] data;
    private int sequenceNo = 0;
    private int instantaneousAlertPattern = 0;

    /**
     * Keeps the caller's array without copying it. It needs at least two bytes, or the parse in
     * the constructor throws ArrayIndexOutOfBoundsException.
     */
    public InstantaneousAlertData(byte[] data) {
        this.data = data;

        analyze();
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public int getInstantaneousAlertPattern() {
        return instantaneousAlertPattern;
    }

    private void analyze()
    {
        // ToDo : byte→int の元のコードが正しい保証がないため、要チェック
        sequenceNo = data[0] & 0b00001111;

        // The mask undoes sign extension, so a byte of -1 becomes 255, the no-information value.
        instantaneousAlertPattern = data[1] & 0xFF;
    }

}
