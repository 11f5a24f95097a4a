/*
 * An ArrayAdapter of strings whose row layout must contain a view named delete_btn. Tapping that
 * view removes the row's string from the adapter and then tells the OnDeleteListener. With
 * setNeedConfirm(true) the removal waits for the positive button of a CustomAlertDialog, and the
 * negative button only closes the dialog.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * 可删除条目的列表（布局中的 delete_btn），needConfirm 时先确认再删除
 */
public class DeleteableListAdapter extends ArrayAdapter<String> {

    public interface OnDeleteListener {
        void delete(String item);
    }

    private final Activity mActivity;
    private OnDeleteListener mDeleteListener;
    /**
     * False by default, so a tap deletes at once without asking.
     */
    private boolean isNeedConfirm = false;

    public DeleteableListAdapter(Activity activity, int layoutId, int textViewId, List<String> list) {
        super(activity, layoutId, textViewId, list);
        mActivity = activity;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setNeedConfirm(boolean needConfirm) {
        isNeedConfirm = needConfirm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The item is captured on every getView call, so a recycled row's button gets a new
        // listener bound to its current item, replacing the old one.
        final String item = getItem(position);
        view.findViewById(ResUtil.getResId(mActivity, "id", "delete_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNeedConfirm) {
                    delete(item);
                    return;
                }
                new CustomAlertDialog(mActivity)
                        .setTitle(ResUtil.getString(mActivity, ResId.string.lt_hint_text))
                        .setMessage(ResUtil.getString(mActivity, ResId.string.lt_delete_msg))
                        .setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_delete_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(item);
                            }
                        })
                        .setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text), null)
                        .create().show();
            }
        });
        return view;
    }

    /**
     * ArrayAdapter.remove drops the first equal string from the backing list. With duplicate
     * strings, the first occurrence is removed whichever row was tapped. The listener hears about
     * the item only after it has left the adapter.
     */
    private void delete(String item) {
        remove(item);
        if (mDeleteListener != null) {
            mDeleteListener.delete(item);
        }
    }
}
