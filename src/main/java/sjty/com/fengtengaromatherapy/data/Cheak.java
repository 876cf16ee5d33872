/*
 * Checksum helpers that turn a byte array into a hex string using a bit-reflected CRC with
 * polynomial 0x8C and initial value zero, left-padded to two characters.
 */
package sjty.com.fengtengaromatherapy.data;

import com.vellenia.blelibrary.utils.StringHexUtils;

public class Cheak {
    /**
     * Each byte is XORed into the low bits and then shifted out LSB-first eight times. Example:
     * {0x01} gives 0x5E; an empty array gives 0.
     */
    public static String CRC8(byte[] data) {
        int crc = 0;
        for (int i = 0; i < data.length; i++) {
            crc = crc ^ (data[i] & 0xff);
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0)
                    crc = (crc >> 1) ^ 0x8c;
                else
                    crc = crc >> 1;
            }
        }

        String s = StringHexUtils.ten2Sixteen(crc);
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s + "";
    }

    /**
     * Same steps and polynomial as CRC8, and the value never exceeds eight bits, so it returns the
     * same string as CRC8 for the same bytes.
     */
    public static String ncrc16(byte[] bytes) {
        int crc = 0x0000;          // initial value
        int polynomial = 0x008c;  // poly value
        for (byte b : bytes) {
            crc ^= (b & 0xff);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        String crc16 = StringHexUtils.ten2Sixteen(crc);
        if (crc16.length() < 2) {
            crc16 = "0" + crc16;
        }
        return crc16 + "";
    }
}
