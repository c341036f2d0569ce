/*
 * Mutable record of whether the latest dynamic messages have been read, plus a last create time
 * and a count. ListMessageFragment sends the time and count with its page request and sets the
 * flag afterwards. Fields start as false, 0 and 0, and every constructor and setter stores a new
 * boxed value, so the getters never return null.
 */
package com.dalmelia.md.ui.community.message.models;

public class DynamicInfo {
    private Boolean haveRead = new Boolean(false);
    private Long lastCreateTime = new Long(0);
    private Integer count = new Integer(0) ;

    public  DynamicInfo(){

    }
    public  DynamicInfo(long lastCreateTime,int count){
        this.lastCreateTime = new Long(lastCreateTime);
        this.count = new Integer(count) ;
    }

    public  DynamicInfo(boolean haveRead,long lastCreateTime,int count){
        this.haveRead = new Boolean(haveRead);
        this.lastCreateTime = new Long(lastCreateTime);
        this.count = new Integer(count) ;
    }

    public Boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = new Boolean(haveRead);
    }

    public Long getLastCreateTime() {
        return lastCreateTime;
    }

    public void setLastCreateTime(long lastCreateTime) {
        this.lastCreateTime = new Long(lastCreateTime);
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = new Integer(count);
    }
}
