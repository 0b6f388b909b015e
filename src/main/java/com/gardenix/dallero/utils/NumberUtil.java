/*
 * Static helpers for rounding, plane distance and decoding little-endian floats from bytes.
 */
package com.gardenix.dallero.utils;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * 保留一位小数
     *
     * @param number 数字
     * @return 返回处理后的结果
     */
    public static float save2bit(final double number) {
        // Rounds to one decimal place: 2.345 becomes round(23.45) = 23, then 2.3.
        return (float) Math.round(number * 10) / 10;
    }

    /**
     * 获取两点之间的距离
     *
     * @return 返回两点间距离
     */
    public static double getDistance(float fromX,float fromY,float toX,float toY) {
        return Math.sqrt(Math.abs((fromX - toX) * (fromX - toX) + (fromY - toY) * (fromY - toY)));
    }


    // 按小端序把4个字节拼成float
    public static float byte2float(byte[] b, int index) {
        int l;
        // Bytes are signed, so each mask clears the sign bits spread by the byte just added. For
        // example, {0x00, 0x00, 0x80, 0x3F} yields 0x3F800000, which is 1.0f. The array must hold
        // index + 3.
        l = b[index + 0];
        l &= 0xff;
        l |= (b[index + 1] << 8);
        l &= 0xffff;
        l |= (b[index + 2] << 16);
        l &= 0xffffff;
        l |= (b[index + 3] << 24);
        return Float.intBitsToFloat(l);
    }


    /**
     * 保留两位小数
     *
     * @param value 数据
     * @return 返回保留两位小数后的值
     */
    public static float getDecimal2Float(float value) {
        // The BigDecimal holds the float's exact binary value, so half-up rounding applies to that
        // value.
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal result = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.floatValue();
    }

}
