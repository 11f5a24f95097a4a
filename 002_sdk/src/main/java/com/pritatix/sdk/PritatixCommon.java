/*
 * Keeps the Activity passed to initSDk and uses it for config loading, the UI-thread reply and
 * preference storage, so initSDk must run before the other methods. Config loading reports a
 * status code through a callback. On success the plug manager is initialized and observers are
 * notified; on an invalid status a dialog is shown that ends the process. As a CallBackService, it
 * forwards register, login, pay and logout result strings to the plug manager and ignores every
 * iPritaTixCallback argument.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bun.miitmdid.core.JLibrary;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Observable;

public class PritatixCommon extends Observable implements CallBackService {

    // 和渠道参数相关的Activity
    private Activity mActivity;

    // 初始化
    public void initSDk(Activity context) {
        // Set first because every later step, including the deferred UI-thread work, reads this
        // field.
        this.mActivity = context;
        JLibrary.InitEntry(mActivity);
        SdkConfigManager.getInstanse().initConfig(mActivity, new Callable<Integer>() {
            @Override
            public void call(Integer result) {
                onConfigSDK(result);
            }
        });
        savePreConfig();
    }

    public void onConfigSDK(int result) {
        // Posts to the UI thread so the dialog and observers run there, whatever thread delivers
        // the config result.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any status other than success or invalid is ignored, with no plug init,
                // notification or dialog.
                if (result == SdkConfigManager.STATUS_SUCCESS) {
                    // 1 成功 2 包名异常
                    PlugManager.getInstance().init(mActivity);
                    // 初始化成功后通知观察者
                    setChanged();
                    // setChanged must precede this or Observable skips notification, and observers
                    // receive a null argument.
                    notifyObservers();
                } else if (result == SdkConfigManager.STATUS_INVALID) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(ResUtil.getString(mActivity, "lt_package_abnormal_text"))
                            .setMessage(ResUtil.getString(mActivity, "lt_package_abnormal_msg"))
                            .setCancelable(false)
                            .setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog cannot be cancelled, so confirming ends the app's
                                    // own process.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })
                            .show();
                }
            }
        });
    }

    // 保存当前的语言类型
    public void savePreConfig() {
        // Stores the device language under the key language in the preConfig preferences.
        PreferencesUtil.savePreferences(mActivity, "preConfig", "language", PhoneUtil.getLanguage(mActivity));
    }

    @Override
    public void registerCallBack(String resultData, IPritaTixCallback iPritaTixCallback) {
        PlugManager.getInstance().register(resultData);
    }

    @Override
    public void loginCallBack(String resultData, IPritaTixCallback iPritaTixCallback) {
        PlugManager.getInstance().login(resultData);
    }

    @Override
    public void quitCallBack(String resultData, IPritaTixCallback iPritaTixCallback) {
        // 暂时无作用
    }

    @Override
    public void payCallBack(String resultData, IPritaTixCallback iPritaTixCallback) {
        PlugManager.getInstance().pay(resultData);
    }

    @Override
    public void cancelCallBack(String resultData, IPritaTixCallback iPritaTixCallback) {
        // 暂时无作用
    }

    @Override
    public void logoutCallBack(String resultData, IPritaTixCallback iPritaTixCallback) {
        PlugManager.getInstance().logout(resultData);
    }

}
