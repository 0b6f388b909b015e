/*
 * Holds a pair of strings, bid and data, with plain getters and setters and no checks.
 */
package com.gardenix.dallero.model;

public class JsSensor {

    private String bid;
    private String data;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
