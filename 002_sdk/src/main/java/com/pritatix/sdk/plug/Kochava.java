/*
 * Forwards app open, register, login and purchase events from the SDK's monitor interface to the
 * Kochava tracker. init configures the tracker from the plug configuration and sends an Open
 * event. Failures are logged or ignored and are never passed to the caller.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.kochava.base.Tracker;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Kochava SDK 监控插件
 */

public class Kochava extends MonitorPlug {
	
	@Override
	public void init(Activity activity) {
		//获取监控配置信息
		Map<String, Object> configMap = SdkConfigManager.getInstanse().getPlugConfig("kochava");		
		// If the config has no guid, String.valueOf turns null into the text "null".
		String guid = String.valueOf(configMap.get("guid"));
		
		//配置实例
        try {
            // If configuration throws, the error is logged and init goes on, so the Open event is
            // still sent and success is still logged.
            Tracker.configure(new Tracker.Configuration(activity)
            .setAppGuid(guid));
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"kochava 初始化异常");
        }

        //app开启事件
        eventReport("Open", null);
        BaseUtil.logDebugMsg(ConstantUtil.TAG,"kochava 初始化成功");
	}

    @Override
    public void eventReport(String eventKey, String eventValue) {
        try {
            // The event name is also used as the key of its single custom value; any exception
            // from the tracker is swallowed.
            Tracker.sendEvent(new Tracker.Event(eventKey)
                    .addCustom(eventKey, eventValue));
        } catch (Exception e){
            // do nothing
		}
	}
	
	@Override
	public void register(String info) {
		eventReport("Register",info);
	}
	
	@Override
	public void login(String info) {
		try {
			JSONObject obj = new JSONObject(info);
            // Sends "userId:" plus the id from the info JSON; a parse error or a missing userId
            // only logs.
            eventReport("Login", "userId:" + obj.getString("userId"));
		}catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG,"kochava login 报错");
		}
	}

    /**
     * 充值信息上报为 Kochava 购买事件
     *
     * @param info
     *            jsonObject string ; 充值信息
     */
    @Override
    public void pay(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"kochava 充值上报 = " + info);
            String sPrice = obj.getString("money");
            // money is read as cents, so "199" becomes 1.99 as a float.
            float price = Float.parseFloat(sPrice)/100; //分->元

            //产品信息上报（事件类型 6：购买）
            Tracker.sendEvent(new Tracker.Event(6)
                    .setName("purchase")
                    .setCurrency(obj.getString("currency"))
                    .setDate(new Date())
                    .setOrderId(obj.getString("pritatixNo"))
                    .setQuantity(1)
                    .setPrice(price));

        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"kochava 充值上报异常");
        }
    }
}
