/*
 * Stand-in for the AIHelp (ELva) support chat SDK (a support service that cannot answer here).
 * It keeps what it is given; showFAQs opens the FAQ screen (action ACTION_FAQ) with the app's
 * name, the user's id and name, the server id and the config as extras.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class ELvaChatServiceSdk {
    public static final String ACTION_FAQ = "com.ljoy.chatbot.FAQ";
    private static Activity sActivity;
    private static String sName, sUserId, sUserName, sServerId;

    public static void init(Activity activity, String appKey, String domain, String appId) {
        sActivity = activity;
    }

    public static void setName(String name) {
        sName = name;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setUserName(String userName) {
        sUserName = userName;
    }

    public static void setServerId(String serverId) {
        sServerId = serverId;
    }

    public static void showFAQs(HashMap<String, Object> config) {
        Intent intent = new Intent(ACTION_FAQ).putExtra("name", sName).putExtra("userId", sUserId)
                .putExtra("userName", sUserName).putExtra("serverId", sServerId).putExtra("config", config);
        sActivity.startActivity(intent);
    }
}
