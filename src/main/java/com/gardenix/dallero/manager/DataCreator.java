/*
 * Builds the byte frames sent to the robot, allocating a fresh array on every call and keeping no
 * state of its own; only lineMove and rotate read the global Config.mode when they run. Every
 * frame starts with 0xff 0x55, and byte 2 holds the number of bytes after it, so an 8-byte frame
 * carries 5 there. Byte 4 is 0x01 in the fixed and port query frames and 0x02 in the rest.
 * Two-byte numbers are mostly written low byte first, and port-based frames put the caller's port
 * plus 3 in byte 6.
 */
package com.gardenix.dallero.manager;

import android.util.Log;

import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.utils.ByteUtil;

public class DataCreator {
    /**
     * The last byte is 0 only for Config.NORMAL_MODE; every other value, including unexpected
     * ones, gives 2.
     */
    public byte[] mode(int mode) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x3c;
        comm[6] = (byte) 0x11;
        if (mode == Config.NORMAL_MODE) {
            comm[7] = 0;
        } else {
            comm[7] = 2;
        }
        return comm;
    }

    /**
     * Speed goes in bytes 7-8 and distance in bytes 9-10, each as its low 16 bits, low byte first.
     * For example, speed 300 (0x012C) becomes 0x2C 0x01, speed -100 becomes 0x9C 0xFF, and any
     * bits above 16 are dropped.
     */
    public byte[] lineMove(int distance, int speed) {
        byte[] comm = new byte[11];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x08;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        // The command byte comes from the global Config.mode at build time, not from a parameter:
        // 0x83 in BALANCE_MODE and 0x81 otherwise. A frame built before a mode change keeps the
        // old byte.
        if (Config.mode == Config.BALANCE_MODE) comm[5] = (byte) 0x83;
        else comm[5] = (byte) 0x81;
        comm[6] = (byte) 0x00;
        comm[7] = (byte) (speed & 0xff);
        comm[8] = (byte) ((speed >> 8) & 0xff);
        comm[9] = (byte) (distance & 0xff);
        comm[10] = (byte) ((distance >> 8) & 0xff);
        return comm;
    }

    /**
     * The parameters are speed then angle, the reverse of lineMove, though both fill bytes 7-10
     * in the same speed-first layout.
     */
    public byte[] rotate(int speed, int angle) {
        byte[] comm = new byte[11];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x08;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        // As in lineMove, the command byte follows Config.mode when the frame is built: 0x82 in
        // BALANCE_MODE and 0x80 otherwise.
        if (Config.mode == Config.BALANCE_MODE) comm[5] = (byte) 0x82;
        else comm[5] = (byte) 0x80;
        comm[6] = (byte) 0x00;
        comm[7] = (byte) (speed & 0xff);
        comm[8] = (byte) ((speed >> 8) & 0xff);
        comm[9] = (byte) (angle & 0xff);
        comm[10] = (byte) ((angle >> 8) & 0xff);
        return comm;
    }

    public byte[] move1(int wheel, int speed) {
        byte[] comm = new byte[10];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x07;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x3d;
        comm[6] = (byte) 0x00;
        // wheel is a single byte, so values outside -128..255 wrap. Only speed gets two
        // little-endian bytes.
        comm[7] = (byte) wheel;
        comm[8] = (byte) (speed & 0xff);
        comm[9] = (byte) ((speed >> 8) & 0xff);
        return comm;
    }

    /**
     * Packs the two speeds into bytes 7-8 and 9-10, each low byte first. For example, speed1 200
     * gives 0xC8 0x00 and speed2 -200 gives 0x38 0xFF.
     */
    public byte[] move2(int speed1, int speed2) {
        byte[] comm = new byte[11];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x08;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x67;
        comm[6] = (byte) 0x00;
        comm[7] = (byte) (speed1 & 0xff);
        comm[8] = (byte) ((speed1 >> 8) & 0xff);
        comm[9] = (byte) (speed2 & 0xff);
        comm[10] = (byte) ((speed2 >> 8) & 0xff);
        return comm;
    }

    /**
     * Both id and color are single bytes, so each wraps outside -128..255. They sit between a
     * fixed 0x01 in byte 7 and the fixed tail 0x64 0x1e that led2 also ends with.
     */
    public byte[] led(int id, int color) {
        byte[] comm = new byte[12];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x09;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x64;
        comm[6] = (byte) 0x00;
        comm[7] = (byte) 0x01;
        comm[8] = (byte) (id);
        comm[9] = (byte) (color);
        comm[10] = (byte) 0x64;
        comm[11] = (byte) 0x1e;
        return comm;
    }

    /**
     * Uses the same fixed tail as led but carries one color byte and no id, which makes the frame
     * 10 bytes.
     */
    public byte[] led2(int color) {
        byte[] comm = new byte[10];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x07;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x65;
        comm[6] = (byte) 0x00;
        comm[7] = (byte) color;
        comm[8] = (byte) 0x64;
        comm[9] = (byte) 0x1e;
        return comm;
    }

    /**
     * Only the low 16 bits of bits are kept, so 0x1FFFF is sent as 0xFF 0xFF.
     */
    public byte[] led3(int bits) {
        byte[] comm = new byte[9];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x06;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x68;
        comm[6] = (byte) 0x00;
        // Unlike the other two-byte fields, the bits here are written high byte first. For
        // example, 0x1234 becomes 0x12 0x34.
        comm[7] = (byte) ((bits >> 8) & 0xff);
        comm[8] = (byte) (bits & 0xff);
        return comm;
    }


    /**
     * Every byte is fixed, so each call returns an equal but separate 7-byte array.
     */
    public byte[] distance() {
        byte[] comm = new byte[7];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x04;
        comm[3] = (byte) 0x04;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x01;
        comm[6] = (byte) 0x01;
        return comm;
    }

    /**
     * Also fully fixed; unlike the port queries below, it has no port byte, and byte 6 stays 0x00.
     */
    public byte[] button() {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x06;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x70;
        comm[6] = (byte) 0x00;
        comm[7] = (byte) 0x01;
        return comm;
    }

    /**
     * Byte 6 is port + 3, so port 1 gives 4, and the cast keeps only the low byte. This frame
     * differs from infrared only in byte 3 (0x87 vs 0x86) and byte 7 (0x01 vs 0x00).
     */
    public byte[] motion(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x87;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x0f;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x01;
        return comm;
    }

    /**
     * Logs every call under the tag kestrel before building the frame. It shares byte 5 (0x17)
     * with dampness; the two differ in byte 3 (0x80 vs 0x81) and byte 7 (0x01 vs 0x00).
     */
    public byte[] temperature(int port) {
        Log.e("kestrel", "temperature: " + port);
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x80;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x17;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x01;
        return comm;
    }

    public byte[] dampness(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x81;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x17;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x00;
        return comm;
    }

    /**
     * Across blaze, gas, light and voice(port), only bytes 3, 5 and 6 vary, and byte 7 is 0x00 in
     * each.
     */
    public byte[] blaze(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x82;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x18;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x00;
        return comm;
    }

    public byte[] infrared(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x86;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x0f;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x00;
        return comm;
    }

    public byte[] gas(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x83;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x19;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x00;
        return comm;
    }

    public byte[] light(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x84;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x03;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x00;
        return comm;
    }

    /**
     * Overloads voice(int, int) by argument count only. This one-argument form builds an 8-byte
     * port query, while the two-argument form builds an 11-byte note frame.
     */
    public byte[] voice(int port) {
        byte[] comm = new byte[8];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x05;
        comm[3] = (byte) 0x85;
        comm[4] = (byte) 0x01;
        comm[5] = (byte) 0x07;
        comm[6] = (byte) (port + 3);
        comm[7] = (byte) 0x00;
        return comm;
    }

    /**
     * The four bytes from ByteUtil.floatToByte4 are written in reverse array order: dst[3] goes
     * into byte 7 and dst[0] into byte 10. As in the other port frames, byte 6 is port + 3.
     */
    public byte[] show(int port, float data) {
        byte[] dst = ByteUtil.floatToByte4(data);
        byte[] comm = new byte[11];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x08;
        comm[3] = (byte) 0x99;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x09;
        comm[6] = (byte) (port + 3);
        comm[7] = dst[3];
        comm[8] = dst[2];
        comm[9] = dst[1];
        comm[10] = dst[0];
        return comm;
    }

    /**
     * Bytes 7-8 come from a lookup on note (0-14) and bytes 9-10 from a lookup on beat (0-5), each
     * pair stored low byte first. Unlike most command frames, byte 6 is a fixed 0x2d rather than
     * 0x00.
     */
    public byte[] voice(int note, int beat) {
        byte[] comm = new byte[11];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x08;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x22;
        comm[6] = (byte) 0x2d;
        // A note outside 0-14 matches no case and leaves bytes 7-8 at zero, because Java
        // zero-fills new arrays.
        switch (note) {
            case 0:
                comm[7] = (byte) 0x10;
                comm[8] = (byte) 0x03;
                break;
            case 1:
                comm[7] = (byte) 0x70;
                comm[8] = (byte) 0x03;
                break;
            case 2:
                comm[7] = (byte) 0xDC;
                comm[8] = (byte) 0x03;
                break;
            case 3:
                comm[7] = (byte) 0x17;
                comm[8] = (byte) 0x04;
                break;
            case 4:
                comm[7] = (byte) 0x97;
                comm[8] = (byte) 0x04;
                break;
            case 5:
                comm[7] = (byte) 0x27;
                comm[8] = (byte) 0x05;
                break;
            case 6:
                comm[7] = (byte) 0x75;
                comm[8] = (byte) 0x05;
                break;
            case 7:
                comm[7] = (byte) 0x20;
                comm[8] = (byte) 0x06;
                break;
            case 8:
                comm[7] = (byte) 0xe0;
                comm[8] = (byte) 0x06;
                break;
            case 9:
                comm[7] = (byte) 0xb8;
                comm[8] = (byte) 0x07;
                break;
            case 10:
                comm[7] = (byte) 0x2d;
                comm[8] = (byte) 0x08;
                break;
            case 11:
                comm[7] = (byte) 0x2d;
                comm[8] = (byte) 0x09;
                break;
            case 12:
                comm[7] = (byte) 0x4d;
                comm[8] = (byte) 0x0a;
                break;
            case 13:
                comm[7] = (byte) 0xea;
                comm[8] = (byte) 0x0a;
                break;
            case 14:
                comm[7] = (byte) 0x40;
                comm[8] = (byte) 0x0c;
                break;

        }
        // Beats 0 and 5 produce the same bytes, 0xfa 0x00. Any beat outside 0-5 leaves bytes 9-10
        // at zero.
        switch (beat) {
            case 0:
                comm[9] = (byte) 0xfa;
                comm[10] = (byte) 0x00;
                break;
            case 1:
                comm[9] = (byte) 0xf4;
                comm[10] = (byte) 0x01;
                break;
            case 2:
                comm[9] = (byte) 0x7d;
                comm[10] = (byte) 0x00;
                break;
            case 3:
                comm[9] = (byte) 0xe8;
                comm[10] = (byte) 0x03;
                break;
            case 4:
                comm[9] = (byte) 0xd0;
                comm[10] = (byte) 0x07;
                break;
            case 5:
                comm[9] = (byte) 0xfa;
                comm[10] = (byte) 0x00;
                break;
        }
        return comm;
    }

    /**
     * Fixed 7-byte frame with command byte 0x75 and no parameters.
     */
    public byte[] shutDown() {
        byte[] comm = new byte[7];
        comm[0] = (byte) 0xff;
        comm[1] = (byte) 0x55;
        comm[2] = (byte) 0x04;
        comm[3] = (byte) 0x00;
        comm[4] = (byte) 0x02;
        comm[5] = (byte) 0x75;
        comm[6] = (byte) 0x00;
        return comm;
    }
}
