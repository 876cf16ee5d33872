// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): hex text
// helpers for the command frames, two upper-case hex characters per byte.
package com.vellenia.blelibrary.utils;

public class StringHexUtils {

    public static String Bytes2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /** "AAF0" gives {0xAA, 0xF0}; either case is read. */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** "0A" gives 10, "01E0" gives 480. */
    public static int sixteenStr2Ten(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** 10 gives "A", 200 gives "C8". */
    public static String ten2Sixteen(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    /** One byte, always two characters: 10 gives "0A". */
    public static String ten2SixteenOfOneByte(int value) {
        return String.format("%02X", value & 0xff);
    }

    /** Two bytes, always four characters: 2026 gives "07EA". */
    public static String ten2SixteenOfTwoByte(int value) {
        return String.format("%04X", value & 0xffff);
    }

    /** Four binary digits per hex character: "03" gives "00000011". */
    public static String hexStr2BinStr(String hex) {
        StringBuilder builder = new StringBuilder(Integer.toBinaryString(Integer.parseInt(hex, 16)));
        while (builder.length() < hex.length() * 4) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
