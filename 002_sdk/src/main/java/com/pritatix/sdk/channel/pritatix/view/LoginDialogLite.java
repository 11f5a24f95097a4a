/*
 * Shows the login UI as a series of CustomScaleDialog fragments on the host activity: a home page
 * with register, login and guest entries, and a login page with username and password fields.
 * showHomePage and showLoginPage each dismiss the current dialog when isVisible is set, build a
 * new one and commit it with state loss allowed; dismiss clears the flag. A login click validates
 * both fields, requests the phone-state permission, then passes a UserBean with the encrypted
 * password to PritatixSdkUserLite.doSdkLogin together with the constructor's Handler. A popup
 * under the username field lists stored accounts and fills both fields on selection.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one dialog at a time in mDialog; each show method replaces it. Listeners wired into an
 * older dialog's view still call methods on this shared object.
 */
public class LoginDialogLite {
    private Activity mActivity;
    /**
     * Never read here except to pass it to doSdkLogin, which reports the login outcome through it.
     */
    private Handler mHandler;
    private CustomScaleDialog mDialog;
    private PopupWindow mPopupWindow;
    /**
     * Set by the show methods after committing and cleared by dismiss(). The next show method
     * reads it to decide whether the previous dialog must be dismissed first.
     */
    private boolean isVisible = false;

