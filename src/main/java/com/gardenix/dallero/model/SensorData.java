package com.gardenix.dallero.model;

/**
 * One sensor block as the page's registerSensor JSON carries it: type, port and block id.
 */
public class SensorData {

    private String type;
    private String port;
    private String bid;

    public String getType() {
        return type;
    }

    public String getPort() {
        return port;
    }

    public String getBid() {
        return bid;
    }
}
