/*
 * Builds fixed-layout command frames and writes them to a Bluetooth LE characteristic. Each sender
 * waits 200 ms, fills a byte array (header A5 00 00 D0 E0, a command byte, a two-byte length, then
 * the payload), computes a CRC-16 over everything except the last three bytes, and patches it into
 * the first two of those. It then calls writeCharacteristic. Some senders take the GATT connection
 * and characteristic as arguments; others fetch them from BluetoothUtil. The payloads draw on
 * shared state in MiraCache: the user profile, the bound device and the last complete response. A
 * rejected write posts an error dialog to the main thread through showTransferError.
 */
package gcg.testproject.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stateless; every method is static, and the senders share one frame layout that differs only in
 * command byte, length and payload.
 */
public class BluetoothCommandUtil {
    /**
     * Sends a 25-byte frame whose payload is the 8-byte padded user id, 4 time bytes and 2
     * time-zone bytes (14 = 0x0E). The CRC covers the first 22 bytes.
     */
    public static void sendA3Cmd(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            // Blocks the calling thread for 200 ms before the write; an interrupt is swallowed and
            // the send still goes ahead.
            Thread.sleep(200);
        } catch (Exception e) {
        }

        try {
            // 数据
            long currentTimeTamp = (new Date().getTime()) / 1000;
            // Seconds since the epoch, e.g. 1700000000000 ms becomes 1700000000. Only the first
            // four bytes of longToBytes' result go into the frame.
            byte[] currentTimeTampByteS = ByteUtil.longToBytes(currentTimeTamp);

            // Uses the raw offset in whole hours, excluding daylight saving; integer division
            // truncates, so a +5:30 zone gives 5 and +8:00 gives 8.
            int timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            byte[] timeZoneByteS = ByteUtil.intToByteArray2(timeZone);

            // If MiraCache.userProfile is null, this throws; the outer catch then stops the send,
            // and no dialog is shown.
            String userID = getUserIDForDevice();
            byte[] userIdArr = userID.getBytes();

            // Takes exactly the first 8 bytes. getUserIDForDevice pads short ids to 8 characters,
            // and longer ids are cut; for example 123456789 is sent as "12345678".
            byte[] sneder = new byte[]{userIdArr[0], userIdArr[1], userIdArr[2], userIdArr[3], userIdArr[4], userIdArr[5], userIdArr[6], userIdArr[7]};

            // The three trailing bytes are placeholders: the first two are overwritten by the CRC
            // below, and 0x5A stays as the final byte.
            byte[] cmdArr = new byte[]{
                    (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                    (byte) 0xD0, (byte) 0xE0,
                    (byte) 0xA3,
                    (byte) 0x00, (byte) 0x0E,
                    sneder[0], sneder[1], sneder[2], sneder[3], sneder[4], sneder[5], sneder[6], sneder[7],

                    currentTimeTampByteS[0], currentTimeTampByteS[1], currentTimeTampByteS[2], currentTimeTampByteS[3],
                    timeZoneByteS[0], timeZoneByteS[1],

                    (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

            // The CRC-16 covers indices 0 to length-4, so the header, command, length and payload
            // are included and the trailer is not.
            byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

            // Writes the two CRC bytes in the order intToByteArray2 returns them, leaving the last
            // byte untouched.
            cmdArr[cmdArr.length - 3] = crcArr[0];
            cmdArr[cmdArr.length - 2] = crcArr[1];

            LogUtils.d(ByteUtil.toHexString(cmdArr));

            characteristic.setValue(cmdArr);//设置

            // A true result only means Android queued the write; delivery is reported later
            // through the GATT callback. False means the write could not be started.
            boolean result = gatt.writeCharacteristic(characteristic);
            LogUtils.d("BluetoothCommandUtil write result: " + result);

            // Only a rejected write raises the dialog. Exceptions thrown while building the frame
            // are merely printed.
            if (!result) {
                showTransferError("0xA3");
            }


        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers never learn that nothing was sent.
            e.printStackTrace();
        }
    }

    /**
     * Same frame as sendA3Cmd, with command 0xA4 and one extra payload byte 0x01, so the length is
     * 15 and the frame is 26 bytes long.
     */
    public static void sendA4Cmd(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        try {
            // 数据
            long currentTimeTamp = (new Date().getTime()) / 1000;
            byte[] currentTimeTampByteS = ByteUtil.longToBytes(currentTimeTamp);

            int timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            byte[] timeZoneByteS = ByteUtil.intToByteArray2(timeZone);

            String userID = getUserIDForDevice();
            byte[] userIdArr = userID.getBytes();

            byte[] sneder = new byte[]{userIdArr[0], userIdArr[1], userIdArr[2], userIdArr[3], userIdArr[4], userIdArr[5], userIdArr[6], userIdArr[7]};

            // The length 0x0f counts 8 id bytes, 4 time bytes, 2 zone bytes and the trailing 0x01.
            byte[] cmdArr = new byte[]{
                    (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                    (byte) 0xD0, (byte) 0xE0,
                    (byte) 0xA4,
                    (byte) 0x00, (byte) 0x0f,
                    sneder[0], sneder[1], sneder[2], sneder[3], sneder[4], sneder[5], sneder[6], sneder[7],

                    currentTimeTampByteS[0], currentTimeTampByteS[1], currentTimeTampByteS[2], currentTimeTampByteS[3],
                    timeZoneByteS[0], timeZoneByteS[1], (byte) 0x01,

                    (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

            byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

            cmdArr[cmdArr.length - 3] = crcArr[0];
            cmdArr[cmdArr.length - 2] = crcArr[1];

            LogUtils.d(ByteUtil.toHexString(cmdArr));

            characteristic.setValue(cmdArr);//设置

            boolean result = gatt.writeCharacteristic(characteristic);
            LogUtils.d("BluetoothCommandUtil write result: " + result);

            if (!result) {
                showTransferError("0xA4");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the active connection itself and sends command 0xA8 with the single payload byte
     * 0x01 in a 12-byte frame; the CRC covers the first 9 bytes.
     */
    public static void sendA8Cmd() {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        try {

            BluetoothGatt gatt;

            // Without a current connection it returns silently. A null characteristic is not
            // checked here, so it throws at setValue and the catch handles it.
            if (null == (gatt = BluetoothUtil.getCurrentGatt())) {
                return;
            }

            BluetoothGattCharacteristic characteristic = BluetoothUtil.getCurrentWriteChracteristic();

            // 数据 (computed but not part of this command)
            long currentTimeTamp = (new Date().getTime()) / 1000;
            ByteUtil.longToBytes(currentTimeTamp);

            int timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            ByteUtil.intToByteArray2(timeZone);

            String userID = getUserIDForDevice();
            userID.getBytes();

            // The payload is one fixed byte; the user-profile lookup above still runs, so a null
            // profile aborts this send too.
            byte[] cmdArr = new byte[]{
                    (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                    (byte) 0xD0, (byte) 0xE0,
                    (byte) 0xA8,
                    (byte) 0x00, (byte) 0x01,
                    (byte) 0x01,

                    (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

            byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

            cmdArr[cmdArr.length - 3] = crcArr[0];
            cmdArr[cmdArr.length - 2] = crcArr[1];

            LogUtils.d(ByteUtil.toHexString(cmdArr));

            characteristic.setValue(cmdArr);//设置

            boolean result = gatt.writeCharacteristic(characteristic);
            LogUtils.d("BluetoothCommandUtil write result: " + result);

            if (!result) {
                showTransferError("0xA8");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0x90 only when the user profile names a bound device. The 27-byte payload
     * (0x1B) holds the id, four fixed bytes 01 02 03 04, a zero byte, the time, the zone and 8
     * device bytes, for a 38-byte frame.
     */
    public static void send90Cmd(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        // Any missing link in the profile chain, or an empty bind-device string, skips the send
        // without logging or showing a dialog.
        if (null == MiraCache.userProfile || null == MiraCache.userProfile.getData() || null == MiraCache.userProfile.getData().getBindDevice() || MiraCache.userProfile.getData().getBindDevice().length() <= 0) {
            // no bound device: nothing to send
        } else {
            try {
                // 数据
                long currentTimeTamp = (new Date().getTime()) / 1000;
                byte[] currentTimeTampByteS = ByteUtil.longToBytes(currentTimeTamp);

                int timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
                byte[] timeZoneByteS = ByteUtil.intToByteArray2(timeZone);

                String userID = getUserIDForDevice();
                byte[] userIdArr = userID.getBytes();

                // The bound-device hex string must decode to at least 8 bytes, that is 16 hex
                // digits. Shorter input throws an index exception below, and the catch drops the
                // frame.
                byte[] deviceArr = ByteUtil.hexStringToByteArray(MiraCache.userProfile.getData().getBindDevice());

                byte[] sneder = new byte[]{userIdArr[0], userIdArr[1], userIdArr[2], userIdArr[3], userIdArr[4], userIdArr[5], userIdArr[6], userIdArr[7]};

                // The literal 0x01b is hexadecimal 27, the payload length, not a binary literal.
                byte[] cmdArr = new byte[]{
                        (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                        (byte) 0xD0, (byte) 0xE0,
                        (byte) 0x90,
                        (byte) 0x00, (byte) 0x01b,

                        sneder[0], sneder[1], sneder[2], sneder[3], sneder[4], sneder[5], sneder[6], sneder[7],

                        (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
                        (byte) 0x00, currentTimeTampByteS[0], currentTimeTampByteS[1], currentTimeTampByteS[2], currentTimeTampByteS[3],
                        timeZoneByteS[0], timeZoneByteS[1],

                        deviceArr[0], deviceArr[1], deviceArr[2], deviceArr[3], deviceArr[4], deviceArr[5], deviceArr[6], deviceArr[7],

                        (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

                byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

                cmdArr[cmdArr.length - 3] = crcArr[0];
                cmdArr[cmdArr.length - 2] = crcArr[1];

                LogUtils.d(ByteUtil.toHexString(cmdArr));

                characteristic.setValue(cmdArr);//设置

                boolean result = gatt.writeCharacteristic(characteristic);
                LogUtils.d("BluetoothCommandUtil write result: " + result);

                if (!result) {
                    showTransferError("0x90");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends command 0x92 with 4 time bytes taken from the cached last complete response, giving a
     * 15-byte frame with the CRC over its first 12 bytes.
     */
    public static void send92Cmd() {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        BluetoothGatt gatt;

        // The connection lookup and the characteristic lookup sit outside the try, so an exception
        // from BluetoothUtil propagates to the caller.
        if (null == (gatt = BluetoothUtil.getCurrentGatt())) {
            return;
        }
        BluetoothGattCharacteristic characteristic = BluetoothUtil.getCurrentWriteChracteristic();

        try {

            byte[] timeByte = null;

            // With no cached response, or an empty data string, the time is sent as four zero
            // bytes.
            if (null == MiraCache.maxCompleteResponseBean || StringUtils.null2Length0(MiraCache.maxCompleteResponseBean.getData()).length() == 0) {
                timeByte = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                LogUtils.d("get mira data on : 00000000");
            } else {
                Calendar calendar = Calendar.getInstance();

                // MiraCache parses the data string into the calendar to the second; a parse
                // failure throws and the catch drops the send.
                calendar = MiraCache.setCalendarByFormatStringToSencond(calendar, MiraCache.maxCompleteResponseBean.getData());

                // Converts milliseconds to epoch seconds, matching the unit used by the 0xA3 and
                // 0xA4 timestamps.
                timeByte = ByteUtil.longToBytes(calendar.getTime().getTime() / 1000);

                LogUtils.d("get mira data on : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
            }


            byte[] cmdArr = new byte[]{
                    (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                    (byte) 0xD0, (byte) 0xE0,
                    (byte) 0x92,
                    (byte) 0x00, (byte) 0x04,
                    timeByte[0], timeByte[1], timeByte[2], timeByte[3],

                    (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

            byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

            cmdArr[cmdArr.length - 3] = crcArr[0];
            cmdArr[cmdArr.length - 2] = crcArr[1];

            LogUtils.d(ByteUtil.toHexString(cmdArr));

            characteristic.setValue(cmdArr);//设置

            boolean result = gatt.writeCharacteristic(characteristic);
            LogUtils.d("BluetoothCommandUtil write result: " + result);

            if (!result) {
                showTransferError("0x92");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0x93 with the single payload byte 0x00 in a 12-byte frame.
     */
    public static void send93Cmd() {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        BluetoothGatt gatt;

        // The connection is not null-checked here; a null gatt throws at writeCharacteristic
        // inside the try, so nothing is written and no dialog appears.
        gatt = BluetoothUtil.getCurrentGatt();

        BluetoothGattCharacteristic characteristic = BluetoothUtil.getCurrentWriteChracteristic();


        try {

            // the time is computed but not sent with this command
            byte[] timeByte = null;
            // A malformed cached date still throws here and cancels the send, even though the
            // result is discarded.
            if (null == MiraCache.maxCompleteResponseBean || StringUtils.null2Length0(MiraCache.maxCompleteResponseBean.getData()).length() == 0) {
                timeByte = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            } else {
                Calendar calendar = MiraCache.setCalendarByFormatStringToSencond(Calendar.getInstance(), MiraCache.maxCompleteResponseBean.getData());

                timeByte = ByteUtil.longToBytes(calendar.getTime().getTime() / 1000);
            }

            byte[] cmdArr = new byte[]{
                    (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                    (byte) 0xD0, (byte) 0xE0,
                    (byte) 0x93,
                    (byte) 0x00, (byte) 0x01,
                    (byte) 0x00,

                    (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

            byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

            cmdArr[cmdArr.length - 3] = crcArr[0];
            cmdArr[cmdArr.length - 2] = crcArr[1];

            LogUtils.d(ByteUtil.toHexString(cmdArr));

            characteristic.setValue(cmdArr);//设置

            boolean result = gatt.writeCharacteristic(characteristic);
            LogUtils.d("BluetoothCommandUtil write result: " + result);

            if (!result) {
                showTransferError("0x93");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0x94 with the caller's byte as the one-byte payload; the value is passed
     * through unvalidated.
     */
    public static void send94Cmd(byte enableInt) {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        BluetoothGatt gatt;

        gatt = BluetoothUtil.getCurrentGatt();

        BluetoothGattCharacteristic characteristic = BluetoothUtil.getCurrentWriteChracteristic();


        try {

            // the time is computed but not sent with this command
            byte[] timeByte = null;
            if (null == MiraCache.maxCompleteResponseBean || StringUtils.null2Length0(MiraCache.maxCompleteResponseBean.getData()).length() == 0) {
                timeByte = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            } else {
                Calendar calendar = MiraCache.setCalendarByFormatStringToSencond(Calendar.getInstance(), MiraCache.maxCompleteResponseBean.getData());

                timeByte = ByteUtil.longToBytes(calendar.getTime().getTime() / 1000);
            }

            // Only enableInt varies between calls, so the CRC changes with it.
            byte[] cmdArr = new byte[]{
                    (byte) 0xA5, (byte) 0x00, (byte) 0x00,

                    (byte) 0xD0, (byte) 0xE0,
                    (byte) 0x94,
                    (byte) 0x00, (byte) 0x01,
                    enableInt,

                    (byte) 0x95, (byte) 0xBE, (byte) 0x5A};

            byte[] crcArr = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(cmdArr, cmdArr.length - 3));

            cmdArr[cmdArr.length - 3] = crcArr[0];
            cmdArr[cmdArr.length - 2] = crcArr[1];

            LogUtils.d(ByteUtil.toHexString(cmdArr));

            characteristic.setValue(cmdArr);//设置

            boolean result = gatt.writeCharacteristic(characteristic);
            LogUtils.d("BluetoothCommandUtil write result: " + result);

            if (!result) {
                showTransferError("0x94");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an id string of at least 8 characters from the cached user id. It throws if the
     * profile is null.
     */
    public static String getUserIDForDevice() {
        int uid = MiraCache.userProfile.getUserId();

        StringBuilder sb = new StringBuilder("" + uid);
        // Pads with '-' to 8 characters; for example 123 becomes "123-----" and -5 becomes
        // "-5------". Ids of 8 or more digits are left as they are.
        while (sb.length() < 8) {
            sb.append("-");
        }

        return sb.toString();


    }


    /**
     * The dialog is shown on the main looper, whatever thread the sender runs on, and the calling
     * thread returns at once.
     */
    public static void showTransferError(final String cmd) {
        // Posting to the main looper lets senders call this from any thread, such as a GATT
        // callback thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog is titled "Bluetooth exception reminder" and names the failed
                // command, asking the user to toggle Bluetooth and reopen the app. Both button
                // callbacks are empty, so a press only dismisses it. It is anchored on
                // MiraCache.mainActivity.
                new SystemDialogUtils().showMissingPermissionDialog(MiraCache.mainActivity,
                        "蓝牙异常提醒",
                        "发现蓝牙命令发送失败: " + cmd + "，请关闭再打开蓝牙后，重新打开APP", "好的", null, new SystemDialogUtils.AfterClick() {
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

}
