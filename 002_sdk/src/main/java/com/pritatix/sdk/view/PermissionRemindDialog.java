/*
 * Before permissions are requested, shows a non-cancelable dialog with a grid of one icon and one
 * name per permission, and runs the callback when the next button is tapped. Each permission is
 * shown either as the phone-state entry or, for any other permission, as storage.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 申请权限前的说明：列出每个权限的图标与名称，点击下一步后执行回调
 */
public class PermissionRemindDialog {

    public void show(Activity activity, String[] permissions, final Callable callable) {
        // The names and icons arrays are parallel by index, which is the order PresentListAdapter
        // expects.
        String[] names = new String[permissions.length];
        int[] icons = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Any permission other than READ_PHONE_STATE gets the storage name and icon.
            boolean isPhoneState = PermissionUtil.PERMISSION_READ_PHONE_STATE.equals(permissions[i]);
            names[i] = ResUtil.getString(activity, isPhoneState ? ResId.string.lt_state_permission_name : ResId.string.lt_storage_permission_name);
            icons[i] = ResUtil.getMipmapId(activity, isPhoneState ? ResId.mipmap.icon_equipment : ResId.mipmap.icon_storage);
        }
        final Dialog dialog = new Dialog(activity, ResUtil.getResId(activity, "style", ResId.id.lt_common_dialog_style));
        View view = View.inflate(activity, ResUtil.getLayoutId(activity, "lt_permission_remind_dialog"), null);
        GridView gridView = (GridView) view.findViewById(ResUtil.getId(activity, ResId.id.grid_view));
        gridView.setAdapter(new PresentListAdapter(activity, ResUtil.getLayoutId(activity, ResId.layout.image_text), names, icons));
        view.findViewById(ResUtil.getId(activity, ResId.id.btn_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the callable is invoked with null and no null
                // check, so callable must not be null.
                dialog.dismiss();
                callable.call(null);
            }
        });
        dialog.setContentView(view);
        // With the dialog non-cancelable, back presses and outside taps do not close it, and the
        // next button is the way out.
        dialog.setCancelable(false);
        dialog.show();
    }
}
