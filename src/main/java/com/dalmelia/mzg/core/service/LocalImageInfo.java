package com.dalmelia.mzg.core.service;

public class LocalImageInfo {
    private String path;
    private Long date;

    public LocalImageInfo(String path) {
        setPath(path);
        setDate(0L);
    }

    public LocalImageInfo(String path, Long dateAdded) {
        setPath(path);
        setDate(dateAdded);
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

    // seconds to milliseconds
    public void setDate(Long date) {
        // Multiplies by 1000, so a value of 1500 becomes 1500000; a null argument throws
        // NullPointerException during unboxing.
        this.date = date * 1000L;
    }
}
