/*
 * Reads the bytes as an unsigned little-endian number, so [0x01, 0x02] gives 0x0201, which is 513.
 */
package net.pellania.androidclient.utils;

import java.util.List;

public class ByteUtils {
    public static long bytesToLong(List<Byte> bytes) {
        long res = 0;
        for (int i = 0; i < bytes.size(); i++) {
            res += (bytes.get(i) & 0xFFL) << (8 * i);
        }
        return res;
    }
}
