/*
 * Mutable holder for the game details attached to a crash log: game id, upload URL, game version,
 * channel id, SDK version and game file path. Each field is a string that stays null until its
 * setter runs, and nothing is checked or copied, so readers must treat any of them as possibly
 * null.
 */
package com.jalveren.sdk.track_app_log;

/**
 * 崩溃日志附带的游戏信息
 */
public class CatcherInfo {
    private String gameId;
    private String uploadFileUrl;
    private String gameVersion;
    private String channelID;
    private String sdkVersion;
    private String gameFilePath;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }
}
