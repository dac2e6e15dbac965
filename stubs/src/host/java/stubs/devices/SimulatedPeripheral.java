/*
 * Stand-in: a Bluetooth LE peripheral in radio range of the phone. It advertises, accepts GATT
 * connections, serves its services and sends notifications and indications, on Robolectric's
 * Bluetooth shadows. The shadows answer GATT calls at once on the caller's thread; a peripheral
 * answers from its own thread instead, as the phone's Bluetooth stack does from its binder threads.
 */
package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public abstract class SimulatedPeripheral {

    static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = uuid16(0x2902);
    static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
    static final int INDICATE = BluetoothGattCharacteristic.PROPERTY_INDICATE;

    /** Time from the phone's connect request to the link being up. */
    private static final long CONNECT_DELAY_MILLIS = 100;

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final String localName;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService radio;
    private final long periodMillis;
    private boolean periodStarted;
    private volatile boolean answering = true;

    protected SimulatedPeripheral(Context context, String address, String localName, long periodMillis) {
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        // The adapter hands out one device object per address, so the phone's lookups reach this one.
        device = adapter.getRemoteDevice(address);
        this.localName = localName;
        shadowOf(device).setName(localName);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        radio = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "radio " + address);
            thread.setDaemon(true);
            return thread;
        });
        this.periodMillis = periodMillis;
    }

    /** Switches the phone's Bluetooth on; the shadow adapter starts switched off. */
    public static void switchOnBluetooth(Context context) {
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** A peripheral that does not answer is seen in scans but never completes a connection. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public boolean isConnected() {
        return !openLinks().isEmpty();
    }

    /** Ends every link from the peripheral's side, as when it is switched off. */
    public void dropConnections() {
        radio.execute(() -> {
            for (Link link : openLinks()) {
                shadowOf(link.gatt).notifyDisconnection(getAddress());
            }
        });
    }

    /**
     * Sends one advertisement: scans running now receive it if their filters match, and scans
     * started later receive it when they start.
     */
    public void advertise() {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), -60,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        startPeriod();
        scanResults(scanner).add(result);
        radio.execute(() -> {
            for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                if (scan.scanCallback() != null && (scan.scanFilters().isEmpty()
                        || scan.scanFilters().stream().anyMatch(filter -> filter.matches(result)))) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        });
    }

    /** Service UUID to advertise: 16-bit SIG UUIDs are sent short, others in full. */
    protected abstract UUID advertisedService();

    /** Manufacturer data as company id followed by payload, or null for none. */
    protected byte[] manufacturerData() {
        return null;
    }

    /** Runs on the peripheral's thread every period; sends the measurements that are due. */
    protected abstract void onPeriod();

    /** A write from the phone, on the peripheral's thread after the write was acknowledged. */
    protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    protected BluetoothGattService addService(UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    /** Notifying and indicating characteristics get a client characteristic configuration descriptor. */
    protected BluetoothGattCharacteristic addCharacteristic(BluetoothGattService service, UUID uuid, int properties,
            byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (NOTIFY | INDICATE)) != 0) {
            BluetoothGattDescriptor configuration = new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            configuration.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            characteristic.addDescriptor(configuration);
        }
        characteristic.setValue(value);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** True while the phone has notifications or indications switched on for the characteristic. */
    protected boolean isSubscribed(BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor configuration = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION);
        byte[] value = configuration == null ? null : configuration.getValue();
        return value != null && value.length > 0 && (value[0] & 0x03) != 0 && isConnected();
    }

    /** Sends a notification or indication to every connected phone that subscribed. */
    protected void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!isSubscribed(characteristic)) {
            return;
        }
        byte[] sent = value.clone();
        radio.execute(() -> {
            for (Link link : openLinks()) {
                characteristic.setValue(sent);
                link.app.onCharacteristicChanged(link.gatt, characteristic, sent);
            }
        });
    }

    /** Changes a readable value, and sends it to subscribers. */
    protected void update(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        send(characteristic, value);
    }

    /** The peripheral is powered from its first advertisement on. */
    private synchronized void startPeriod() {
        if (!periodStarted) {
            periodStarted = true;
            radio.scheduleAtFixedRate(this::onPeriod, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
        }
    }

    private List<Link> openLinks() {
        List<Link> open = new ArrayList<>();
        for (Link link : links) {
            if (shadowOf(link.gatt).isClosed()) {
                links.remove(link);
            } else {
                open.add(link);
            }
        }
        return open;
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        Link link = new Link(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(link);
        for (BluetoothGattService service : services) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowGatt.allowCharacteristicNotification(characteristic);
            }
        }
        startPeriod();
        if (answering) {
            radio.schedule(() -> {
                links.add(link);
                shadowGatt.notifyConnection(getAddress());
            }, CONNECT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    private void clearSubscriptions() {
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                BluetoothGattDescriptor configuration = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION);
                if (configuration != null) {
                    configuration.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            }
        }
    }

    /** The advertising data: flags, the service UUID, manufacturer data and the complete local name. */
    private byte[] advertisingData() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        addField(data, 0x01, new byte[] {0x06});
        UUID service = advertisedService();
        if ((service.getLeastSignificantBits() == uuid16(0).getLeastSignificantBits())
                && (service.getMostSignificantBits() & 0xFFFF0000FFFFFFFFL) == 0x1000L) {
            int shortUuid = (int) (service.getMostSignificantBits() >>> 32);
            addField(data, 0x03, new byte[] {(byte) shortUuid, (byte) (shortUuid >> 8)});
        } else {
            addField(data, 0x07, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits()).array());
        }
        byte[] manufacturerData = manufacturerData();
        if (manufacturerData != null) {
            addField(data, 0xFF, manufacturerData);
        }
        addField(data, 0x09, localName.getBytes(StandardCharsets.US_ASCII));
        return data.toByteArray();
    }

    /**
     * The shadow's stored results, which a scan start reads on the phone's scanner thread. The shadow keeps them in a
     * plain set, swapped here once for a concurrent one, so that adding from any thread never breaks that read.
     */
    @SuppressWarnings("unchecked")
    private static synchronized Set<ScanResult> scanResults(ShadowBluetoothLeScanner scanner) {
        try {
            Field field = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
            field.setAccessible(true);
            Set<ScanResult> results = (Set<ScanResult>) field.get(scanner);
            if (!(results instanceof CopyOnWriteArraySet)) {
                results = new CopyOnWriteArraySet<>(results);
                field.set(scanner, results);
            }
            return results;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addField(ByteArrayOutputStream data, int type, byte[] value) {
        data.write(value.length + 1);
        data.write(type);
        data.write(value, 0, value.length);
    }

    static UUID uuid16(int shortUuid) {
        return new UUID(((long) shortUuid << 32) | 0x1000L, 0x800000805F9B34FBL);
    }

    static byte[] uint16(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    /**
     * The phone's end of one connection. Calls from the shadow GATT arrive here on the phone's
     * thread and go on to the phone's callback from the peripheral's thread.
     */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(this);
                clearSubscriptions();
            }
            radio.execute(() -> app.onConnectionStateChange(this.gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            radio.execute(() -> app.onServicesDiscovered(this.gatt, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            radio.execute(() -> {
                characteristic.setValue(value);
                app.onCharacteristicRead(this.gatt, characteristic, value, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            radio.execute(() -> {
                app.onCharacteristicWrite(this.gatt, characteristic, status);
                onWrite(characteristic, value);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            radio.execute(() -> app.onDescriptorWrite(this.gatt, descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            radio.execute(() -> app.onMtuChanged(this.gatt, mtu, status));
        }
    }
}
