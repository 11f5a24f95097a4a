/*
 * Login result for the game that is only written, never read: setters fill the fields, and
 * objToStr serialises them with Gson into the JSON string handed to the game.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 返回给游戏的登录结果
 */
public class LoginBackBean {
    private String userId;
    private String userName;
    private String game;
    private String channelNo;
    private String status;
    private String statusCode;
    private String memo;
    private String bind;
    private String token;
    private String timestamp;
    /**
     * Defaults to "0", so this key is present in the JSON even when setIsGuest is never called;
     * unset fields are null, and Gson leaves them out by default.
     */
    private String isGuest = "0";

    /**
     * Gson takes the JSON keys from the field names, not from the setters.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }
}
