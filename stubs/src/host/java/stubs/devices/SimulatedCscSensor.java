/*
 * Stand-in: a Bluetooth speed and cadence sensor. It advertises the cycling speed and cadence
 * service, serves its feature, location and measurement with battery and device information, and
 * notifies cumulative wheel and crank revolutions with their event times, counted from the rates
 * the run sets.
 */
package stubs.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Revolution counts and their event times come from the rates the run sets, not from detected
 * revolutions as on a real sensor; the sensor location is fixed at rear wheel even for a
 * CADENCE-only sensor, and the battery level starts at a fixed 100 percent.
 */
public class SimulatedCscSensor extends SimulatedPeripheral {

    public static final int SPEED = 0x01;
    public static final int CADENCE = 0x02;
    public static final int SPEED_AND_CADENCE = 0x03;

    private static final int PERIOD_MILLIS = 1000;

    private final int measuredData;
    private final BluetoothGattCharacteristic measurement;
    private final BluetoothGattCharacteristic batteryLevel;
    private final Revolutions wheel = new Revolutions();
    private final Revolutions crank = new Revolutions();

    /** @param measuredData SPEED, CADENCE or SPEED_AND_CADENCE */
    public SimulatedCscSensor(Context context, String address, String name, String manufacturerName, int measuredData) {
        super(context, address, name, PERIOD_MILLIS);
        this.measuredData = measuredData;
        BluetoothGattService cyclingSpeedAndCadence = addService(uuid16(0x1816));
        measurement = addCharacteristic(cyclingSpeedAndCadence, uuid16(0x2A5B), NOTIFY, new byte[0]);
        addCharacteristic(cyclingSpeedAndCadence, uuid16(0x2A5C), READ, uint16(measuredData));
        // rear wheel
        addCharacteristic(cyclingSpeedAndCadence, uuid16(0x2A5D), READ, new byte[] {12});
        BluetoothGattService battery = addService(uuid16(0x180F));
        batteryLevel = addCharacteristic(battery, uuid16(0x2A19), READ | NOTIFY, new byte[] {100});
        BluetoothGattService deviceInformation = addService(uuid16(0x180A));
        addCharacteristic(deviceInformation, uuid16(0x2A29), READ, manufacturerName.getBytes(StandardCharsets.US_ASCII));
        addCharacteristic(deviceInformation, uuid16(0x2A25), READ, address.replace(":", "").getBytes(StandardCharsets.US_ASCII));
    }

    public void setWheelRevolutionsPerMinute(double revolutionsPerMinute) {
        wheel.perMinute = revolutionsPerMinute;
    }

    public void setCrankRevolutionsPerMinute(double revolutionsPerMinute) {
        crank.perMinute = revolutionsPerMinute;
    }

    public void setBatteryLevel(int percent) {
        update(batteryLevel, new byte[] {(byte) percent});
    }

    @Override
    protected UUID advertisedService() {
        return uuid16(0x1816);
    }

    @Override
    protected void onPeriod() {
        long now = System.nanoTime();
        wheel.count(now);
        crank.count(now);
        ByteBuffer value = ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN).put((byte) measuredData);
        if ((measuredData & SPEED) != 0) {
            value.putInt((int) wheel.cumulative()).putShort((short) wheel.lastEventTime());
        }
        if ((measuredData & CADENCE) != 0) {
            value.putShort((short) crank.cumulative()).putShort((short) crank.lastEventTime());
        }
        byte[] sent = new byte[value.position()];
        value.flip();
        value.get(sent);
        send(measurement, sent);
    }

    /** Revolutions counted at a rate, with the time of the last whole revolution in 1/1024 s. */
    static final class Revolutions {
        volatile double perMinute;
        private final long start = System.nanoTime();
        private long countedAt = start;
        private double total;
        private double lastEventSeconds;

        void count(long now) {
            total += perMinute * (now - countedAt) / 60e9;
            countedAt = now;
            double seconds = (now - start) / 1e9;
            lastEventSeconds = perMinute > 0 ? seconds - (total - Math.floor(total)) * 60 / perMinute : lastEventSeconds;
        }

        long cumulative() {
            return (long) Math.floor(total);
        }

        int lastEventTime() {
            return (int) Math.round(lastEventSeconds * 1024) & 0xFFFF;
        }
    }
}
