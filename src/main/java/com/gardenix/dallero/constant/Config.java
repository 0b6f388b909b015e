/*
 * Holds app-wide settings: device modes and limits, the cloud base URL that CloudAdapter prefixes
 * to image names, and local save folders. The current mode and BASE_URL are mutable statics that
 * any class can change.
 */
package com.gardenix.dallero.constant;

import java.io.File;

public class Config {

    /**
     * Absolute path to the app's private files directory. Every PATH_ folder is built on it, and
     * LocalAdapter reads thumbnails from PATH_0.
     */
    private static final String BASEPATH = "/data/data/com.gardenix.dallero/files";

    /**蓝牙设备版本*/
    public static final String CAR_VERSION = "2";
    /**平衡模式 */
    public static final int BALANCE_MODE = 1;
    /**普通模式*/
    public static final int NORMAL_MODE = 0;
    /**当前模式*/
    public static int mode;

    /**距离上限*/
    public static final int MAX_DISTANCE = 200;
    /**设备最大速度*/
    public static final int MAX_SPEED = 100;
    /**云服务器地址*/
    public static String BASE_URL = "https://www.example-service.example/cloud/";
    /**本地文件保存地址*/
    public static final String PATH_0 = BASEPATH + File.separator + "blockly";
    /**本地文件保存地址*/
    public static final String PATH_2 = BASEPATH + File.separator + "blockly2";
    /**本地文件保存地址*/
    public static final String PATH_10 = BASEPATH + File.separator + "blockly10";
    /**本地文件保存地址*/
    public static final String PATH_11 = BASEPATH + File.separator + "blockly11";

}
