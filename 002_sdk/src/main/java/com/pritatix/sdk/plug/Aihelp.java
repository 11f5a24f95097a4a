/*
 * Connects the SDK to the AIHelp chat service. init reads appKey, appId and domain from the
 * "aihelp" plug config, starts ELvaChatServiceSdk, picks a platform label and registers for login
 * events. onLogin and onLogout keep mUserId and mUserName in step with the session. start pushes
 * those values to the chat SDK and then opens its FAQ screen. init has to run first, because the
 * names built in setUserInfo and start use mPlatformName and mGameName, which are set there.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Aihelp extends ToolPlug implements IOnLoginListener {

    private String mGameName;
    private String mGame;
    private String mPlatformName;

    private static final String GUEST = "-游客";
    private static final String NO_LOGIN = "-guest";
    private String mUserId = "";
    private String mUserName = "";

    @Override
    public void init(Activity activity) {
        Map<String, Object> configMap = SdkConfigManager.getInstanse().getPlugConfig("aihelp");
        // String.valueOf turns a missing key into the text "null" instead of throwing.
        String appKey = String.valueOf(configMap.get("appKey"));
        String appId = String.valueOf(configMap.get("appId"));
        String domain = String.valueOf(configMap.get("domain"));

        // A failing SDK init is only printed, and the rest of init still runs, so the login
        // listener is registered either way.
        try {
            ELvaChatServiceSdk.init(activity, appKey, domain, appId);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "AIHelp elva Initialization Done!");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        PlugManager.getInstance().registerLoginListener(this);

        // The platform check is tested before the channel number, and anything else gets the
        // pritatix label.
        if ("jys".equals(SdkConfigManager.getInstanse().getPlatform())) {
            mPlatformName = ResUtil.getString(activity, "lt_platform_jys");
        } else if ("310001".equals(SdkConfigManager.getInstanse().getChannelNo())) {
            mPlatformName = ResUtil.getString(activity, "lt_platform_ltoversea");
        } else {
            mPlatformName = ResUtil.getString(activity, "lt_platform_pritatix");
        }
    }

    @Override
    public void onLogin(String info) {
        setUserInfo(info);
    }

    private void setUserInfo(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            mUserId = jsonObject.getString("userId");

            // Example: platform "P", game "G" and userId "42" give "P-G-42", or "P-G-游客-42" when
            // isGuest is "1". A missing key throws before the later assignments, which leaves the
            // fields as assigned so far.
            mUserName = mPlatformName + '-' + mGameName;
            if ("1".equals(jsonObject.getString("isGuest"))) {
                mUserName += GUEST;
            }

            mUserName += '-' + mUserId;
        } catch (Exception exception) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "数据解析失败");
        }
    }

    @Override
    public void onLogout(String info) {
        mUserName = "";
        mUserId = "";
    }

    @Override
    public void start(final Activity activity, Callable callable, String param) {
        String gameName = ResUtil.getString(activity, "app_name");

        if (StringUtil.isEmpty(mUserName)) {
            // With no login, the name becomes, for example, "P-G-guest" with an empty user id. It
            // is stored in the field, so it stays until a login or logout replaces it.
            mUserName = mPlatformName + '-' + mGameName + NO_LOGIN;
        }

        ELvaChatServiceSdk.setName(gameName);
        ELvaChatServiceSdk.setUserId(mUserId);
        ELvaChatServiceSdk.setUserName(mUserName);
        ELvaChatServiceSdk.setServerId("1");

        HashMap<String, Object> config = new HashMap<>();
        HashMap<String, Object> map = new HashMap<>();
        config.put("elva-custom-metadata", map);
        config.put("showContactButtonFlag", "1");
        // The conversation flag is added for every game value except these two.
        if (!"10001".equals(mGame) && !"12".equals(mGame)) {
            config.put("showConversationFlag", "1");
        }

        ELvaChatServiceSdk.showFAQs(config);
    }
}
