package com.dalmelia.mzg.core.old.model.dao_old;

public class LocalImageInfo {
    private String path;
    private Long date;

    public LocalImageInfo(String path) {
        setPath(path);
        setDate(0L);
    }

    public LocalImageInfo(String path, Long date) {
        setPath(path);
        setDate(date);
    }

    public LocalImageInfo(String path, Long date, boolean selected) {
        setPath(path);
        setDate(date);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = "file://" + path;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        // The input is taken as seconds and stored as milliseconds, so 1500 becomes 1500000. A
        // null date throws NullPointerException on unboxing.
        this.date = date * 1000L;
    }
}
