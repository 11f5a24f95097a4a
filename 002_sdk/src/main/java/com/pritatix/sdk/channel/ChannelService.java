/*
 * Splits the work between the lightweight platform-account service and third-party channels.
 * initSDK creates one channel per configured name by reflection, keeps the channels in insertion
 * order, picks the first as current, and then loads the platform service by class name. Because
 * the constructor registers this class as an observer, update runs later, calls each channel's
 * init and marks the service ready. Account calls go to the platform service, while quit,
 * switching, binding and pay go to the current or named channel; channels receive lifecycle events
 * only after update has run.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.IPritatixLite;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 联运版服务：平台账号交给 PritatixServiceLite，第三方登录、绑定与支付交给各渠道（ChannelSdkBase）。
 * 配置加载完成（PritatixCommon 通知）后各渠道初始化，服务才算初始化完成
 */
public class ChannelService extends BaseService implements Observer {

    /**
     * Channel names as configured; each is trimmed, and blank entries are skipped.
     */
    private final String[] mChannels;
    private final CallBackService mCallBackService;
    /**
     * LinkedHashMap keeps configuration order, which decides the default channel.
     */
    private final Map<String, ChannelSdkBase> mChannelMap = new LinkedHashMap<String, ChannelSdkBase>();
    private ChannelSdkBase mChannelSdkBase;
    private IPritatixLite mPritatixLite;

