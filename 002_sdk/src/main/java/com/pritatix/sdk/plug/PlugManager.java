/*
 * Keeps one shared registry of plugin objects and fans SDK and activity events out to them. init
 * first decides from the channel number, the game identifier and the Android version whether to
 * create and start LogMonitor. It then loads each class named in the comma-separated "plugs"
 * property by reflection, starts it, and files it into the monitor, social or tool map. The social
 * and tool getters can also load a plugin later and cache it. Login and activity-lifecycle
 * listeners live in copy-on-write lists, and the event methods walk these lists and the monitor
 * map.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlugManager {

	/**
	 * Callbacks the host activity forwards through this manager; onNewIntent returns true to stop
	 * later listeners from seeing the intent.
	 */
	public interface IActivityActionListener {

		void onActivityResult(int requestCode, int resultCode, Intent data);

		boolean onNewIntent(Intent intent);

		void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
	}

	/**
	 * Keyed by the name used to find the plugin, either an entry of the plugs property or the name
	 * passed to getSocialPlug or getToolPlug.
	 */
	private Map<String, MonitorPlug> mMonitorPlugMap;
	private Map<String, SocialPlug> mSocialPlugMap;
	private Map<String, ToolPlug> mToolPlugMap;

	/**
	 * Copy-on-write lists let the event loops below iterate safely while listeners are registered
	 * or removed.
	 */
	private List<IOnLoginListener> mLoginListenerList;
	private List<IActivityActionListener> mActivityActionListenerList;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static PlugManager _instance = null;

	public static PlugManager getInstance() {
		if (_instance == null) {
			synchronized (PlugManager.class) {
				if (_instance == null) {
					_instance = new PlugManager();
				}
			}
		}
		return _instance;
	}

	/**
	 * Every call creates fresh maps and lists, so calling init again drops cached plugins and
	 * registered listeners.
	 */
	public void init(Activity activity) {
		mMonitorPlugMap = new HashMap<String, MonitorPlug>();
		mSocialPlugMap = new HashMap<String, SocialPlug>();
		mToolPlugMap = new HashMap<String, ToolPlug>();

		mLoginListenerList = new CopyOnWriteArrayList<IOnLoginListener>();
		mActivityActionListenerList = new CopyOnWriteArrayList<IActivityActionListener>();
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // Example: channel "310002" with game "12" is stopped here; with game "wd" it passes this
        // check and is stopped by the "310002" branch below instead.
        if(channelNo.startsWith("3") && PreCheck.isNum(game)) {
            // 渠道号以3开头且游戏标识为数字时不上报激活
        } else {
            if("110001".equals(channelNo)){
                // Activation is skipped only when both the device's Android version and the app's
                // targetSdkVersion are 23 or higher.
                if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationInfo().targetSdkVersion >= 23) {
                    // 系统版本与targetSdk版本均>=23时不上报激活
                } else {
                    // This LogMonitor instance is not put in any map, so register, login and pay
                    // broadcasts never reach it.
                    getPlug("LogMonitor").init(activity);
                }
            }else if("310002".equals(channelNo)){
                // 该渠道不上报激活
            } else {
                getPlug("LogMonitor").init(activity);
            }
        }

		String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
		// Without a "plugs" property the maps stay empty, but the activation decision above has
		// already run.
		if (plugs == null) {
			return;
		}
		for (String strPlug : plugs) {
			// Each entry must be a simple class name in this package, for example "LogMonitor",
			// with no surrounding spaces.
			PlugBase plug = getPlug(strPlug);
			if (plug != null) {
				plug.init(activity);
				// A plugin that matches none of the three types is still initialized but is not
				// kept anywhere.
				if (plug instanceof MonitorPlug) {
					mMonitorPlugMap.put(strPlug, (MonitorPlug) plug);
				} else if (plug instanceof SocialPlug) {
					mSocialPlugMap.put(strPlug, (SocialPlug) plug);
				} else if (plug instanceof ToolPlug) {
					mToolPlugMap.put(strPlug, (ToolPlug) plug);
				}
			}
		}
	}

	/**
	 * Any reflection failure, such as a missing class, no public no-argument constructor or a
	 * class that is not a PlugBase, prints the trace and returns null.
	 */
	public PlugBase getPlug(String plugName) {
		try {
			String className = "com.pritatix.sdk.plug." + plugName;
			Class<?> clazz = Class.forName(className);
			return (PlugBase) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public SocialPlug getSocialPlug(String plugName, Activity activity) {
		// Reads the map without a null check, so init must have run first.
		SocialPlug socialPlug = mSocialPlugMap.get(plugName);
		if (socialPlug != null) {
			return socialPlug;
		}
		// "wechat" and "WeChat" both become "WechatSocial"; an empty name throws
		// StringIndexOutOfBoundsException here.
		String name = plugName.substring(0, 1).toUpperCase()
				+ plugName.substring(1).toLowerCase() + "Social";
		PlugBase plug = getPlug(name);
		// instanceof is also false for null, so a failed load returns null and caches nothing.
		if (! (plug instanceof SocialPlug)) {
			return null;
		}
		socialPlug = (SocialPlug) plug;
		socialPlug.init(activity);
		mSocialPlugMap.put(plugName, socialPlug);
		return socialPlug;
	}

	public ToolPlug getToolPlug(String plugName, Activity activity) {
		// Returns null before init instead of throwing, unlike getSocialPlug.
		if (mToolPlugMap == null) {
			return null;
		}
		ToolPlug toolPlug = mToolPlugMap.get(plugName);
		if (toolPlug != null) {
			return toolPlug;
		}
		// No suffix is added, so "share" loads class "Share"; the result is cached under the name
		// as passed.
		String name = plugName.substring(0, 1).toUpperCase()
				+ plugName.substring(1).toLowerCase();
		PlugBase plug = getPlug(name);
		if (! (plug instanceof ToolPlug)) {
			return null;
		}
		toolPlug = (ToolPlug) plug;
		toolPlug.init(activity);
		mToolPlugMap.put(plugName, toolPlug);
		return toolPlug;
	}

	public MonitorPlug getMonitorPlug(String plugName, Activity activity) {
		// Only finds monitor plugins loaded in init from the plugs property; nothing is loaded on
		// demand.
		return mMonitorPlugMap.get(plugName);
	}

	public Map<String, MonitorPlug> getMonitorPlugs() {
		return mMonitorPlugMap;
	}

	public boolean isPlugSupport(String plugName) {
		String plug = PropertiesUtil.getPropertiesValue("plugs");
		// Tests the name against the raw, unsplit property text with String.contains, and throws
		// if the property is absent.
		return plug.contains(plugName);
	}

	public synchronized void registerLoginListener(IOnLoginListener listener) {
		// Listeners registered before init are dropped, because the list is still null.
		if (mLoginListenerList != null) {
			mLoginListenerList.add(listener);
		}
	}

	public synchronized void unregisterLoginListener(IOnLoginListener listener) {
		if (mLoginListenerList != null) {
			mLoginListenerList.remove(listener);
		}
	}
	
	public synchronized void registerActivityActionListener(IActivityActionListener listener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.add(listener);
		}
	}

	public synchronized void unregisterActivityActionListener(IActivityActionListener listener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.remove(listener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				boolean handled = listener.onNewIntent(intent);
				// The first listener that handles the intent ends the loop; listeners after it are
				// not called.
				if (handled) {
					return;
				}
			}
		}
	}

	public void register(String info) {
		if (mMonitorPlugMap != null) {
			Iterator iterator = mMonitorPlugMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, MonitorPlug> entry = (Entry<String, MonitorPlug>) iterator
						.next();
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.register(info);
				}
			}
		}

	}

	/**
	 * Monitor plugins see the login before any registered login listener does.
	 */
	public void login(String info) {
		if (mMonitorPlugMap != null) {
			Iterator iterator = mMonitorPlugMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, MonitorPlug> entry = (Entry<String, MonitorPlug>) iterator
						.next();
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.login(info);
				}
			}
		}

		if (mLoginListenerList != null) {
			for (IOnLoginListener listener : mLoginListenerList) {
				if (listener != null) {
					listener.onLogin(info);
				}
			}
		}
	}

	public void pay(String info) {
		if (mMonitorPlugMap != null) {
			Iterator iterator = mMonitorPlugMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, MonitorPlug> entry = (Entry<String, MonitorPlug>) iterator
						.next();
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.pay(info);
				}
			}
		}

	}

	/**
	 * Only login listeners are told of a logout; monitor plugins are not.
	 */
	public void logout(String info) {
		if (mLoginListenerList == null) {
			return;
		}
		for (IOnLoginListener listener : mLoginListenerList) {
			if (listener != null) {
				listener.onLogout(info);
			}
		}
	}

	/**
	 * Lifecycle calls reach listeners in the order they registered and do nothing before init.
	 */
	public void onStart() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onStart();
			}
		}
	}

	public void onResume() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onResume();
			}
		}
	}

	public void onPause() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onPause();
			}
		}
	}

	public void onStop() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	public void onDestroy() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onDestroy();
			}
		}
	}
}
