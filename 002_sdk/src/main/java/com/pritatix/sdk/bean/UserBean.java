/*
 * Account record that also serves as the request body for login-type calls. The same object is
 * serialised two ways: as Gson JSON through objToStr and as a form string through toString. Its
 * fields cover credentials and session data (password, sid, token, cookie), device data (serial,
 * imei, model, os, language), channel data and game role data. Several fields have only setters,
 * so they are there to be sent rather than read back.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.ObjectUtil;

/**
 * 用户信息，同时作为登录类接口的请求参数
 */
public class UserBean {
    private String username;
    private String userpwd;
    private String sid;
    private String token;
    private String timestamp;
    /**
     * status and message carry the same names as BaseBean's fields, so a response with those keys
     * can fill them too.
     */
    private String status;
    private String message;
    private String bind;
    private String warnEndDate;
    private String privacyEndDate;
    private String nickName;
    /**
     * Unlike the other fields, this is an int, so Gson always writes it, as 0 when unset.
     */
    private int channelType;
    private String cid;
    private String cookie;
    private String key;
    private String url;
    private String game;
    private String channelNo;
    private String media;
    private String isFast;
    private String checkStr;
    private String serial;
    private String imei;
    private String phoneModel;
    private String os;
    private String lang;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private String notifyUrl;

    /**
     * 保存到账号记录中的密码：登录页以 DES_KEY_PLACEHOLDER 加密提交，记录中以 pritatix 加密保存
     */
    public String getPwd() {
        // Decrypts the submitted password with one key and encrypts it again with the other, so
        // the result differs from getUserpwd. userpwd must have been encrypted with the first key
        // for the decrypt step to succeed.
        return DesUtil.encrypt(DesUtil.decrypt(userpwd, "DES_KEY_PLACEHOLDER"), "pritatix");
    }

    public String objToStr() {
        // Writes every non-null field, including the password and the session values.
        return new Gson().toJson(this);
    }

    /**
     * 请求参数 a=1&b=2
     */
    @Override
    public String toString() {
        // Builds the form body from the fields through ObjectUtil, unlike objToStr's JSON. String
        // concatenation with the bean also produces this form.
        return ObjectUtil.obj2HttpParams(this);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public void setWarnEndDate(String warnEndDate) {
        this.warnEndDate = warnEndDate;
    }

    public String getPrivacyEndDate() {
        return privacyEndDate;
    }

    public void setPrivacyEndDate(String privacyEndDate) {
        this.privacyEndDate = privacyEndDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    /**
     * channelNo and media, like serial, imei, phoneModel, os and lang, can only be set here; they
     * reach the server only through serialisation.
     */
    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getCheckStr() {
        return checkStr;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
