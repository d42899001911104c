/*
 * Lazily created single holder for the app id and game id used by WeChat requests. getInstance is
 * synchronized, so concurrent first calls still create only one instance; both ids stay null until
 * set.
 */
package com.jalveren.sdk.weixin.model;

/**
 * 微信请求共用的参数：appId、gameId
 */
public class ParamModel {

    private static ParamModel instance;
    private String appId;
    private String gameId;

    private ParamModel() {
    }

    public static synchronized ParamModel getInstance() {
        if (instance == null) {
            instance = new ParamModel();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
