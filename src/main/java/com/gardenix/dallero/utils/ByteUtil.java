package com.gardenix.dallero.utils;

/**
 * The robot's wire order is little-endian: the low byte comes first.
 */
public class ByteUtil {

    /**
     * Two bytes, low byte first; {0x2c, 0x01} gives 300.
     */
    public static short byte2ToShort(byte[] b) {
        return (short) ((b[0] & 0xff) | (b[1] << 8));
    }

    /**
     * Four bytes, low byte first, read as an IEEE 754 float.
     */
    public static float byte4ToFloat(byte[] b) {
        int bits = (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
        return Float.intBitsToFloat(bits);
    }

    /**
     * The float's four IEEE 754 bytes, high byte first; DataCreator.show reverses them onto the
     * wire.
     */
    public static byte[] floatToByte4(float f) {
        int bits = Float.floatToIntBits(f);
        return new byte[]{(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
    }
}
