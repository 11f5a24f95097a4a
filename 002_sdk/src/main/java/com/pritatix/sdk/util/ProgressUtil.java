/*
 * Shows and hides progress dialogs kept in three static slots: a general one shared by the show
 * overloads and showTip, one for payment tips, and one for a payment tip that the user can cancel
 * with the back key. Each show method first returns if isDestroyed reports the activity gone. It
 * creates a dialog only when its slot is empty or not showing, so a second call while one is
 * visible is ignored and the first message stays. Each dismiss method clears its own slot, and it
 * dismisses only when the owner activity is still alive.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;

/**
 * ProgressDialog工具类<br/>
 */
public class ProgressUtil {
    /**
     * Gravity values for the position argument of the styled show overload.
     */
    public static int BOTTOM = Gravity.BOTTOM;
    public static int TOP = Gravity.TOP;
    /**
     * Shared by every show overload and showTip, so dismiss() closes whichever of them is open.
     */
    private static ProgressDialog pd = null;//普通提示窗口
    private static ProgressDialog pd_payTip = null;//支付加载提示窗口
    private static ProgressDialog pd_wechatPay = null;//微信支付加载提示窗口

    public static void show(Activity context, String title, String message, DialogInterface.OnCancelListener onCancelListener){
        if(isDestroyed(context))
        {
            return;
        }
        if (pd == null || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            pd.setOwnerActivity(context);
            pd.setTitle(title);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.setOnCancelListener(onCancelListener);
            pd.show();
        }
    }

    /**
     * The CustomDialog style is looked up by name; position is a Gravity value that places the
     * window, such as BOTTOM.
     */
    public static void show(Activity context, int position, String message, DialogInterface.OnCancelListener onCancelListener){
        if(isDestroyed(context))
        {
            return;
        }
        if (pd == null || !pd.isShowing()) {
            int style = ResUtil.getResId(context, "style","CustomDialog");
            pd = new ProgressDialog(context,style);
            pd.setOwnerActivity(context);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.getWindow().setGravity(position);
            pd.setOnCancelListener(onCancelListener);
            pd.show();
        }
    }

    public static void show(Activity context, String message, DialogInterface.OnCancelListener onCancelListener){
        if(isDestroyed(context))
        {
            return;
        }
        if (pd == null || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            pd.setOwnerActivity(context);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.setOnCancelListener(onCancelListener);
            pd.show();
        }
    }

    /**
     * Neither the back key nor a touch outside closes this dialog, so it stays until dismiss() is
     * called.
     */
    public static void showTip(Activity context, String message) {
        if(isDestroyed(context))
        {
            return;
        }
        if (pd == null || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            pd.setOwnerActivity(context);
            pd.setMessage(message);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    public static void dismiss() {
        if (pd != null) {
            // Skips dismiss when the owner activity is gone, but still clears the slot so the next
            // show builds a fresh dialog.
            if(pd.isShowing() && !isDestroyed(pd.getOwnerActivity())) {
                pd.dismiss();
            }
            pd = null;
        }
    }

    public static void showPayTip(Activity context, String message) {
        if(isDestroyed(context))
        {
            return;
        }
        if (pd_payTip == null || !pd_payTip.isShowing()) {
            pd_payTip = new ProgressDialog(context);
            pd_payTip.setOwnerActivity(context);
            pd_payTip.setMessage(message);
            pd_payTip.setCancelable(false);
            pd_payTip.setCanceledOnTouchOutside(false);
            pd_payTip.show();
        }
    }

    public static void dismissPayTip() {
        if (pd_payTip != null){
            if(pd_payTip.isShowing() && !isDestroyed(pd_payTip.getOwnerActivity())) {
                pd_payTip.dismiss();
            }
            pd_payTip = null;
        }
    }

    /**
     * The back key cancels the dialog and runs canclelListener; a touch outside does not. The
     * listener is attached after show.
     */
    public static void showWechatPayTip(Activity context, String message, DialogInterface.OnCancelListener canclelListener) {
        if(isDestroyed(context))
        {
            return;
        }
        if (pd_wechatPay == null || !pd_wechatPay.isShowing()) {
            pd_wechatPay = new ProgressDialog(context);
            pd_wechatPay.setOwnerActivity(context);
            pd_wechatPay.setMessage(message);
            pd_wechatPay.setCancelable(true);
            pd_wechatPay.setCanceledOnTouchOutside(false);
            pd_wechatPay.show();
            pd_wechatPay.setOnCancelListener(canclelListener);
        }
    }

    public static void dismissWechatPayTip() {
        if (pd_wechatPay != null) {
            if(pd_wechatPay.isShowing() && !isDestroyed(pd_wechatPay.getOwnerActivity())) {
                pd_wechatPay.dismiss();
            }
            pd_wechatPay = null;
        }
    }

    /**
     * Returns true for a null or finishing activity and, on API 17 and above, for a destroyed one.
     * Below API 17 only isFinishing is checked.
     */
    public static boolean isDestroyed(Activity activity) {
        if(activity == null || activity.isFinishing())
        {
            return true;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
        {
            return true;
        }
        return false;
    }
}
