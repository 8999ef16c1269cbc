// Stand-in for the Bluetooth test analyzer, a device this machine lacks: see the class comment below.
package stubs.analyzer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gcg.testproject.utils.ByteUtil;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth test analyzer, a device this machine lacks. Built on Robolectric's
 * Bluetooth shadows: it advertises as "EVA3000-0001" to every LE scan, offers the UART service
 * with the write (6E400002) and notify (6E400003) characteristics BluetoothUtil looks for, and
 * answers the frames the app writes, in the layout documented in ByteUtil:
 * A3 waits for a button press (pressButton), which answers A4 with device id, firmware version and
 * serial number; the app's A4 binds its user (the write succeeding is the ack); 90 with this
 * analyzer's device id is answered with 90; 93 with the number of stored readings; 92 with one 92
 * frame per stored reading completed after the given time; A8 unbinds (the write is the ack).
 * Notifications carry at most 20 bytes, like a real link. Every callback reaches the app through
 * the main looper, one step per message, so a test drives it by idling the main looper.
 */
public class AnalyzerStandIn {
    public static final String NAME = "EVA3000-0001";
    public static final String ADDRESS = "C0:FF:EE:30:00:01";
    public static final String SERIAL_NUMBER = "EVA3000A0001";
    /** bindVersion "01020304", shown as v01.02.03.04; series "0102". */
    public static final byte[] FIRMWARE = {1, 2, 3, 4};
    public static final byte[] DEVICE_ID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    public static final long ADVERTISE_INTERVAL_MS = 1000;
    static final int CHUNK = 20;
    static final UUID SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID WRITE_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID NOTIFY_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** One test result held by the analyzer; values as in the 92 frame. */
    public static class Reading {
        public long sn;
        public Date createTime;
        public Date completeTime;
        public double t1, t2, t3, c1 = 100, c2 = 100;
        public int reagentType = 1;
        public int error = 0;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final List<Reading> readings = new ArrayList<>();
    private final List<byte[]> written = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notificationsEnabled;
    private boolean waitingForButton;
    private String boundUserId;

    private final Runnable advertiser = new Runnable() {
        @Override
        public void run() {
            advertise();
            handler.postDelayed(this, ADVERTISE_INTERVAL_MS);
        }
    };