    public ChannelService(String[] channels, Observable observable, CallBackService callBackService) {
        mChannels = channels;
        mCallBackService = callBackService;
        observable.addObserver(this);
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback iPritaTixCallback) {
        super.initSDK(activity, iPritaTixCallback);
        if (mChannels != null) {
            for (String name : mChannels) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                try {
                    // A name such as Abc loads com.pritatix.sdk.channel.abc.AbcSdkUser: the
                    // package is the lower-cased name, and the class name keeps the original case.
                    Class<?> clazz = Class.forName("com.pritatix.sdk.channel." + name.toLowerCase() + "." + name + "SdkUser");
                    Constructor<?> ctr = clazz.getConstructor(Activity.class, String.class);
                    ChannelSdkBase channel = (ChannelSdkBase) ctr.newInstance(activity, name);
                    // Set here so that a successful payment on this channel also reaches the
                    // internal callback service.
                    channel.mCallBackService = mCallBackService;
                    // A repeated name replaces the earlier instance but keeps its original
                    // position.
                    mChannelMap.put(name, channel);
                } catch (Exception e) {
                    // A channel that fails to load is logged and skipped, so the others still
                    // start.
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, name + " channel create fail: " + e);
                }
            }
        }
        // 默认使用第一个渠道
        if (!mChannelMap.isEmpty()) {
            mChannelSdkBase = mChannelMap.values().iterator().next();
        }
        try {
            // Created after the channels, so setChannelMap gives it the complete map.
            mPritatixLite = (IPritatixLite) Class.forName(ResId.clazz.pritatix_service_lite).newInstance();
            mPritatixLite.init(activity, iPritaTixCallback, mCallBackService);
            mPritatixLite.setChannelMap(mChannelMap);
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "pritatix service lite create fail: " + e);
        }
    }

    /**
     * 配置加载完成：初始化各渠道
     */
    @Override
    public void update(Observable observable, Object data) {
        for (ChannelSdkBase channel : mChannelMap.values()) {
            channel.init();
        }
        // Set only after every channel's init has run; it gates all the lifecycle forwarding
        // below.
        isServiceInit = true;
    }

    @Override
    public void setChannel(String channelNo) {
        // An unknown name leaves the current channel as it is.
        ChannelSdkBase channel = getChannel(channelNo);
        if (channel != null) {
            mChannelSdkBase = channel;
        }
    }

    /**
     * 按渠道名查找，不区分大小写
     */
    private ChannelSdkBase getChannel(String name) {
        for (Map.Entry<String, ChannelSdkBase> entry : mChannelMap.entrySet()) {
            // Matching ignores case, so "abc" finds a channel configured as "Abc"; when names
            // differ only in case, the first in order wins.
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void login(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.login();
    }

    @Override
    public void pritatixLogin(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.pritatixLogin();
    }

    @Override
    public void fastRegister(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.fastLogin();
    }

    @Override
    public void register(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.openSdkActivity("register");
    }

    @Override
    public void findPwd(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.openSdkActivity("findPwd");
    }

    @Override
    public boolean logout(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.logout();
        // Always true: logout is handed to the platform service without waiting for a result.
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback iPritaTixCallback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.doSdkQuit(iPritaTixCallback);
        }
        // Returns true even when there is no current channel and nothing happens.
        return true;
    }

    @Override
    public void accountCenter(IPritaTixCallback iPritaTixCallback) {
        mPritatixLite.accountCenter();
    }

    @Override
    public void switchAccount(IPritaTixCallback iPritaTixCallback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.doSdkSwitchAccount(iPritaTixCallback);
        }
    }

    @Override
    public void bindAccount(IPritaTixCallback iPritaTixCallback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.doSdkBindAccount(iPritaTixCallback);
        }
    }

    @Override
    public void connect(String channel, Callable<Integer> callable) {
        // The callback is stored on the platform service first; the named channel then becomes
        // current and runs its switch-account flow with no game callback.
        mPritatixLite.setConnectCallback(callable);
        setChannel(channel);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.doSdkSwitchAccount(null);
        }
    }

    @Override
    public void disconnect(String channel, Callable<Integer> callable) {
        // Leaves the current channel unchanged, and the callable is not used.
        ChannelSdkBase channelSdkBase = getChannel(channel);
        if (channelSdkBase != null) {
            channelSdkBase.doSdkLogout(null);
        }
    }

    /**
     * 支付走 payProxy 配置的渠道，未配置时走当前渠道
     */
    @Override
    public void pay(String s, IPritaTixCallback iPritaTixCallback) {
        // When payProxy names a loaded channel, that channel handles the payment; an unset or
        // unknown payProxy falls back to the current channel.
        ChannelSdkBase channel = getChannel(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_PAY_PROXY));
        if (channel == null) {
            channel = mChannelSdkBase;
        }
        if (channel != null) {
            channel.doSdkPay(s, iPritaTixCallback);
        }
    }

    @Override
    public void getChannelExtInfo(String groupName, String version, Callable<String> callable) {
        ChannelSdkBase channel = getChannel(groupName);
        if (channel != null) {
            // The group name selects the channel, and the version is passed to that channel as its
            // data.
            channel.getChannelExtInfo(version, callable);
        }
    }

    @Override
    public void getPayOrderStatus(String orderId, Callable<String> callable) {
        mPritatixLite.getPayOrderStatus(orderId, callable);
    }

    @Override
    public void helper(String roleLevel, String roleName, String roleId, IPritaTixCallback iPritaTixCallback) {
        super.helper(roleLevel, roleName, roleId, iPritaTixCallback);
        // After the base helper runs, the Aihelp tool plug is started if the plug manager returns
        // one.
        ToolPlug plug = PlugManager.getInstance().getToolPlug("Aihelp", mActivity);
        if (plug != null) {
            plug.start(mActivity, null, null);
        }
    }

    @Override
    public void protocol(IPritaTixCallback iPritaTixCallback) {
        String url = ResUtil.getAssetFileUri(mActivity, "html", "protocol.html", true);
        // Passes the bundled protocol.html asset to openSDKActivity together with BaseObject's
        // class name.
        openSDKActivity(BaseObject.class.getName(), url, null, null);
    }

    /**
     * 激活数据上报（LogMonitor 只在未上报过时上报）
     */
    @Override
    public void activate(IPritaTixCallback iPritaTixCallback) {
        PlugManager.getInstance().getPlug("LogMonitor").init(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Channels that have not run init receive no lifecycle events.
        if (isServiceInit) {
            for (ChannelSdkBase channel : mChannelMap.values()) {
                channel.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isServiceInit) {
            for (ChannelSdkBase channel : mChannelMap.values()) {
                channel.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isServiceInit) {
            for (ChannelSdkBase channel : mChannelMap.values()) {
                channel.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isServiceInit) {
            for (ChannelSdkBase channel : mChannelMap.values()) {
                channel.onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // The platform service receives every activity result, even before the service is ready;
        // the channels receive them only afterwards.
        mPritatixLite.onActivityResult(requestCode, responseCode, data);
        if (isServiceInit) {
            for (ChannelSdkBase channel : mChannelMap.values()) {
                channel.onActivityResult(requestCode, responseCode, data);
            }
        }
    }
}
