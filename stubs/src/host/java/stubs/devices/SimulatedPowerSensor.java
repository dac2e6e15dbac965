/*
 * Stand-in: a Bluetooth cycling power meter. It advertises the cycling power service, serves its
 * feature, location and measurement with battery and device information, and notifies the power
 * and crank revolutions the run sets; one made with live pedalling also notifies the pedalling the
 * run sets, which the phone then reads in place of the measurement.
 */
package stubs.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SimulatedPowerSensor extends SimulatedPeripheral {

    private static final int PERIOD_MILLIS = 1000;
    /** Measurement flag: crank revolution data present. */
    private static final int CRANK_REVOLUTION_DATA = 0x20;
    /** Feature bit: crank revolution data supported. */
    private static final int CRANK_REVOLUTION_DATA_SUPPORTED = 0x08;

    private final BluetoothGattCharacteristic measurement;
    private final BluetoothGattCharacteristic batteryLevel;
    private final BluetoothGattCharacteristic livePedaling;
    private final SimulatedCscSensor.Revolutions crank = new SimulatedCscSensor.Revolutions();
    private volatile int watts;
    private volatile byte[] pedaling;
    private int pedalingFrames;

    /** @param sensorLocation the location code, e.g. 5 left crank, 6 right crank, 15 spider */
    public SimulatedPowerSensor(Context context, String address, String name, String manufacturerName, int sensorLocation) {
        this(context, address, name, manufacturerName, sensorLocation, false);
    }

    public SimulatedPowerSensor(Context context, String address, String name, String manufacturerName, int sensorLocation,
            boolean withLivePedaling) {
        super(context, address, name, PERIOD_MILLIS);
        BluetoothGattService cyclingPower = addService(uuid16(0x1818));
        measurement = addCharacteristic(cyclingPower, uuid16(0x2A63), NOTIFY, new byte[0]);
        addCharacteristic(cyclingPower, uuid16(0x2A65), READ, new byte[] {CRANK_REVOLUTION_DATA_SUPPORTED, 0, 0, 0});
        addCharacteristic(cyclingPower, uuid16(0x2A5D), READ, new byte[] {(byte) sensorLocation});
        BluetoothGattService battery = addService(uuid16(0x180F));
        batteryLevel = addCharacteristic(battery, uuid16(0x2A19), READ | NOTIFY, new byte[] {100});
        BluetoothGattService deviceInformation = addService(uuid16(0x180A));
        addCharacteristic(deviceInformation, uuid16(0x2A29), READ, manufacturerName.getBytes(StandardCharsets.US_ASCII));
        addCharacteristic(deviceInformation, uuid16(0x2A25), READ, address.replace(":", "").getBytes(StandardCharsets.US_ASCII));
        livePedaling = !withLivePedaling ? null : addCharacteristic(addService(UUID.fromString("e5fd1400-0d1a-41e8-a1c4-9ca68b089b42")),
                UUID.fromString("e5fd1401-0d1a-41e8-a1c4-9ca68b089b42"), NOTIFY, new byte[0]);
    }

    public void setPower(int watts) {
        this.watts = watts;
    }

    public void setCrankRevolutionsPerMinute(double revolutionsPerMinute) {
        crank.perMinute = revolutionsPerMinute;
    }

    /**
     * The crank's pedalling as one 21-byte frame: torque in 1/256 N·m (LE), cadence in rpm, efficiency
     * in %, then twelve normal forces (4 bits each: sign bit, size 0-7) and twelve tangential forces
     * (7 bits each, high bit first: sign bit, size 0-63) around the turn.
     */
    public void setPedaling(double newtonMetres, int revolutionsPerMinute, int efficiencyPercent, int[] normals, int[] tangents) {
        byte[] frame = new byte[21];
        int torque = (int) Math.round(newtonMetres * 256);
        frame[0] = (byte) torque;
        frame[1] = (byte) (torque >> 8);
        frame[2] = (byte) revolutionsPerMinute;
        frame[3] = (byte) efficiencyPercent;
        for (int i = 0; i < 12; i++) {
            frame[4 + i / 2] |= (byte) (signAndSize(normals[i], 0x08) << (i % 2 == 0 ? 4 : 0));
            int tangent = signAndSize(tangents[i], 0x40);
            for (int bit = 0; bit < 7; bit++) {
                if ((tangent & (0x40 >> bit)) != 0) {
                    frame[10 + (7 * i + bit) / 8] |= (byte) (0x80 >> ((7 * i + bit) % 8));
                }
            }
        }
        pedaling = frame;
    }

    public void setBatteryLevel(int percent) {
        update(batteryLevel, new byte[] {(byte) percent});
    }

    @Override
    protected UUID advertisedService() {
        return uuid16(0x1818);
    }

    @Override
    protected void onPeriod() {
        crank.count(System.nanoTime());
        send(measurement, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) CRANK_REVOLUTION_DATA).putShort((short) watts)
                .putShort((short) crank.cumulative()).putShort((short) crank.lastEventTime()).array());
        byte[] frame = pedaling;
        if (livePedaling != null && frame != null) {
            // Three parts per frame, headed f0-f2, f3-f5 and f6-f8 by turns, so that the phone joins
            // no parts of two frames.
            int header = 0xf0 + 3 * (pedalingFrames++ % 3);
            for (int part = 0; part < 3; part++) {
                byte[] value = new byte[8];
                value[0] = (byte) (header + part);
                System.arraycopy(frame, 7 * part, value, 1, 7);
                send(livePedaling, value);
            }
        }
    }

    private static int signAndSize(int value, int signBit) {
        return value < 0 ? signBit | -value : value;
    }
}