    public LoginDialogLite(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * 校验用户登录信息
     *
     * @param username
     *            用户名
     * @param password
     *            密码
     * @return 校验结果
     */
    private String checkLoginInfo(String username, String password) {
        // The username is checked first, so when both fields are empty only the username message
        // is returned. A null result means both fields are filled.
        if (StringUtil.isEmpty(username)) {
            return ResUtil.getString(mActivity, "lt_input_username_msg");
        } else if (StringUtil.isEmpty(password)) {
            return ResUtil.getString(mActivity, "lt_input_password_msg");
        }
        return null;
    }

    /**
     * 显示提示信息
     *
     * @param tip
     *            提示信息
     */
    public void showLoginTip(String tip) {
        Toast toast = Toast.makeText(mActivity, tip, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示登录主页
     */
    public void showHomePage() {
        if (isVisible) {
            // The old dialog is dismissed before a new one is added, so repeated calls do not
            // stack dialogs.
            mDialog.dismissAllowingStateLoss();
        }
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("home", false);
        // View wiring waits until the dialog creates its view, which also supplies the current
        // screen orientation.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View homeView, int screenOrientation) {
                initHomePageViewAction(homeView, screenOrientation);
            }
        });

        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(mDialog, "homeDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state; the transaction is then lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        isVisible = true;
    }

    /**
     * 初始化登陆主页视图和事件
     *
     * @param homeView
     *            登陆主页视图
     * @param screenOrientation
     *            屏幕方向
     */
    private void initHomePageViewAction(View homeView, int screenOrientation) {
        // All ids are resolved by name at run time, so the "home" layout must contain views with
        // these names.
        final int regiser = ResUtil.getResId(mActivity, "id", "register");
        final int registered_login = ResUtil.getResId(mActivity, "id", "login");
        final int left = ResUtil.getResId(mActivity, "id", "left");
        final int ltclose =ResUtil.getResId(mActivity, "id", "ltclose");
        RelativeLayout register = (RelativeLayout) homeView.findViewById( regiser);
        RelativeLayout registeredLogin = (RelativeLayout) homeView.findViewById(registered_login);
        ImageView goBack = (ImageView) homeView.findViewById(left);
        ImageView close = (ImageView) homeView.findViewById(ltclose);

        // 注册
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is delegated to the SDK singleton; this dialog is left open.
                PritatixSDK.getInstance().register(null);
            }
        });
        // 登录
        registeredLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginPage();
            }
        });

        // 游客登录
        final int visitor = ResUtil.getResId(mActivity, "id", "guest_login");
        RelativeLayout visitors = (RelativeLayout) homeView.findViewById(visitor);
        visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest login is started and the dialog is closed right away, without waiting for
                // the result.
                PritatixSDK.getInstance().fastRegister(null);
                if (mDialog != null) {
                    mDialog.dismissAllowingStateLoss();
                }
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and close both record the same cancel result. The JSON {"message":"cancel"}
                // is stored under BaseConstantUtil.RESULT in the activity's own intent, that
                // intent is passed to setResult with REQUEST_CODE_NO_BACK, and the dialog is then
                // closed.
                Intent intent = mActivity.getIntent();
                Bundle bd = new Bundle();
                JSONObject returnJson = new JSONObject();
                try {
                    returnJson.put("message", "cancel");
                } catch (JSONException e) {
                    // The exception is only printed, and the result is still set with whatever the
                    // object holds.
                    e.printStackTrace();
                }
                bd.putString(BaseConstantUtil.RESULT, returnJson.toString());
                intent.putExtras(bd);
                mActivity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, mActivity.getIntent());

                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = mActivity.getIntent();
                Bundle bd = new Bundle();
                JSONObject returnJson = new JSONObject();
                try {
                    returnJson.put("message", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bd.putString(BaseConstantUtil.RESULT, returnJson.toString());
                intent.putExtras(bd);
                mActivity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, mActivity.getIntent());

                dismiss();
            }
        });
    }

    /**
     * 显示登录页
     */
    public void showLoginPage() {
        if (isVisible) {
            mDialog.dismissAllowingStateLoss();
        }
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("login", false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View loginView, int screenOrientation) {
                initLoginPageViewAction(loginView, screenOrientation);
            }
        });
        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(mDialog, "loginDialog");
        transaction.commitAllowingStateLoss();
        isVisible = true;
    }

    /**
     * 初始化登陆页面视图和事件
     *
     * @param loginView
     *            登陆页面视图
     * @param screenOrientation
     *            屏幕方向
     */
    private void initLoginPageViewAction(View loginView, int screenOrientation) {
        final int usernameId = ResUtil.getResId(mActivity, "id", "username");
        final int passwordId = ResUtil.getResId(mActivity, "id", "password");
        final int login_submit_text = ResUtil.getResId(mActivity, "id", "login_submit_text");
        final int find_pwd = ResUtil.getResId(mActivity, "id","find_pwd");
        final int registers = ResUtil.getResId(mActivity, "id", "registers");
        final int pushId = ResUtil.getResId(mActivity, "id", "push");
        int left = 0;
        int ltclose = 0;
        // The back and close icons are looked up only in portrait. In landscape their ids stay 0
        // and the views stay null, and the portrait check further down keeps them from being used.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            left = ResUtil.getResId(mActivity, "id", "left");
            ltclose = ResUtil.getResId(mActivity, "id", "ltclose");
        }
        //设置用户名和密码的输入框对象
        final EditText username = (EditText) loginView.findViewById(usernameId);
        final EditText password = (EditText) loginView.findViewById(passwordId);
        password.setTypeface(Typeface.DEFAULT);
        // The field is masked by the transformation method instead of its input type, with the
        // default typeface set first.
        password.setTransformationMethod(new PasswordTransformationMethod());
        final TextView loginSubmitText = (TextView) loginView.findViewById(login_submit_text);
        final TextView findPwd = (TextView) loginView.findViewById(find_pwd);
        final TextView register = (TextView) loginView.findViewById(registers);
        ImageView push = (ImageView) loginView.findViewById(pushId);
        ImageView iv_back = null;
        ImageView iv_close = null;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back = (ImageView) loginView.findViewById(left);
            iv_close = (ImageView) loginView.findViewById(ltclose);
        }

        loginSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String usernameStr = username.getText().toString();
                final String passwordStr = password.getText().toString();
                // Validation happens before the permission request, so empty fields never trigger
                // a permission prompt.
                String verifyMsg = checkLoginInfo(usernameStr, passwordStr);
                if (null != verifyMsg) {
                    showLoginTip(verifyMsg);
                    return;
                }

                // 申请权限后再登录
                int requestCode = PermissionUtil.CODE_READ_PHONE_STATE;
                String message = ResUtil.getString(mActivity, "lt_request_permission_msg");
                PermissionUtil.requestPermission(mActivity, requestCode, message, new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {

                        UserBean bean = new UserBean();
                        bean.setGame(PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
                        bean.setChannelNo(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
                        bean.setUsername(usernameStr);
                        // Only the encrypted password is placed in the bean; the game and channel
                        // values come from the SDK properties.
                        bean.setUserpwd(DesUtil.encrypt(passwordStr, "DES_KEY_PLACEHOLDER"));
                        // The result is not handled here; doSdkLogin reports it through mHandler.
                        PritatixSdkUserLite.doSdkLogin(mActivity, bean, mHandler, false);
                    }
                }, 2);
            }
        });
        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery is delegated to the SDK singleton; this dialog stays open.
                PritatixSDK.getInstance().findPwd(null);
            }
        });
        //注册
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().register(null);
            }
        });

        // This check matches the one that filled iv_back and iv_close, so they are non-null
        // whenever they are used here.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        // Reset for each new login view, so a popup bound to an earlier view's text fields is
        // never reused. The first push click builds it.
        mPopupWindow = null;
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later clicks toggle the existing popup: it is hidden if it is showing, otherwise
                // shown again under the username field with a 10-pixel x offset.
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow.setFocusable(false);
                    } else {
                        mPopupWindow.showAsDropDown(username, 10, 0);
                    }
                } else {
                    popupWindow(username, password);
                }
            }
        });
    }

    public void dismiss() {
        // The flag is cleared before the null check, so isVisible() reports false even when no
        // dialog was ever created.
        isVisible = false;
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Builds the stored-account dropdown and stores it in mPopupWindow so the push button can
     * toggle it. Layouts and ids are found with getIdentifier in the host package, and the rows
     * come from the saved user history.
     */
    public void popupWindow(final EditText username, final EditText passworld) {
        final List<String> list = PritatixUserManagerLite.getInstance().getUserHistoryList(mActivity);
        Resources resources = mActivity.getResources();
        int popupwindow = resources.getIdentifier("popupwindow", "layout", mActivity.getPackageName());
        int userListLayout = resources.getIdentifier("user_list", "layout", mActivity.getPackageName());
        int userNameId = resources.getIdentifier("user_name", "id", mActivity.getPackageName());
        int listView1 = resources.getIdentifier("listView1", "id", mActivity.getPackageName());

        View view = LayoutInflater.from(mActivity).inflate(popupwindow, null);
        ListView listView = (ListView) view.findViewById(listView1);
        DeleteableListAdapter adapter = new DeleteableListAdapter(mActivity, userListLayout, userNameId, list);
        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String username) {
                // Deleting a row removes that account from the saved history through the user
                // manager. setNeedConfirm(true) below tells the adapter to ask for confirmation.
                PritatixUserManagerLite.getInstance().deleteByUsername(mActivity, username);
            }
        });
        adapter.setNeedConfirm(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The tapped name's saved password is loaded, both fields are filled, and then the
                // popup closes.
                final String str = list.get(pos);
                final String pwd = PritatixUserManagerLite.getInstance().getPassword(mActivity, str);
                passworld.setText(pwd);
                username.setText(str);
                mPopupWindow.dismiss();
            }
        });

        // The popup is as wide as the username field and 300 pixels tall. The field must already
        // be laid out; otherwise getWidth() is 0.
        mPopupWindow = new PopupWindow(view, username.getWidth(), 300);
        mPopupWindow.setFocusable(true);
        // A non-null background together with setFocusable(true) lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAsDropDown(username, 10, 0);
    }

}
