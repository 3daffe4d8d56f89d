/*
 * Converts longs to big-endian lowercase hex characters and to big-endian bytes, using a 512-entry
 * lookup table built once when the class loads.
 */
package app.trace;

import java.util.Arrays;

import io.opencensus.internal.Utils;

final class HexEncoder {
    private static final char[] HEX_CHARS = buildEncodeTable();

    static {
        // the decode table is built but not kept
        buildDecodeTable();
    }

    private static byte[] buildDecodeTable() {
        byte[] decodeTable = new byte[128];
        Arrays.fill(decodeTable, (byte)-1);

        // Maps each of 0-9 and a-f to its value 0-15; every other ASCII code stays -1.
        for(int i = 0; i < "0123456789abcdef".length(); ++i) {
            decodeTable["0123456789abcdef".charAt(i)] = (byte)i;
        }

        return decodeTable;
    }

    private static char[] buildEncodeTable() {
        // The first half holds the high-nibble character for each byte value and the second half
        // (index | 256) the low-nibble one: for 171, index 171 gives a and index 427 gives b.
        char[] hexChars = new char[512];

        for(int i = 0; i < 256; ++i) {
            hexChars[i] = "0123456789abcdef".charAt(i >>> 4);
            hexChars[i | 256] = "0123456789abcdef".charAt(i & 15);
        }

        return hexChars;
    }

    private static void appendHexByte(byte b, char[] dest, int offset) {
        // Masking turns a negative byte into the range 0-255, so -1 indexes entry 255 and writes
        // ff.
        int unsignedByte = b & 255;
        dest[offset] = HEX_CHARS[unsignedByte];
        dest[offset + 1] = HEX_CHARS[unsignedByte | 256];
    }

    static void appendHexLong(long lng, char[] dest, int offset) {
        // Writes 16 characters starting at offset, most significant byte first; dest must have
        // room for offset + 16.
        appendHexByte((byte)((int)(lng >> 56 & 255L)), dest, offset);
        appendHexByte((byte)((int)(lng >> 48 & 255L)), dest, offset + 2);
        appendHexByte((byte)((int)(lng >> 40 & 255L)), dest, offset + 4);
        appendHexByte((byte)((int)(lng >> 32 & 255L)), dest, offset + 6);
        appendHexByte((byte)((int)(lng >> 24 & 255L)), dest, offset + 8);
        appendHexByte((byte)((int)(lng >> 16 & 255L)), dest, offset + 10);
        appendHexByte((byte)((int)(lng >> 8 & 255L)), dest, offset + 12);
        appendHexByte((byte)((int)(lng & 255L)), dest, offset + 14);
    }

    static void writeLong(long lng, byte[] dest, int offset) {
        // Rejects a destination without 8 bytes from offset before any byte is written.
        Utils.checkArgument(dest.length >= offset + 8, "array too small");
        dest[offset + 7] = (byte)((int)(lng & 255L));
        dest[offset + 6] = (byte)((int)(lng >> 8 & 255L));
        dest[offset + 5] = (byte)((int)(lng >> 16 & 255L));
        dest[offset + 4] = (byte)((int)(lng >> 24 & 255L));
        dest[offset + 3] = (byte)((int)(lng >> 32 & 255L));
        dest[offset + 2] = (byte)((int)(lng >> 40 & 255L));
        dest[offset + 1] = (byte)((int)(lng >> 48 & 255L));
        dest[offset] = (byte)((int)(lng >> 56 & 255L));
    }
}
