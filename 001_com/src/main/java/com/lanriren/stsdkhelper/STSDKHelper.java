/*
 * Bridges a Unity game to the Pritatix SDK through static methods. The host activity forwards its
 * lifecycle events here, and game code calls the login, pay, report and product methods. One
 * shared callback turns SDK results into UnitySendMessage calls to the Boot/UnityMessagesUtils
 * object. onCreate is the only place initSDK is called, so it comes before the other calls that
 * use getInstance(). Product prices arrive through InitPurchaseList's asynchronous result, which
 * is parsed into static state that GetPriceString later searches.
 */
package com.lanriren.stsdkhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STSDKHelper
{

    static Activity mActivity;

    /**
     * This one callback is given to initSDK and to most requests, so login, logout and quit
     * results all arrive here, whichever method started them.
     */
    static IPritaTixCallback pritaTixCallback = new IPritaTixCallback()
    {

        @Override
        public void loginCallBack(String s)
        {
            try
            {
                // The login result must be a JSON object with an integer status. Malformed JSON or
                // a missing status throws and is only printed, so Unity gets no message in that
                // case.
                JSONObject json = new JSONObject(s);
                int status = json.getInt("status");
                // Status 1 goes to OnPlatformLoginCbk, and 9 asks the SDK to activate with this
                // same callback. Any other value, such as 0, goes to OnPlatformLoginFailedCbk.
                if (status == 1)
                {
                    Log.i("LanriRen", "平台登录成功：" + s);
                    UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnPlatformLoginCbk", s);
                }
                else if (status == 9)
                {
                    // 请激活
                    PritatixSDK.getInstance().activate(pritaTixCallback);
                }
                else
                {
                    Log.i("LanriRen", "平台登录失败：" + s);
                    UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnPlatformLoginFailedCbk", s);
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void payCallBack(String s)
        {
            // Pay results are only logged, so Unity is not told about them from here.
            Log.i("LanriRen", "payCallBack：" + s);
        }

        @Override
        public void loginOutCallBack(String s)
        {
            Log.i("LanriRen", "loginOutCallBack：" + s);
            UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnLoginOutCbk", s);
        }

        @Override
        public void quitCallBack(String s)
        {
            Log.i("LanriRen", "quitCallBack：" + s);
            UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnQuit", s);
        }
    };


    public static void onCreate(Activity activity, Bundle bundle)
    {
        mActivity = activity;
        PritatixSDK.initSDK(activity, pritaTixCallback);
    }

    /**
     * These lifecycle methods pass each event unchanged to the SDK instance, so the SDK only sees
     * events that the host activity forwards from its matching overrides.
     */
    public static void onDestroy()
    {
        PritatixSDK.getInstance().onDestroy();
    }

    public static void onPause()
    {
        PritatixSDK.getInstance().onPause();
    }

    public static void onResume()
    {
        PritatixSDK.getInstance().onResume();
    }

    public static void onStart()
    {
        PritatixSDK.getInstance().onStart();
    }

    public static void onStop()
    {
        PritatixSDK.getInstance().onStop();
    }

    public static void onRestart()
    {
        PritatixSDK.getInstance().onRestart();
    }

    public static void onNewIntent(Intent intent)
    {
        PritatixSDK.getInstance().onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration configuration)
    {
        PritatixSDK.getInstance().onConfigurationChanged(configuration);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PritatixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * 登陆接口，开启SDK登陆功能。
     */
    public static void Login(final int LoginType)
    {
        // The outcome comes back asynchronously through loginCallBack, not as a return value.
        PritatixSDK.getInstance().login(pritaTixCallback);
    }

    public static void LoginOut()
    {
        PritatixSDK.getInstance().logout(pritaTixCallback);
    }

    public static void Quit()
    {
        PritatixSDK.getInstance().quit(pritaTixCallback);
    }

    public static void ShowUserCenter()
    {
        PritatixSDK.getInstance().accountCenter(pritaTixCallback);
    }

    public static void Helper(String customerInfo, String title, String platform)
    {
        // No callback is given, so any result of the helper request is not observed here.
        PritatixSDK.getInstance().helper(customerInfo, title, platform, null);
    }


    /**
     * 数据上报接口：登陆成功、创建角色、角色升级。
     */

    public static void LoginReport(String RoleInfo)
    {
        Log.i("LanriRen", "LoginReport：" + RoleInfo);
        PritatixSDK.getInstance().loginReport(RoleInfo, pritaTixCallback);
    }


    public static void CreateReport(String RoleInfo)
    {
        Log.i("LanriRen", "CreateReport：" + RoleInfo);
        PritatixSDK.getInstance().createRoleReport(RoleInfo, pritaTixCallback);
    }

    public static void LevelUpReport(String RoleInfo)
    {
        Log.i("LanriRen", "LevelUpReport：" + RoleInfo);
        PritatixSDK.getInstance().levelUpReport(RoleInfo, pritaTixCallback);
    }

    public static void EventReport(String eventType, String eventKey, String eventInfo)
    {
        Log.i("LanriRen", "EventReport：" + eventKey);
        // This uses its own lambda instead of the shared callback, so the result is only logged
        // and never reaches Unity.
        PritatixSDK.getInstance().eventReport(eventType, eventKey, eventInfo, result -> Log.i("LanriRen", "EventReport result：" + result));
    }

    public static void AliPay(String orderInfo)
    {

    }

    public static void WeChatPay(String orderInfo)
    {

    }

    /**
     * 游戏平台支付。
     */
    public static void Pay(String payType, String PayInfo)
    {
        Log.i("LanriRen", "Pay：" + PayInfo);
        // The outcome comes back through payCallBack, which only logs it.
        PritatixSDK.getInstance().pay(PayInfo, pritaTixCallback);
    }

    public static void setDebug(boolean debug)
    {
    }


    /**
     * Both hold the most recent parsed product response. Only AnalysisPurchaseData writes them,
     * and GetPriceString reads them.
     */
    private static JSONObject g_PurchaseData = null;
    private static JSONArray arrayPurchaseList = null;

    private static void AnalysisPurchaseData(String strPurchaseData)
    {
        if (strPurchaseData != null)
        {
            try
            {
                // If parsing succeeds but productInfo is missing or not an array, getJSONArray
                // throws after g_PurchaseData has already changed. arrayPurchaseList then keeps
                // the earlier response's list, and the exception is swallowed.
                g_PurchaseData = new JSONObject(strPurchaseData);
                if (g_PurchaseData != null)
                {
                    arrayPurchaseList = g_PurchaseData.getJSONArray("productInfo");
                }
            } catch (Exception e)
            {
            }
        }
    }

    public static String GetPriceString(String ProductID)
    {
        // This is a linear search by productId. With productInfo
        // [{"productId":"a","price":"1.99"}], "a" gives "1.99" and "b" gives "0". An entry lacking
        // productId or price throws, which ends the search and also yields "0".
        if (arrayPurchaseList != null)
        {
            try
            {
                for (int i = 0; i < arrayPurchaseList.length(); i++)
                {
                    JSONObject mJson = arrayPurchaseList.getJSONObject(i);
                    if (mJson != null)
                    {
                        String m_productId = mJson.getString("productId");
                        if (m_productId.equals(ProductID))
                        {
                            return mJson.getString("price");
                        }
                    }
                }
            } catch (Exception e)
            {
            }
        }
        // "0" is also the result before any product response has been parsed.
        return "0";
    }

    public static void InitPurchaseList(String productIdList)
    {
        Log.i("LanriRen", productIdList);
        try
        {
            // A list such as "a,b" becomes the request {"productInfo":["a","b"]}. Ids are not
            // trimmed, so "a, b" sends " b" with its leading space.
            String[] strSecs = productIdList.split(",");


            JSONArray array = new JSONArray();

            for (int i = 0; i < strSecs.length; i++)
            {
                Log.i("LanriRen", "Add PurchaseListID:" + strSecs[i]);

                array.put(strSecs[i]);
            }

            JSONObject object = new JSONObject();
            object.put("productInfo", array);

            // The raw result goes to Unity as OnGetProductsCbk and is then parsed for
            // GetPriceString, which keeps returning older data or "0" until this callback has run.
            PritatixSDK.getInstance().getChannelExtInfo("googleplay", object.toString(), result -> {
                Log.i("LanriRen", "googleplay PurchaseList:" + result);
                UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnGetProductsCbk", result);
                AnalysisPurchaseData(result);
            });

        } catch (Exception e)
        {
            Log.e("PAY_GET", "异常：" + e.getMessage());
        }
    }

    public static String GetMAC()
    {
        // Returns the SDK's device info string unchanged.
        return PritatixSDK.getInstance().getDeviceInfo();
    }

    public enum LoginPlatform
    {
        Wechat,
        Guest,
        Google,
        Facebook,
        QQ
    }
}
