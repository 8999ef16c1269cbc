package gcg.testproject.utils;

import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Frame codec of the analyzer link.
 *
 * Frame: A5 00 00 | D0 E0 | cmd | len hi, len lo | payload (len bytes) | crc hi, crc lo | 5A
 * Numbers are big-endian. The CRC is CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF, not reflected,
 * no final xor; "123456789" gives 0x29B1) over every byte before the last three.
 * A frame may arrive over several notifications (at most 20 bytes each); the first one starts
 * with A5 00 00 D0 E0, and the length field tells when the frame is whole.
 *
 * Payloads sent by the analyzer:
 *   A4 (button pressed, answer to A3), 12 + n bytes:
 *     0-7   device id, 8 bytes      -> bindDevice, 16 hex digits (sent back in every 90 frame)
 *     8-11  firmware version, 4 bytes of 0..99, e.g. 01 02 03 04 -> bindVersion "01020304"
 *           (shown as v01.02.03.04)
 *     12-   serial number, n ASCII bytes -> sn
 *     convertData stores the three in MiraCache.userProfile.getData() before BluetoothUtil
 *     answers A4, because the 90 frame that follows carries bindDevice.
 *   90 (answer to 90), 93 (answer to 93): 1 byte, 00 = ok; 93 gives the number of stored readings.
 *   92 (one reading newer than the time asked for), 24 bytes:
 *     0-3   reading serial number            -> sn
 *     4-7   test start, epoch seconds        -> createTime "yyyy-MM-dd HH:mm:ss" (local time)
 *     8-11  test end, epoch seconds          -> completeTime "yyyy-MM-dd HH:mm:ss" (local time)
 *     12-21 t1, t2, t3, c1, c2, 2 bytes each, in hundredths -> "25.30"
 *           (t1 LH, t2 E3G, t3 HCG)
 *     22    reagent type                     -> reagentType "1"
 *     23    error code, 0 = none             -> error "0"
 */
public class ByteUtil {

    private static final String START_PACK = "A50000D0E0";

    /**
     * The low 32 bits of the value, high byte first (epoch seconds fit until 2106).
     */
    public static byte[] longToBytes(long value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * The low 16 bits of the value, high byte first. -3 gives FF FD.
     */
    public static byte[] intToByteArray2(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    /**
     * CRC-16/CCITT-FALSE of the first len bytes, as 0..0xFFFF.
     */
    public static int gen_crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * For the log: upper-case bytes separated by spaces, e.g. "A5 00 00 D0".
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Upper-case hex with no separators, two characters per byte.
     */
    public static String toRAWHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    /**
     * True when the raw hex of a notification begins a frame.
     */
    public static boolean checkIsStartPack(String raw) {
        return raw.startsWith(START_PACK);
    }

    /**
     * True once the collected raw hex holds as many bytes as the length field announces.
     */
    public static boolean checkIsPackageComplete(String raw) {
        if (raw.length() < 16) {
            return false;
        }
        int len = Integer.parseInt(raw.substring(12, 16), 16);
        return raw.length() >= (8 + len + 3) * 2;
    }

    /**
     * Decodes one whole frame (raw hex). Returns null when the frame is broken (wrong start, end
     * byte or CRC), otherwise a map with "cmd" (e.g. "92") and, for 92, "92Data"; an A4 frame's
     * device id, firmware version and serial number go to MiraCache.userProfile.getData().
     */
    public static Map convertData(String raw) {
        byte[] frame = hexStringToByteArray(raw);
        if (!checkIsStartPack(raw) || frame.length < 11) {
            return null;
        }
        int len = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
        int end = 8 + len;
        if (frame.length < end + 3 || frame[end + 2] != (byte) 0x5A
                || gen_crc16(frame, end) != (((frame[end] & 0xFF) << 8) | (frame[end + 1] & 0xFF))) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        String cmd = raw.substring(10, 12);
        map.put("cmd", cmd);

        if (cmd.equals("A4") && len >= 12) {
            String bindDevice = raw.substring(16, 32);
            String bindVersion = String.format("%02d%02d%02d%02d", frame[16], frame[17], frame[18], frame[19]);
            String sn = new String(frame, 20, len - 12);
            if (MiraCache.userProfile != null && MiraCache.userProfile.getData() != null) {
                MiraCache.userProfile.getData().setBindDevice(bindDevice);
                MiraCache.userProfile.getData().setBindVersion(bindVersion);
                MiraCache.userProfile.getData().setSn(sn);
            }
        } else if (cmd.equals("92") && len >= 24) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            UploadDataRequestBean bean = new UploadDataRequestBean();
            bean.setSn("" + readInt(frame, 8, 4));
            bean.setCreateTime(format.format(new Date(readInt(frame, 12, 4) * 1000)));
            bean.setCompleteTime(format.format(new Date(readInt(frame, 16, 4) * 1000)));
            bean.setT1(hundredths(frame, 20));
            bean.setT2(hundredths(frame, 22));
            bean.setT3(hundredths(frame, 24));
            bean.setC1(hundredths(frame, 26));
            bean.setC2(hundredths(frame, 28));
            bean.setReagentType("" + (frame[30] & 0xFF));
            bean.setError("" + (frame[31] & 0xFF));
            map.put("92Data", bean);
        }
        return map;
    }

    private static long readInt(byte[] data, int offset, int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    private static String hundredths(byte[] data, int offset) {
        return String.format(Locale.US, "%.2f", readInt(data, offset, 2) / 100.0);
    }
}
