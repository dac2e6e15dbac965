/*
 * Stand-in: a Bluetooth cycling power meter. It advertises the cycling power service, serves its
 * feature, location and measurement with battery and device information, and notifies the power
 * and crank revolutions the run sets.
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
    private final SimulatedCscSensor.Revolutions crank = new SimulatedCscSensor.Revolutions();
    private volatile int watts;

    /** @param sensorLocation the location code, e.g. 5 left crank, 6 right crank, 15 spider */
    public SimulatedPowerSensor(Context context, String address, String name, String manufacturerName, int sensorLocation) {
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
    }

    public void setPower(int watts) {
        this.watts = watts;
    }

    public void setCrankRevolutionsPerMinute(double revolutionsPerMinute) {
        crank.perMinute = revolutionsPerMinute;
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
    }
}
