/*
 * Checks the byte helpers that encode and decode the analyzer's Bluetooth frames: big-endian
 * number packing, hex conversion, the CRC, frame completeness, and the decoding of 92 readings and
 * A4 device data. The local frame and reading92 helpers build valid frames. The tests then split,
 * corrupt or decode those frames through ByteUtil.convertData. Decoding an A4 writes into the
 * static MiraCache.userProfile, so tearDown clears it after every test.
 */
package gcg.testproject.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.common.MiraCache;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ByteUtilTest {

    // 2024-03-01 08:30:00 UTC
    private static final long COMPLETE = 1709281800L;

    /** Builds a frame the way BluetoothCommandUtil does. */
    private static byte[] frame(int cmd, byte[] payload) {
        // Eight header bytes (A5, two zero bytes, D0, E0, command, two-byte length), then the
        // payload, a two-byte CRC and the 5A end byte.
        byte[] f = new byte[8 + payload.length + 3];
        f[0] = (byte) 0xA5;
        f[3] = (byte) 0xD0;
        f[4] = (byte) 0xE0;
        f[5] = (byte) cmd;
        // The payload length goes in as a big-endian short, so 24 gives 00 18.
        f[6] = ByteUtil.intToByteArray2(payload.length)[0];
        f[7] = ByteUtil.intToByteArray2(payload.length)[1];
        System.arraycopy(payload, 0, f, 8, payload.length);
        // The CRC covers every byte before the CRC itself, header and payload included.
        byte[] crc = ByteUtil.intToByteArray2(ByteUtil.gen_crc16(f, f.length - 3));
        f[f.length - 3] = crc[0];
        f[f.length - 2] = crc[1];
        f[f.length - 1] = 0x5A;
        return f;
    }

    /**
     * Builds a 35-byte 92 frame: serial 7, creation 900 seconds before COMPLETE, three values
     * scaled by 100, bytes 18 to 21 left zero, reagent type 1 and error 0.
     */
    private static byte[] reading92() {
        byte[] p = new byte[24];
        System.arraycopy(ByteUtil.longToBytes(7), 0, p, 0, 4);
        System.arraycopy(ByteUtil.longToBytes(COMPLETE - 900), 0, p, 4, 4);
        System.arraycopy(ByteUtil.longToBytes(COMPLETE), 0, p, 8, 4);
        System.arraycopy(ByteUtil.intToByteArray2(2530), 0, p, 12, 2);   // t1 25.30
        System.arraycopy(ByteUtil.intToByteArray2(12000), 0, p, 14, 2);  // t2 120.00
        System.arraycopy(ByteUtil.intToByteArray2(5), 0, p, 16, 2);      // t3 0.05
        p[22] = 1;
        p[23] = 0;
        return frame(0x92, p);
    }

    @After
    public void tearDown() {
        MiraCache.userProfile = null;
    }

    @Test
    public void frameFieldsAreBigEndianAndCommandIsAtHexCharacters10To11() {
        assertArrayEquals(new byte[]{0x23, 0x45, 0x67, (byte) 0x89}, ByteUtil.longToBytes(0x123456789L));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFD}, ByteUtil.intToByteArray2(-3));
        String raw = ByteUtil.toRAWHexString(frame(0x93, new byte[]{0x00}));
        // Byte n sits at hex characters 2n and 2n+1, so the command in byte 5 is at characters 10
        // and 11.
        assertEquals("A50000D0E0930001", raw.substring(0, 16));
        assertEquals("93", raw.substring(10, 12));
        assertArrayEquals(frame(0x93, new byte[]{0x00}), ByteUtil.hexStringToByteArray(raw));
    }

    @Test
    public void crcIsCcittFalseOverTheGivenLength() {
        // Only the first nine bytes are hashed, and the two trailing bytes show that bytes past
        // the given length are ignored; 0x29B1 is the usual CRC-16/CCITT-FALSE check value.
        byte[] check = "123456789??".getBytes();
        assertEquals(0x29B1, ByteUtil.gen_crc16(check, 9));
    }

    @Test
    public void frameSplitOverNotificationsIsCompleteOnlyWithItsLastChunk() {
        String raw = ByteUtil.toRAWHexString(reading92());
        // The frame is 70 hex characters; the first 40 are 20 bytes, one notification's worth, so
        // only the rest carries the CRC and end byte.
        String first = raw.substring(0, 40);
        String second = raw.substring(40);
        assertTrue(ByteUtil.checkIsStartPack(first));
        assertFalse(ByteUtil.checkIsStartPack(second));
        assertFalse(ByteUtil.checkIsPackageComplete(first));
        assertTrue(ByteUtil.checkIsPackageComplete(first + second));
    }

    @Test
    public void brokenOrIncompleteFrameIsNotDecoded() {
        byte[] frame = reading92();
        String raw = ByteUtil.toRAWHexString(frame);
        // Dropping the last two characters removes the 5A end byte.
        assertFalse(ByteUtil.checkIsPackageComplete(raw.substring(0, raw.length() - 2)));

        byte[] badCrc = frame.clone();
        // Byte 10 lies in the serial number, so the stored CRC no longer matches the content.
        badCrc[10] ^= 1;
        assertNull(ByteUtil.convertData(ByteUtil.toRAWHexString(badCrc)));
        byte[] badEnd = frame.clone();
        badEnd[badEnd.length - 1] = 0;
        assertNull(ByteUtil.convertData(ByteUtil.toRAWHexString(badEnd)));
    }

    @Test
    public void reading92IsDecodedAndItsCompleteTimeRoundTripsToTheRequestTime() {
        Map map = ByteUtil.convertData(ByteUtil.toRAWHexString(reading92()));
        assertEquals("92", map.get("cmd"));
        UploadDataRequestBean bean = (UploadDataRequestBean) map.get("92Data");
        assertEquals("7", bean.getSn());
        assertEquals(Arrays.asList("25.30", "120.00", "0.05", "1", "0"),
                Arrays.asList(bean.getT1(), bean.getT2(), bean.getT3(), bean.getReagentType(), bean.getError()));
        // send92Cmd turns the stored completeTime back into epoch seconds
        Calendar calendar = MiraCache.setCalendarByFormatStringToSencond(Calendar.getInstance(), bean.getCompleteTime());
        assertEquals(COMPLETE, calendar.getTime().getTime() / 1000);
    }

    @Test
    public void a4IsDecodedIntoTheBoundDeviceOfTheProfile() {
        // convertData stores A4 results into this profile, so a profile with an empty data object
        // has to exist first.
        MiraCache.userProfile = new Gson().fromJson("{\"userId\":12,\"data\":{}}", UserProfile.class);
        byte[] payload = new byte[12 + 4];
        byte[] id = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        System.arraycopy(id, 0, payload, 0, 8);
        System.arraycopy(new byte[]{1, 2, 3, 4}, 0, payload, 8, 4);
        System.arraycopy("SN01".getBytes(), 0, payload, 12, 4);

        Map map = ByteUtil.convertData(ByteUtil.toRAWHexString(frame(0xA4, payload)));

        assertEquals("A4", map.get("cmd"));
        UserProfile.DataBean data = MiraCache.userProfile.getData();
        // The device id is stored as upper-case hex, the firmware as two digits per byte, and the
        // serial as its ASCII text.
        assertEquals("1122334455667788", data.getBindDevice());
        assertEquals("01020304", data.getBindVersion());
        assertEquals("SN01", data.getSn());
        // the 90 frame sends the id back from bindDevice
        assertArrayEquals(id, ByteUtil.hexStringToByteArray(data.getBindDevice()));
    }
}
