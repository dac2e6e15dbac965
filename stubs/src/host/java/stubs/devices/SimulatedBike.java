/*
 * Stand-in: an e-bike's wireless unit. It advertises the bicycle information service with the
 * maker's manufacturer data and an 11-character name (8-character unit name plus 3-character serial
 * suffix), serves feature, periodic, instantaneous, D-FLY channel, control point and serial
 * characteristics plus battery and device information, answers control point commands by
 * indication, and notifies its riding data as the run sets it (speed, gears, assist mode, battery, error code).
 */
package stubs.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class SimulatedBike extends SimulatedPeripheral {

    public static final UUID BICYCLE_INFORMATION_SERVICE = bicycleInformation(0x18EF);
    public static final int MANUFACTURER_ID = 0x044A;

    public static final int ASSIST_OFF = 0;
    public static final int ASSIST_ECO = 1;
    public static final int ASSIST_NORMAL = 2;
    public static final int ASSIST_HIGH = 3;

    private static final int RESPONSE = 0x80;
    private static final int SUCCESS = 0x01;
    private static final int NOT_SUPPORTED = 0x02;
    private static final int INVALID_PARAMETER = 0x03;
    private static final int PERIOD_MILLIS = 500;

    private final BluetoothGattCharacteristic periodicInformation;
    private final BluetoothGattCharacteristic instantaneousInformation;
    private final BluetoothGattCharacteristic controlPoint;
    private final BluetoothGattCharacteristic batteryLevel;

    private volatile double speedKilometersPerHour = 0;
    private volatile int cadence = 0;
    private volatile int assistMode = ASSIST_ECO;
    private volatile int frontGear = 1;
    private volatile int frontGearCount = 1;
    private volatile int rearGear = 1;
    private volatile int rearGearCount = 11;
    private volatile int shiftMode = 0;
    private volatile int light = 1;
    private volatile int errorWarningCode = 0xFF;
    private volatile int errorId1 = 0xFF;
    private volatile int errorId2 = 0xFF;
    private volatile double travelMeters = 0;
    private volatile double cumulativeMeters = 0;
    private volatile byte[] dcasSerialNumber;
    private int instantaneousSequence = 0;
    private final int[] switchSequences = new int[4];
    private final int[] switchCommands = {0x0F, 0x0F, 0x0F, 0x0F};

    /**
     * @param unitName the wireless unit's name, up to 8 characters
     * @param serialSuffix the last 3 characters of the unit's serial number
     */
    public SimulatedBike(Context context, String address, String unitName, String serialSuffix) {
        super(context, address, String.format("%-8.8s%3.3s", unitName, serialSuffix), PERIOD_MILLIS);
        // The unit's serial numbers follow from its address.
        String serial = address.replace(":", "");
        dcasSerialNumber = new byte[serial.length() / 2];
        for (int index = 0; index < dcasSerialNumber.length; index++) {
            dcasSerialNumber[index] = (byte) Integer.parseInt(serial.substring(index * 2, index * 2 + 2), 16);
        }

        BluetoothGattService information = addService(BICYCLE_INFORMATION_SERVICE);
        // SBI version 2.1, no synchronized shifting, STEPS, city bike
        addCharacteristic(information, bicycleInformation(0x2AC0), READ | INDICATE, new byte[] {0x21, 0, 0, 0, 0, 1, 2});
        periodicInformation = addCharacteristic(information, bicycleInformation(0x2AC1), NOTIFY, new byte[0]);
        instantaneousInformation = addCharacteristic(information, bicycleInformation(0x2AC2), INDICATE, new byte[0]);
        // D-FLY channels 1 and 2: MTB switch left (X) and right (Y); channels 3 and 4 not set
        addCharacteristic(information, bicycleInformation(0x2AC3), READ | INDICATE, new byte[] {
                0x00, 0x41, 0x00, 0x00, 0x0F,
                0x00, 0x42, 0x01, 0x00, 0x0F,
                0x00, 0x00, 0x0F, 0x00, 0x0F,
                0x00, 0x00, 0x0F, 0x00, 0x0F});
        controlPoint = addCharacteristic(information, bicycleInformation(0x2AC4), WRITE | INDICATE, new byte[0]);
        addCharacteristic(information, bicycleInformation(0x2AC5), READ, ascii(serial));

        BluetoothGattService battery = addService(uuid16(0x180F));
        batteryLevel = addCharacteristic(battery, uuid16(0x2A19), READ | NOTIFY, new byte[] {100});

        BluetoothGattService deviceInformation = addService(uuid16(0x180A));
        addCharacteristic(deviceInformation, uuid16(0x2A25), READ, ascii(serial));
    }

    public void setSpeed(double kilometersPerHour) {
        speedKilometersPerHour = kilometersPerHour;
    }

    public void setCadence(int revolutionsPerMinute) {
        cadence = revolutionsPerMinute;
    }

    /** One of ASSIST_OFF, ASSIST_ECO, ASSIST_NORMAL, ASSIST_HIGH. */
    public void setAssistMode(int assistMode) {
        this.assistMode = assistMode;
    }

    public int getAssistMode() {
        return assistMode;
    }

    public void setGear(int frontGear, int rearGear) {
        this.frontGear = frontGear;
        this.rearGear = rearGear;
    }

    public void setGearCount(int frontGearCount, int rearGearCount) {
        this.frontGearCount = frontGearCount;
        this.rearGearCount = rearGearCount;
    }

    public void setBatteryLevel(int percent) {
        update(batteryLevel, new byte[] {(byte) percent});
    }

    /**
     * An error or warning reported in the periodic status until changed again.
     *
     * @param errorWarningCode 0x45 ('E') error, 0x57 ('W') warning, 0xFF none
     * @param errorId1 first error id, 0xFF none
     * @param errorId2 second error id, 0xFF none
     */
    public void setErrorCode(int errorWarningCode, int errorId1, int errorId2) {
        this.errorId1 = errorId1;
        this.errorId2 = errorId2;
        this.errorWarningCode = errorWarningCode;
    }

    public void setDcasSerialNumber(byte[] serialNumber) {
        dcasSerialNumber = serialNumber.clone();
    }

    /**
     * A D-FLY switch operation on one channel (1 to 4), sent as switch state.
     *
     * @param command 1 click, 2 long press, 3 continuous long press, 4 double click
     */
    public synchronized void pressSwitch(int channel, int command) {
        switchCommands[channel - 1] = command;
        switchSequences[channel - 1] = (switchSequences[channel - 1] + 1) & 0x0F;
        byte[] state = new byte[5];
        state[0] = (byte) (0x20 | nextInstantaneousSequence());
        for (int index = 0; index < 4; index++) {
            state[index + 1] = (byte) (switchCommands[index] << 4 | switchSequences[index]);
        }
        send(instantaneousInformation, state);
    }

    /** An instantaneous alert, e.g. 3 for an over limit of operations. */
    public synchronized void raiseAlert(int alertPattern) {
        send(instantaneousInformation, new byte[] {(byte) (0x10 | nextInstantaneousSequence()), (byte) alertPattern});
    }

    private int nextInstantaneousSequence() {
        instantaneousSequence = (instantaneousSequence + 1) & 0x0F;
        return instantaneousSequence;
    }

    @Override
    protected UUID advertisedService() {
        return BICYCLE_INFORMATION_SERVICE;
    }

    @Override
    protected byte[] manufacturerData() {
        return new byte[] {(byte) MANUFACTURER_ID, (byte) (MANUFACTURER_ID >> 8), 0x00};
    }

    @Override
    protected void onPeriod() {
        double metersPerPeriod = speedKilometersPerHour / 3.6 * PERIOD_MILLIS / 1000;
        travelMeters += metersPerPeriod;
        cumulativeMeters += metersPerPeriod;
        if (!isSubscribed(periodicInformation)) {
            return;
        }
        send(periodicInformation, di2Gears());
        send(periodicInformation, stepsStatus());
        send(periodicInformation, travelingInformation1());
        send(periodicInformation, travelingInformation2());
    }

    /** Control point: [operation code] requests, or [operation code, p0..p4, sequence] changes. */
    @Override
    protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (characteristic != controlPoint || value.length == 0) {
            return;
        }
        int operation = value[0] & 0xFF;
        int parameter = value.length > 1 ? value[1] & 0xFF : -1;
        byte[] options = new byte[0];
        int result = SUCCESS;
        switch (operation) {
            case 0x01:
                shiftMode = parameter;
                break;
            case 0x02:
                if (parameter == 0x7E) {
                    assistMode = Math.min(assistMode + 1, ASSIST_HIGH);
                } else if (parameter == 0x7F) {
                    assistMode = Math.max(assistMode - 1, ASSIST_OFF);
                } else if (parameter >= ASSIST_OFF && parameter <= ASSIST_HIGH) {
                    assistMode = parameter;
                } else {
                    result = INVALID_PARAMETER;
                }
                break;
            case 0x03:
                light = parameter;
                break;
            case 0x04:
                travelMeters = 0;
                break;
            case 0x12:
                send(periodicInformation, wirelessSwitchInformation());
                break;
            case 0x13:
                break;
            case 0x70:
                options = dcasSerialNumber;
                break;
            default:
                result = NOT_SUPPORTED;
                break;
        }
        byte[] response = Arrays.copyOf(new byte[] {(byte) RESPONSE, (byte) operation, (byte) result}, 3 + options.length);
        System.arraycopy(options, 0, response, 3, options.length);
        send(controlPoint, response);
    }

    /** Periodic type 0: shift mode and gear positions, adjust levels not reported, patterns. */
    private byte[] di2Gears() {
        byte none = (byte) 0x80;
        return ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0).put((byte) shiftMode).put((byte) 0xFF)
                .put((byte) frontGear).put((byte) frontGearCount).put((byte) rearGear).put((byte) rearGearCount)
                .put(new byte[] {none, none, none, none, none, none})
                .putShort((short) 0xFFFF).putShort((short) 0xFFFF).array();
    }

    /** Periodic type 1: error or warning, light, running; capacity and maintenance date not reported. */
    private byte[] stepsStatus() {
        byte none = (byte) 0xFF;
        return new byte[] {1, (byte) errorWarningCode, (byte) errorId1, (byte) errorId2, 0, none, (byte) light, none, none,
                none, none, none, none, none, 0, none};
    }

    /** Periodic type 2: assist mode, speed in 0.1 km/h, cadence; assistance level and time not reported. */
    private byte[] travelingInformation1() {
        return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 2).put((byte) assistMode).putShort((short) Math.round(speedKilometersPerHour * 10))
                .put((byte) 0x80).put((byte) cadence).putInt(0xFFFFFFFF).array();
    }

    /** Periodic type 3: travel and cumulative distance in meters; averages and ranges not reported. */
    private byte[] travelingInformation2() {
        return ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 3).putInt((int) travelMeters).putInt((int) cumulativeMeters)
                .putShort((short) 0x8000).putShort((short) 0x8000)
                .putShort((short) 0xFFFF).putShort((short) 0xFFFF).putShort((short) 0xFFFF).array();
    }

    /** Periodic type 6: the two switches of D-FLY channels 1 and 2 (MTB switch, left and right), battery high. */
    private byte[] wirelessSwitchInformation() {
        return new byte[] {6, 0x41, 0x42, 0x00, 0x00, 0x0A};
    }

    private static UUID bicycleInformation(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-5348-494d-414e-4f5f424c4500", shortUuid));
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
