package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PropertiesUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 平台SDK接口管理器 PritatixSDK(初始化接口，以及其他环境数据)
 * API(sdk 共通接口、注册、登录、支付、登出, 还有扩展接口)
 */
public class PritatixSDK {

    //通道操作实现类
    private static IChannelService _instance = null;

    //本地原有类实现
    private static BaseService mPritatixService = null;

    //因通道接口定义一致设置一个对象
    private static BaseService mChannelService = null;

    //初始化标志位
    private static boolean initFlag = false;

    //环境变量Map
    private static Map<String, String> mSdkEnv;

    /**
     * 初始化接口 (activity 调用 onCreate 时，调用)
     *
     * @param act
     */
    @Deprecated
    public static synchronized void initSDK(final Activity act) {
        // Same as passing a null callback.
        initSDK(act, null);
    }

    /**
     * 初始化接口 (activity 调用 onCreate 时，调用)
     *
     * @param act
     * @param callback
     */
    public static synchronized void initSDK(final Activity act, IPritaTixCallback callback) {
        // 加载默认配置
        PropertiesUtil.defaultProperties(act);
        // 初始化环境参数
        initEnv(act);
        // 初始化服务
        initService(act, callback);
    }

    /**
     * 初始化支付、登陆等服务
     *
     * @param context
     * @param callback
     */
    private static void initService(Activity context, IPritaTixCallback callback) {
        //实例化LeitingCommon主要用于初始化一些前置的条件
        PritatixCommon ltCommon = new PritatixCommon();
        // 获取渠道id
        String channel = PropertiesUtil.getPropertiesValue("channels").trim();
        // 利用反射获取雷霆实现
        if (mPritatixService == null) {
            try {
                // Implementation classes are loaded by name so either may be absent; any failure
                // leaves the field null.
                Class<?> ckz = Class.forName(ResId.clazz.pritatix_service);
                Constructor<?> ctr = ckz.getConstructor(Observable.class, CallBackService.class);
                // The same PritatixCommon is passed as both the Observable and the CallBackService.
                mPritatixService = (BaseService) ctr.newInstance(ltCommon, ltCommon);
            } catch (Exception e) {
            }
        }
        // Drops "pritatix" from the list, e.g. "pritatix,abc" becomes ",abc", which splits to ["",
        // "abc"].
        channel = channel.replace("pritatix", "");
        String[] channels = null;
        // An empty remainder passes null channels to the channel service.
        if (!TextUtils.isEmpty(channel)) {
            channels = channel.split(",");
        }
        // 利用反射获取ChannelServie
        if (mChannelService == null) {
            try {
                Class<?> ckz = Class.forName(ResId.clazz.channel_service);
                Constructor<?> ctr = ckz.getConstructor(String[].class, Observable.class, CallBackService.class);
                mChannelService = (BaseService) ctr.newInstance(channels, ltCommon, ltCommon);
            } catch (Exception e) {
            }
        }
        //初始化一些依赖SDK配置的参数，如语言类型等
        ltCommon.initSDk(context);
        // 初始化正常版的服务
        if (mPritatixService != null) {
            // Both services are initialized when present, but only one becomes _instance.
            mPritatixService.initSDK(context, callback);
        }
        // 初始化联运版的服务
        if (mChannelService != null) {
            mChannelService.initSDK(context, callback);
        }
        // 若没有正常版则用联运版
        _instance = mPritatixService != null ? mPritatixService : mChannelService;
        // 标记服务已被初始化
        initFlag = true;
    }

    /**
     * 环境参数
     *
     * @param context
     */
    private static void initEnv(Context context) {
        // 初始化环境参数
        mSdkEnv = new HashMap<String, String>();
        // 平台SDK私有路径
        mSdkEnv.put(SdkConstant.ENV_FILE_DIR, context.getFilesDir().getAbsolutePath());
        // 热更版本号
        mSdkEnv.put(SdkConstant.ENV_HOTFIX_VERSION, PropertiesUtil.getPropertiesValue("hotfixVersion"));
    }

    /**
     * 读取环境参数
     *
     * @param key
     * @return 环境参数值(未初始化时返回null)
     */
    public static String getEnv(String key) {
        // Null until initSDK has run initEnv.
        if (mSdkEnv != null)
            return mSdkEnv.get(key);
        return null;
    }

    /**
     * 判断leitingSDK是否初始化
     *
     * @return true 已初始化
     */
    public static Boolean getInitFlag() {
        // True only after initService finished, an implementation exists, and it reports itself
        // initialized.
        return initFlag && _instance != null && _instance.isInit();
    }

    /**
     * 获取操作实现类（输出API新增扩展接口）
     *
     * @return 扩展API接口类
     */
    public static IChannelService getInstance() {
        return _instance;
    }

    /**
     * 获取对应渠道调用服务 (输出API新增扩展接口)
     *
     * @return 扩展API接口类
     */
    public static IChannelService getInstance(String channel) {
        if ("pritatix".equals(channel)) {
            // Switches _instance to the Pritatix service, which may be null.
            return _instance = mPritatixService;
        } else if ("channel".equals(channel)) {
            // "channel" returns the channel service without changing _instance.
            return mChannelService;
        } else {
            // Any other name is set on the channel service, which then becomes _instance, null
            // when the channel service is absent.
            if (mChannelService != null) {
                mChannelService.setChannel(channel);
            }
            return _instance = mChannelService;
        }
    }

    /**
     * sdk 触发销毁操作
     */
    public static synchronized void destroy() {
        // Only _instance is cleared; the stored services are kept, so getInstance(String) can
        // restore one.
        if (_instance != null) {
            _instance.destroy();
            _instance = null;
        }
    }

}
