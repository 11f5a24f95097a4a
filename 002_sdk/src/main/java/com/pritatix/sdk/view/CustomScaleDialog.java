/*
 * A DialogFragment that inflates a layout by name and lets a listener wire up the inflated view
 * with the current orientation. When scale is on, it sizes its window as fractions of the screen.
 * Callers configure it with setContentView, setLayoutRatio, setDialogName and
 * setOnCreateViewListener before show(). show() adds the fragment with the dialog name as its tag.
 * This configuration lives only in instance fields, so it is lost if the system recreates the
 * fragment.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pritatix.sdk.util.ResUtil;

/**
 * 按屏幕比例显示的对话框。布局按名字加载，创建后交给 IOnCreateViewListener 绑定事件；
 * 方向参数 0 为横屏，1 为竖屏
 */
public class CustomScaleDialog extends DialogFragment {

    public interface IOnCreateViewListener {
        void setViewAction(View view, int orientation);
    }

    private String mLayoutName;
    private boolean isScale;
    private String mDialogName;
    private IOnCreateViewListener mOnCreateViewListener;
    // 横屏宽、高，竖屏宽、高（屏幕的比例，-1为自适应），以及屏幕长边与短边的最大比例
    private float mLandWidth = -1f, mLandHeight = -1f, mPortWidth = -1f, mPortHeight = -1f, mAspectRatio = 1.78f;

    public void setContentView(String layoutName, boolean scale) {
        mLayoutName = layoutName;
        isScale = scale;
    }

    public void setLayoutRatio(float landWidth, float landHeight, float portWidth, float portHeight, float aspectRatio) {
        mLandWidth = landWidth;
        mLandHeight = landHeight;
        mPortWidth = portWidth;
        mPortHeight = portHeight;
        mAspectRatio = aspectRatio;
    }

    public void setDialogName(String dialogName) {
        mDialogName = dialogName;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    public void show(Activity activity) {
        // commitAllowingStateLoss lets this run after the activity has saved its state, but such
        // an add can be lost if the activity is restored. A null dialog name adds the fragment
        // without a tag.
        activity.getFragmentManager().beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme stays 0 until setStyle gives one, so the named PritatixCustomDialog style is
        // applied only when no theme was set earlier.
        if (getTheme() == 0) {
            setStyle(STYLE_NO_TITLE, ResUtil.getResId(getActivity(), "style", "PritatixCustomDialog"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getResId(getActivity(), "layout", mLayoutName), container, false);
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(view, isPortrait() ? 1 : 0);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is skipped when scale is off, which leaves the theme's window size, and when
        // there is no dialog window to size.
        if (!isScale || getDialog() == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // 超长屏只按 短边 × 比例 计算长边
        float baseWidth = isPortrait() ? screenWidth : Math.min(screenWidth, screenHeight * mAspectRatio);
        float baseHeight = isPortrait() ? Math.min(screenHeight, screenWidth * mAspectRatio) : screenHeight;
        int width = size(isPortrait() ? mPortWidth : mLandWidth, baseWidth, screenWidth);
        int height = size(isPortrait() ? mPortHeight : mLandHeight, baseHeight, screenHeight);
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * A ratio of zero or below, such as the default -1, means wrap content. Otherwise the result
     * is base × ratio, capped at the full screen dimension and truncated to int.
     */
    private int size(float ratio, float base, int max) {
        if (ratio <= 0) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return (int) Math.min(base * ratio, max);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
