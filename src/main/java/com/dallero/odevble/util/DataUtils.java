/*
 * Formats bytes as uppercase hex pairs, each followed by a comma, so {0x1F, 0xA0} becomes
 * "1F,A0,".
 */
package com.dallero.odevble.util;

public class DataUtils {

    public static String toHexString(byte[] data) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : data) {
            // The mask drops sign-extended bits, so byte -1 gives a high nibble of 15, written as
            // 'F'.
            char temp = (char) ((b >> 4) & 0xF);
            if (temp >= 10) {
                temp = (char) (temp + 'A' - 10);
            } else {
                temp = (char) (temp + '0');
            }
            stringBuffer.append(temp);

            temp = (char) (b & 0xF);
            if (temp >= 10) {
                temp = (char) (temp + 'A' - 10);
            } else {
                temp = (char) (temp + '0');
            }
            stringBuffer.append(temp);
            stringBuffer.append(',');
        }
        return stringBuffer.toString();
    }
}
