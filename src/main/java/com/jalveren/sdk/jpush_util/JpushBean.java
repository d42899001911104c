/*
 * Holds the data for one local notification: when it fires, its title and text, the user it
 * belongs to and a channel id. All fields use plain accessors with no checks.
 */
package com.jalveren.sdk.jpush_util;

/**
 * 本地通知数据
 */
public class JpushBean {
    private long time;
    private String title;
    private String content;
    private String userId;
    /**
     * Stored as an int; nothing in this class checks its range.
     */
    private int notifiChanelId;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNotifiChanelId() {
        return notifiChanelId;
    }

    public void setNotifiChanelId(int notifiChanelId) {
        this.notifiChanelId = notifiChanelId;
    }
}
