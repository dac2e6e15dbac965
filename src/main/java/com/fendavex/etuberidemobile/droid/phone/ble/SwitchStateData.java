/*
 * Unpacks a switch-state packet where byte 0 carries a sequence number and each of bytes 1 to 4
 * carries one channel. Within each channel byte, the command number sits in the high nibble and
 * the sequence in the low nibble. Every value ends up in the range 0 to 15, and the array needs at
 * least five bytes.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

public class SwitchStateData {
    public final static int DFLY_SWITCH_COMMAND_NUMBER_VALUE_NO_INFORMATION = 0x0F;

    private final byte[] data;

    private int sequenceNo = 0;
    public int getSequenceNo() {
        return sequenceNo;
    }

    private int dflyCh1SwitchCommandNumber = 0;
    public int getDflyCh1SwitchCommandNumber() {
        return dflyCh1SwitchCommandNumber;
    }

    private int dflyCh1SwitchSequence = 0;
    public int getDflyCh1SwitchSequence() {
        return dflyCh1SwitchSequence;
    }

    private int dflyCh2SwitchCommandNumber = 0;
    public int getDflyCh2SwitchCommandNumber() {
        return dflyCh2SwitchCommandNumber;
    }

    private int dflyCh2SwitchSequence = 0;
    public int getDflyCh2SwitchSequence() {
        return dflyCh2SwitchSequence;
    }

    private int dflyCh3SwitchCommandNumber = 0;
    public int getDflyCh3SwitchCommandNumber() {
        return dflyCh3SwitchCommandNumber;
    }

    private int dflyCh3SwitchSequence = 0;
    public int getDflyCh3SwitchSequence() {
        return dflyCh3SwitchSequence;
    }

    private int dflyCh4SwitchCommandNumber = 0;
    public int getDflyCh4SwitchCommandNumber() {
        return dflyCh4SwitchCommandNumber;
    }

    private int dflyCh4SwitchSequence = 0;
    public int getDflyCh4SwitchSequence() {
        return dflyCh4SwitchSequence;
    }

    public SwitchStateData(byte[] data) {
        this.data = data;
        analyze();
    }

    private void analyze() {
        // Only the low nibble of byte 0 is used; its high nibble is ignored.
        sequenceNo = data[0] & 0x0F;
        // Masking after the shift undoes sign extension: byte 0xA3 is -93, shifts to -6, and &
        // 0x0F gives 10, while its low nibble gives 3. A high nibble of 0xF yields 15, the
        // no-information value.
        dflyCh1SwitchCommandNumber = (data[1] >> 4) & 0x0F;
        dflyCh1SwitchSequence = data[1] & 0x0F;
        dflyCh2SwitchCommandNumber = (data[2] >> 4) & 0x0F;
        dflyCh2SwitchSequence = data[2] & 0x0F;
        dflyCh3SwitchCommandNumber = (data[3] >> 4) & 0x0F;
        dflyCh3SwitchSequence = data[3] & 0x0F;
        dflyCh4SwitchCommandNumber = (data[4] >> 4) & 0x0F;
        dflyCh4SwitchSequence = data[4] & 0x0F;
    }
}