    private AnalyzerStandIn(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Turns Bluetooth on and starts advertising every ADVERTISE_INTERVAL_MS of looper time. */
    public static AnalyzerStandIn install(Context context) {
        AnalyzerStandIn standIn = new AnalyzerStandIn(context);
        standIn.handler.postDelayed(standIn.advertiser, ADVERTISE_INTERVAL_MS);
        return standIn;
    }

    /** Sends one advertisement to every running LE scan at once, unless a link is open. */
    public void advertise() {
        if (isConnected()) {
            return;
        }
        byte[] record = ("\u0002\u0001\u0006" + (char) (NAME.length() + 1) + "\u0009" + NAME).getBytes();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    /** The user presses the analyzer's button: after an A3 it answers A4. False if no A3 waits. */
    public boolean pressButton() {
        if (!waitingForButton || !isConnected()) {
            return false;
        }
        waitingForButton = false;
        byte[] payload = new byte[12 + SERIAL_NUMBER.length()];
        System.arraycopy(DEVICE_ID, 0, payload, 0, 8);
        System.arraycopy(FIRMWARE, 0, payload, 8, 4);
        System.arraycopy(SERIAL_NUMBER.getBytes(), 0, payload, 12, SERIAL_NUMBER.length());
        send(frame(0xA4, payload));
        return true;
    }

    /** Stores a reading (LH t1, E3G t2, HCG t3) that completed at that time, 15 minutes long. */
    public Reading addReading(Date completeTime, double t1, double t2, double t3) {
        Reading reading = new Reading();
        reading.sn = readings.size() + 1;
        reading.completeTime = completeTime;
        reading.createTime = new Date(completeTime.getTime() - 15 * 60 * 1000);
        reading.t1 = t1;
        reading.t2 = t2;
        reading.t3 = t3;
        readings.add(reading);
        return reading;
    }

    /** The link drops (analyzer switched off or out of range). */
    public void disconnect() {
        if (isConnected()) {
            shadowOf(gatt).notifyDisconnection(ADDRESS);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    /** Every frame the app wrote, in order. */
    public List<byte[]> getWrittenFrames() {
        return written;
    }

    /** The command byte of every frame the app wrote, e.g. ["A3", "A4", "90"]. */
    public List<String> getWrittenCommands() {
        List<String> commands = new ArrayList<>();
        for (byte[] frame : written) {
            commands.add(String.format("%02X", frame[5] & 0xFF));
        }
        return commands;
    }

    /** The 8-character user id of the app's A4, or null when unbound (none yet, or after A8). */
    public String getBoundUserId() {
        return boundUserId;
    }

    /** bindDevice as the app stores it: the device id in upper-case hex. */
    public static String getDeviceIdHex() {
        return ByteUtil.toRAWHexString(DEVICE_ID);
    }

    /** bindVersion as the app stores it, e.g. "01020304". */
    public static String getFirmwareVersion() {
        return String.format("%02d%02d%02d%02d", FIRMWARE[0], FIRMWARE[1], FIRMWARE[2], FIRMWARE[3]);
    }

    /** A whole frame: A5 00 00 D0 E0 cmd len payload crc 5A. */
    public static byte[] frame(int cmd, byte[] payload) {
        byte[] frame = new byte[8 + payload.length + 3];
        frame[0] = (byte) 0xA5;
        frame[3] = (byte) 0xD0;
        frame[4] = (byte) 0xE0;
        frame[5] = (byte) cmd;
        System.arraycopy(ByteUtil.intToByteArray2(payload.length), 0, frame, 6, 2);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        System.arraycopy(ByteUtil.intToByteArray2(ByteUtil.gen_crc16(frame, frame.length - 3)), 0, frame, frame.length - 3, 2);
        frame[frame.length - 1] = 0x5A;
        return frame;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        gatt = newGatt;
        appCallback = shadowGatt.getGattCallback();
        notificationsEnabled = false;
        waitingForButton = false;
        shadowGatt.setGattCallback(new Link(newGatt, appCallback));

        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
    }

    /** Handles one frame the app wrote; a frame with a wrong layout or CRC gets no answer. */
    private void receive(byte[] frame) {
        if (frame.length < 11 || !ByteUtil.checkIsStartPack(ByteUtil.toRAWHexString(frame))) {
            return;
        }
        int len = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
        if (frame.length != 8 + len + 3 || frame[frame.length - 1] != 0x5A
                || ByteUtil.gen_crc16(frame, frame.length - 3) != (((frame[frame.length - 3] & 0xFF) << 8) | (frame[frame.length - 2] & 0xFF))) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(frame, 8, 8 + len);
        switch (frame[5] & 0xFF) {
            case 0xA3:
                waitingForButton = true;
                break;
            case 0xA4:
                boundUserId = new String(payload, 0, 8);
                break;
            case 0x90:
                if (len >= 27 && Arrays.equals(Arrays.copyOfRange(payload, 19, 27), DEVICE_ID)) {
                    send(frame(0x90, new byte[]{0x00}));
                }
                break;
            case 0x93:
                send(frame(0x93, new byte[]{(byte) Math.min(readings.size(), 255)}));
                break;
            case 0x92:
                long since = ((payload[0] & 0xFFL) << 24) | ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
                for (Reading reading : readings) {
                    if (reading.completeTime.getTime() / 1000 > since) {
                        send(frame(0x92, toPayload(reading)));
                    }
                }
                break;
            case 0xA8:
                boundUserId = null;
                break;
        }
    }

    private static byte[] toPayload(Reading r) {
        byte[] p = new byte[24];
        System.arraycopy(ByteUtil.longToBytes(r.sn), 0, p, 0, 4);
        System.arraycopy(ByteUtil.longToBytes(r.createTime.getTime() / 1000), 0, p, 4, 4);
        System.arraycopy(ByteUtil.longToBytes(r.completeTime.getTime() / 1000), 0, p, 8, 4);
        double[] values = {r.t1, r.t2, r.t3, r.c1, r.c2};
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(ByteUtil.intToByteArray2((int) Math.round(values[i] * 100)), 0, p, 12 + i * 2, 2);
        }
        p[22] = (byte) r.reagentType;
        p[23] = (byte) r.error;
        return p;
    }

    /** Notifies the frame in chunks of at most 20 bytes, one main-looper message each. */
    private void send(byte[] frame) {
        final BluetoothGatt target = gatt;
        for (int i = 0; i < frame.length; i += CHUNK) {
            final byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target == gatt && isConnected() && notificationsEnabled) {
                        notifyCharacteristic.setValue(chunk);
                        appCallback.onCharacteristicChanged(target, notifyCharacteristic);
                    }
                }
            });
        }
    }

    /**
     * Sits between the shadow gatt and the app's callback: the shadow calls back synchronously
     * (inside connect, writeDescriptor, writeCharacteristic), the app expects the calls later, as
     * on a device. The analyzer sees each written frame here.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt linkGatt;
        private final BluetoothGattCallback app;

        Link(BluetoothGatt linkGatt, BluetoothGattCallback app) {
            this.linkGatt = linkGatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            if (linkGatt == gatt && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notificationsEnabled = true;
            }
            handler.post(() -> app.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue().clone();
            written.add(value);
            handler.post(() -> {
                characteristic.setValue(value);
                app.onCharacteristicWrite(g, characteristic, status);
            });
            handler.post(() -> {
                if (linkGatt == gatt && isConnected()) {
                    receive(value);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(() -> app.onCharacteristicRead(g, characteristic, status));
        }
    }
}
