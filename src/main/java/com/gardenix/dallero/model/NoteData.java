/*
 * greenDAO entity for one saved program, stored as one row of NOTE_DATA through NoteDataDao. The
 * DAO fills it either through the full constructor or through the setters when refreshing an
 * existing object. The database sets id on insert.
 */
package com.gardenix.dallero.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved program. type 0 is saved on the phone, type 1 is the auto-saved snapshot of the back
 * button. carMode is the robot mode the program was made for.
 */
@Entity
public class NoteData {

    /**
     * Null until inserted; NoteDataDao.updateKeyAfterInsert then writes the new row id back, and
     * hasKey reports false while it is null.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    /**
     * A primitive mapped to a NOT NULL column, so it is always stored, as 0 if never set.
     */
    private long creatTime;
    private String bcContent;
    private int carMode;
    private int type;

    /**
     * Used by NoteDataDao.readEntity; the argument order matches the column order 0 to 5.
     */
    public NoteData(Long id, String name, long creatTime, String bcContent, int carMode, int type) {
        this.id = id;
        this.name = name;
        this.creatTime = creatTime;
        this.bcContent = bcContent;
        this.carMode = carMode;
        this.type = type;
    }

    /**
     * Leaves name and bcContent null and the numeric fields at 0, which are stored as is.
     */
    public NoteData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatTime() {
        return this.creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public String getBcContent() {
        return this.bcContent;
    }

    public void setBcContent(String bcContent) {
        this.bcContent = bcContent;
    }

    public int getCarMode() {
        return this.carMode;
    }

    public void setCarMode(int carMode) {
        this.carMode = carMode;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
