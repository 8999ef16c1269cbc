/*
 * Scans for Bluetooth LE devices whose name contains a fixed fragment, connects to each new
 * address, and keeps each device's state (device, gatt, characteristics, command to send,
 * notification flag) in bluetoothDeviceMap under its address. The shared GATT callback then runs
 * each connection in order: service discovery, matching the notify and write characteristics by
 * UUID, enabling notifications by writing descriptors, sending the first command after a
 * descriptor write, and handling notifications. handleBLEData reassembles notification chunks into
 * one command map, which drives replies and the listener methods. Receiving A4 or 90 keeps that
 * device as the current one and releases all others. All state is static and shared, so
 * bluetoothUtilInterface and currentContext must be set before any device connects.
 */
package gcg.testproject.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.R;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.logToFile.LogToFileUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothUtil {
    /**
     * Request code given to startActivityForResult when the user is asked to enable Bluetooth; the
     * caller's onActivityResult has to match it.
     */
    public final static int REQUEST_ENABLE_BT = 1001;
    /**
     * Context used to build the error dialogs; it must be set before showTransferError or
     * showBluetoothWriteError runs.
     */
    public static Context currentContext;
    /**
     * Request code for the coarse location prompt; after the prompt, the scan is not started from
     * this class.
     */
    public static final int REQUEST_COARSE_LOCATION = 0;
    /**
     * Values for MiraCache.miraConnectState; this class itself only writes UNCONNECTED, on a
     * release that keeps no device.
     */
    public static int MIRA_CONNECT_STATE_CONNECTED = 1;
    public static int MIRA_CONNECT_STATE_UNCONNECTED = 2;

    public final static String MIRA_CONNECT_STATE_KEY = "miraConnectState";
    /**
     * Address of the device kept by the last release; it is null after a release that keeps none,
     * and getCurrentGatt then returns null.
     */
    private static String currentMiraAddressKey;
    //bluetoothDeviceMap， 以Address作为key，保存着已经连接或者正在连接的device对象，
    //利用它断开和关闭设置，使容器始终保持无脏数据，
    private static Hashtable<String, Map<String, Object>> bluetoothDeviceMap = new Hashtable<>();
    /**
     * Listener for protocol events; the GATT callbacks call it directly, so it must be set before
     * a device connects.
     */
    public static BluetoothUtilInterface bluetoothUtilInterface;


    /**
     * Set to true by every release and cleared when a scan starts; connect drops a gatt that
     * finishes connecting while it is true.
     */
    private static boolean isStopScanning;
    /**
     * Matched case-insensitively against each discovered characteristic's UUID string.
     */
    private static final String NOTIFY_CHARACTERISTIC_UUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String WRITE_CHARACTERISTIC_UUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Hex text of the packet being reassembled; null while no packet is in progress.
     */
    private static StringBuilder bleData;
    /**
     * Deadline timer for the packet in progress; it shows the transfer error if the packet is
     * still incomplete 10000 ms after its start.
     */
    private static Timer timer;
    /**
     * Kept so that stopLeScan gets the same callback instance that startLeScan got.
     */
    private static BluetoothAdapter.LeScanCallback callback;


    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Command for devices found by the next scan; each found device gets its own copy under
     * "targetCmd".
     */
    private static String targetCmd;

    /**
     * Returns the gatt of the device kept by the last release, or null when no device was kept or
     * its entry has no gatt.
     */
    public static BluetoothGatt getCurrentGatt(){
        if(bluetoothDeviceMap == null){
            LogUtils.d("bluetoothDeviceMap is null");
            return null;
        }
        if(currentMiraAddressKey == null || bluetoothDeviceMap.get(currentMiraAddressKey) == null){
            LogUtils.d("bluetoothDeviceMap.get(currentMiraAddressKey) :"+currentMiraAddressKey + " is null");
            return null;
        }
        return (BluetoothGatt)bluetoothDeviceMap.get(currentMiraAddressKey).get("gatt");
    }

    /**
     * Reads the stored write characteristic of the current device; an entry for
     * currentMiraAddressKey is expected to exist.
     */
    public static BluetoothGattCharacteristic getCurrentWriteChracteristic(){
        return (BluetoothGattCharacteristic)bluetoothDeviceMap.get(currentMiraAddressKey).get("writeCharacteristic");
    }

    /**
     * Stores cmd, then scans at once if the SDK is below M or coarse location is already granted;
     * otherwise it only shows the permission prompt.
     */
    public static void checkBluetoothRelatedPermissionAndBeginScanWithCommand(Activity context, String cmd) {
        targetCmd = cmd;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasCheckLocationPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasCheckLocationPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                }
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_COARSE_LOCATION);
            } else {
                beginScanMira(context);
            }
        } else {
            beginScanMira(context);
        }
    }

    /**
     * Each scan starts from an empty map, because every earlier device and gatt is released first.
     * If the adapter is missing or switched off, the user is asked to enable Bluetooth and no scan
     * starts.
     */
    public static void beginScanMira(final Activity context) {
        LogToFileUtils.write("---------- beginScanMira in BluetoothUtil");
        // Null keeps no device, so this also stops an earlier scan and sets the cached state to
        // UNCONNECTED.
        stopScanAndReleaseAllGattExcept(null);
        // Cleared only after the release above, which sets it to true.
        isStopScanning = false;
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            LogToFileUtils.write("---------- beginScanMira in BluetoothUtil, 蓝牙未开启");
            // The toast and the request run on the main looper, also when the search timer calls
            // this from its own thread, which then returns at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.bluetooth_not_enabled), Toast.LENGTH_SHORT).show();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    context.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            });
            return;
        } else {
            LogToFileUtils.write("---------- beginScanMira in BluetoothUtil, 蓝牙已开启");
        }

        // A new callback per scan, stored in the field so that the next release stops this
        // instance.
        callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Advertisements without a name are ignored.
                if (device.getName() == null) {
                    return;
                }
                // The map check means later advertisements from an address already found do
                // nothing, so each address is connected at most once per scan.
                if (device.getName().contains("EVA3000") &&
                        bluetoothDeviceMap.get(device.getAddress()) == null) {
                    LogToFileUtils.write("---------- 关键步骤：device discovered, name: " + device.getName() + ", " + device.getAddress());
                    Map<String, Object> deviceData = new HashMap<String, Object>();
                    deviceData.put("device", device);
                    deviceData.put("spScaningState", "Scaning");
                    // Copies targetCmd now, so a later call that changes targetCmd does not alter
                    // this device's first command.
                    deviceData.put("targetCmd", targetCmd);
                    // The entry has to exist before connect, which stores the gatt into it and
                    // returns false if it is missing.
                    bluetoothDeviceMap.put(device.getAddress(), deviceData);

                    connect(device);
                }
            }
        };
        mBluetoothAdapter.startLeScan(callback);
    }


    /**
     * Opens a GATT connection with the shared callback and records the gatt under the device's
     * address. Returns true only when connect() succeeds and the device's entry is still in the
     * map.
     */
    public static boolean connect(BluetoothDevice device) {
        BluetoothGatt gatt = device.connectGatt(null, false, mGattCallback);
        if (gatt != null) {
            if (gatt.connect()) {
                // A release that ran during the connection attempt means the connection is no
                // longer wanted, so it is dropped at once.
                if (isStopScanning == true) {
                    gatt.disconnect();
                    gatt.close();
                }
                LogToFileUtils.write("Connect succeed: " + gatt.getDevice().getAddress());
                if (bluetoothDeviceMap != null && bluetoothDeviceMap.get(device.getAddress()) != null) {
                    bluetoothDeviceMap.get(device.getAddress()).put("gatt", gatt);
                } else {
                    return false;
                }
                return true;
            } else {
                LogToFileUtils.write("Connect fail: " + gatt.getDevice().getAddress());
                return false;
            }
        } else {
            LogToFileUtils.write("Connect fail, Gatt null: " + device.getAddress());
        }
        return false;
    }

    /**
     * One callback object serves every device; each method finds its device's state in
     * bluetoothDeviceMap by gatt.getDevice().getAddress().
     */
    public static final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The result arrives in onServicesDiscovered, which records the characteristics.
                gatt.discoverServices();
                LogToFileUtils.write("Connected to GATT server: " + gatt.getDevice().getAddress());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogToFileUtils.write("BluetoothGattCallback, onConnectionStateChange: Disconnected" + gatt.getDevice().getAddress());
                // Only the current device's disconnect reaches the listener; any other gatt is
                // closed without notice.
                if (gatt == getCurrentGatt()) {
                    bluetoothUtilInterface.deviceDisconnected();
                }
                // The gatt is closed here, but its map entry stays until the next release removes
                // it.
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogToFileUtils.write("onServicesDiscovered: " + gatt.getDevice().getAddress());
                // Every characteristic of every service is checked; those matching neither UUID
                // are only logged.
                for (BluetoothGattService gattService : gatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        String uuid = characteristic.getUuid().toString();
                        LogToFileUtils.write("Characteristic for device: " + gatt.getDevice().getAddress() + " ," + uuid + "， " + Integer.toHexString(characteristic.getProperties()));

                        if (uuid.equalsIgnoreCase(NOTIFY_CHARACTERISTIC_UUID)) {

                            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

                            } else {
                                LogToFileUtils.write("error: NOTIFY_CHARACTERISTIC_UUID result unexpected!");
                            }
                            LogToFileUtils.write("Notify characteristic found: " + gatt.getDevice().getAddress() + " ," + uuid + "， " + Integer.toHexString(characteristic.getProperties()));
                            bluetoothDeviceMap.get(gatt.getDevice().getAddress()).put("gatt", gatt);
                            // enableNotification reads this key with the same spelling, so both
                            // must change together.
                            bluetoothDeviceMap.get(gatt.getDevice().getAddress()).put("nofityCharacteristic", characteristic);
                            //*** 接收通知，data流入
                            enableNotification(gatt);

                        } else if (uuid.equalsIgnoreCase(WRITE_CHARACTERISTIC_UUID)) {
                            LogToFileUtils.write("Write characteristic found: " + gatt.getDevice().getAddress() + " ," + uuid);
                            bluetoothDeviceMap.get(gatt.getDevice().getAddress()).put("writeCharacteristic", characteristic);
                            String deviceType = (String) bluetoothDeviceMap.get(gatt.getDevice().getAddress()).get("targetCmd");
                        }

                    }
                }
            } else {
                // A failed discovery is only logged; nothing is retried and no command is sent for
                // this device.
                LogToFileUtils.write("onServicesDiscovered Exception: " + gatt.getDevice().getAddress() + "---->" + status);
            }
        }

        // Returns the first characteristic with the given UUID that has the notify property,
        // otherwise the first with the indicate property, otherwise null.
        private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService service, UUID charUuid) {
            BluetoothGattCharacteristic characteristic = null;
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic c : characteristics) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && charUuid.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }
            }
            if (characteristic != null) return characteristic;

            for (BluetoothGattCharacteristic c : characteristics) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0 && charUuid.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }
            }
            return characteristic;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            LogToFileUtils.write("onCharacteristicRead: " + gatt.getDevice().getAddress());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic) {
            LogToFileUtils.write("onCharacteristicChanged: " + gatt.getDevice().getAddress());
            // Partial packets give null, so a notification carrying only part of a packet ends
            // here.
            Map commandBody = handleBLEData(characteristic.getValue());

            if (commandBody != null) {
                LogToFileUtils.write("map not null, recied cmd: " + commandBody.get("cmd"));
                if (commandBody.get("cmd").equals("A4")) {
                    // Holds the device's stored characteristics and its "targetCmd" copy.
                    Map deviceMap = bluetoothDeviceMap.get(gatt.getDevice().getAddress());

                    if(deviceMap.get("targetCmd") != "90") {
                        LogToFileUtils.write("before send A4 command to device");
                        BluetoothGattCharacteristic writeChar = (BluetoothGattCharacteristic)deviceMap.get("writeCharacteristic");
                        // The A4 reply is written on the write characteristic stored for this
                        // device.
                        BluetoothCommandUtil.sendA4Cmd(gatt, writeChar);
                        bluetoothUtilInterface.cmdA4Recived();
                    }
                }
                // A4 or 90 makes this device the current one: scanning stops and every other gatt
                // is closed, so getCurrentGatt then returns this gatt.
                if (commandBody.get("cmd").equals("A4") ||
                        commandBody.get("cmd").equals("90") ) {
                    stopScanAndReleaseAllGattExcept(gatt.getDevice().getAddress());
                }

                if (commandBody.get("cmd").equals("90")) {
                    bluetoothUtilInterface.cmd90Recived();
                }

                if (commandBody.get("cmd").equals("92")) {
                    // The parsed payload stored under "92Data" is passed on as an
                    // UploadDataRequestBean.
                    bluetoothUtilInterface.cmd92Recived((UploadDataRequestBean)commandBody.get("92Data"));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogToFileUtils.write("onCharacteristicWrite: " + gatt.getDevice().getAddress() + " " + ByteUtil.toHexString(characteristic.getValue()));
            LogToFileUtils.write("onCharacteristicWrite status: " + status);
            // A failed write shows a dialog, but the steps below still run.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                showBluetoothWriteError();
            }

            // Does nothing once "nofityEnabled" is set for this device.
            enableNotification(gatt);

            // Characters 10 and 11 of the written value's hex text hold the command code, so the
            // value's hex text must be at least 12 characters long.
            if(ByteUtil.toRAWHexString(characteristic.getValue()).substring(10,12).equals("A4")) {
                // Once A4 has been written, 90 follows on the same characteristic.
                BluetoothCommandUtil.send90Cmd(gatt,characteristic);
            }
            // After 93 is written, send92Cmd follows; after A8, everything is released and the
            // session ends.
            if(ByteUtil.toRAWHexString(characteristic.getValue()).substring(10,12).equals("93")) {
                BluetoothCommandUtil.send92Cmd();
            } else if(ByteUtil.toRAWHexString(characteristic.getValue()).substring(10,12).equals("A8")) {
                //关闭蓝牙即可
                stopScanAndReleaseAllGattExcept(null);
            }
        }

        // Turns on local notification for the stored notify characteristic and writes
        // ENABLE_NOTIFICATION_VALUE to each of its descriptors. Any accepted write sets
        // "nofityEnabled", so later calls skip. Returns true only if this call had at least one
        // write accepted, and false when notifications were already marked on.
        public boolean enableNotification(BluetoothGatt gatt){
            boolean isOpen=false;
            if(bluetoothDeviceMap.get(gatt.getDevice().getAddress()).get("nofityEnabled") == null) {
                // Requires the notify characteristic to have been recorded in
                // onServicesDiscovered.
                BluetoothGattCharacteristic notifyChar = (BluetoothGattCharacteristic)bluetoothDeviceMap.get(gatt.getDevice().getAddress()).get("nofityCharacteristic");
                gatt.setCharacteristicNotification(notifyChar,true);
                for(BluetoothGattDescriptor des : notifyChar.getDescriptors()){
                    boolean valueSet = des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    boolean write=gatt.writeDescriptor(des);
                    LogToFileUtils.write("onCharacteristicWrite: "+"BluetoothGattDescriptor : "+des.getUuid()+", set result: "+valueSet+", writeDescriptor:"+write);
                    if(write){
                        bluetoothDeviceMap.get(gatt.getDevice().getAddress()).put("nofityEnabled", true);
                        isOpen=true;
                    }
                }
            }
            return isOpen;
        }

        // Sends the command chosen at scan time with the device's stored write characteristic; for
        // A3 the listener also hears that a device was found. For any other command, nothing is
        // sent.
        public void sendFirstCmd(BluetoothGatt gatt){
            BluetoothGattCharacteristic writeChar = (BluetoothGattCharacteristic)bluetoothDeviceMap.get(gatt.getDevice().getAddress()).get("writeCharacteristic");
            String targetCmd = (String)bluetoothDeviceMap.get(gatt.getDevice().getAddress()).get("targetCmd");
            if (targetCmd == "A3") {
                bluetoothUtilInterface.deviceDiscovered();
                BluetoothCommandUtil.sendA3Cmd(gatt, writeChar);
            }
            else if (targetCmd == "90") {
                BluetoothCommandUtil.send90Cmd(gatt,writeChar);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LogToFileUtils.write("onDescriptorRead status: "+status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogToFileUtils.write("onDescriptorWrite status: "+status);
            // Each descriptor write that completes leads here, so the first command follows every
            // one of them.
            sendFirstCmd(gatt);
        }
    };

    /**
     * Reassembles packets that arrive in several notifications, and returns null until a packet is
     * complete. The buffer is static and shared by all devices. A start packet resets it and
     * restarts a 10000 ms timer. A chunk that arrives before any start packet, or after a complete
     * one, finds bleData null and is dropped.
     */
    private static Map handleBLEData(byte[] cmd){
        String raw = ByteUtil.toRAWHexString(cmd);
        LogToFileUtils.write("handleBLEData: "+raw);
        // A start packet throws away any partial data and starts a new buffer.
        if (ByteUtil.checkIsStartPack(raw)) {
            LogToFileUtils.write("start package find: "+raw);
            bleData = new StringBuilder();
            if (timer != null) {
                timer.cancel();
            }
            // Only the newest packet's deadline counts, because the previous timer was cancelled
            // above.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // A complete packet cancels the timer and sets bleData to null, so data still
                    // here means the packet never completed.
                    if (bleData != null) {
                        //丢包
                        showTransferError();
                    }
                }

            }, 10000);
        }
        if (bleData == null) {
            return null;
        }
        // Chunks are appended in arrival order; for a packet split over three notifications, the
        // first two calls return null and the third returns the converted map.
        bleData.append(raw);
        boolean isCompletePack = ByteUtil.checkIsPackageComplete(bleData.toString());
        if (isCompletePack) {
            LogToFileUtils.write("complete data transfered: "+bleData.toString());
            // The deadline is cancelled and the buffer cleared, so the next chunk must be a start
            // packet to be kept.
            timer.cancel();
            timer = null;
            String toSend = bleData.toString();
            bleData = null;
            return ByteUtil.convertData(toSend);
        }
        return null;
    }

    public static void showTransferError(){
        // Called from the Timer thread, which has no Looper, so the dialog is shown on the main
        // looper. currentContext must be set before this runs.
        showErrorDialog("蓝牙异常提醒", "蓝牙数据传输异常，请关闭并重新打开APP", "好的");
    }

    /**
     * Shown when a characteristic write reports a status other than success (0). The dialog is
     * shown on the main looper, so the GATT callback thread returns at once.
     */
    public static void showBluetoothWriteError(){
        showErrorDialog("Error", "Bluetooth transfer Error, you should try to restart your phone", "I See");
    }

    /** Posts a dialog with one button, which only closes it, to the main looper on currentContext. */
    private static void showErrorDialog(final String title, final String message, final String okText){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
                systemDialogUtils.showMissingPermissionDialog(currentContext, title, message, okText, null, new SystemDialogUtils.AfterClick(){
                    @Override
                    public void cancle() {
                    }

                    @Override
                    public void confirm() {
                    }
                });
            }
        });
    }

    /**
     * Stops scanning, then disconnects, closes and removes every entry except addressNeedNotClose,
     * which becomes the current device. With null, every entry is removed and the cached state
     * becomes UNCONNECTED. The method lock and the map lock keep callbacks on different threads
     * from running releases at the same time.
     */
    public static synchronized void stopScanAndReleaseAllGattExcept(String addressNeedNotClose) {
        // Set first, so getCurrentGatt already reflects the kept device, or null, while the
        // release runs.
        currentMiraAddressKey = addressNeedNotClose;
        // Any connection still in progress is dropped by connect once it sees this flag.
        isStopScanning = true;
        if (addressNeedNotClose == null) {
            MiraCache.miraConnectState = MIRA_CONNECT_STATE_UNCONNECTED;
        }
        // The adapter is null before the first scan, and there is nothing to stop then.
        if(mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(callback);
        }
        synchronized (bluetoothDeviceMap) {
            Iterator<String> iterator = bluetoothDeviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                // The kept entry stays in the map with its gatt open.
                if (addressNeedNotClose != null && s.equals(addressNeedNotClose)) {
                    continue;
                }
                BluetoothGatt gatt = (BluetoothGatt) bluetoothDeviceMap.get(s).get("gatt");
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
                // Removal goes through the iterator, so the loop can drop entries as it walks the
                // key set.
                iterator.remove();
                LogToFileUtils.write("stop and release :" + s);
            }
        }
        LogToFileUtils.write("finish stop scan, bluetoothDeviceMap size: " + bluetoothDeviceMap.size());
    }

}
