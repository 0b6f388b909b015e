package com.gardenix.dallero.model;

import java.util.List;

/**
 * The cloud reply. status 1 means success; size is the total count for paging; bcs holds the
 * scripts of the reply.
 */
public class ResponseBody {

    private int status;
    private int size;
    private List<ScriptData> bcs;

    public int getStatus() {
        return status;
    }

    public int getSize() {
        return size;
    }

    public List<ScriptData> getBcs() {
        return bcs;
    }
}
