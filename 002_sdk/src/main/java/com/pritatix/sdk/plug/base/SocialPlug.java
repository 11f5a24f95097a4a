/*
 * Base for social plugs: sharing, requests, invites, leaderboard scores and achievements are empty
 * defaults for subclasses to override. A subclass can turn the JSON params given to share or
 * invite into a ShareBean or InviteBean with the protected parse helpers. Both helpers go through
 * the shared JsonUtil Gson instance and return null on any parse error.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.JsonUtil;

/**
 * 社交插件：分享、请求、邀请、排行榜与成就，默认不做处理
 */
public abstract class SocialPlug extends PlugBase {

    public void share(String params, Callable<String> callable) {
    }

    public void request(String params, Callable<String> callable) {
    }

    public void invite(String params, Callable<String> callable) {
    }

    public void submitScore(String id, long score) {
    }

    public void showLeaderboards(Activity activity) {
    }

    public void unlockAchievement(String id, int step) {
    }

    public void showAchievements(Activity activity) {
    }

    /**
     * 解析分享参数，不是分享参数的JSON时返回null
     */
    protected ShareBean parseShareBean(String params) {
        // Any exception from Gson, such as malformed JSON, is swallowed and reported as null, so a
        // caller must check for null before using the bean.
        try {
            return JsonUtil.getInstance().fromJson(params, ShareBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析邀请参数，不是邀请参数的JSON时返回null
     */
    protected InviteBean parseInviteBean(String params) {
        try {
            return JsonUtil.getInstance().fromJson(params, InviteBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson fills this through its fields, since there are no setters; a key missing from the JSON
     * leaves its field null.
     */
    public static class ShareBean {
        private String type;
        private String linkUrl;
        private String photoUri;
        private String videoUri;
        private String description;

        public String getType() {
            return type;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        public String getVideoUri() {
            return videoUri;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class InviteBean {
        private String appLinkUrl;
        private String previewImageUrl;

        public String getAppLinkUrl() {
            return appLinkUrl;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }
    }
}
