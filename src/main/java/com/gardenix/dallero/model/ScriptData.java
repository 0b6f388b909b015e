/*
 * Carries one script entry as plain fields with getters and setters. Several names (bcId, name,
 * des, bcContent) match the form fields that CloudService.uploadNode posts, and toString prints
 * every field.
 */
package com.gardenix.dallero.model;

public class ScriptData {

    private String name;
    private String des;
    /**
     * Kept as an int, so an unset value reads as 0 rather than null.
     */
    private int downloadTimes;
    private String img;
    /**
     * Also an int defaulting to 0; uploadNode posts a value of this kind under the bcId field.
     */
    private int bcId;
    private String shareId;
    private String bcContent;
    /**
     * Stored as text; nothing here parses or checks its format.
     */
    private String createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getBcId() {
        return bcId;
    }

    public void setBcId(int bcId) {
        this.bcId = bcId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getBcContent() {
        return bcContent;
    }

    public void setBcContent(String bcContent) {
        this.bcContent = bcContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in quotes, so a null shows as 'null' while an empty string
        // shows as ''.
        return "ScriptData{" +
                "name='" + name + '\'' +
                ", des='" + des + '\'' +
                ", downloadTimes=" + downloadTimes +
                ", img='" + img + '\'' +
                ", bcId=" + bcId +
                ", shareId='" + shareId + '\'' +
                ", bcContent='" + bcContent + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
