/*
 * A title-less DialogFragment whose content view is handed in from outside and whose window is
 * resized on every start. The width is 85% of the screen width. The height comes from
 * adjustWindowHeight(), which subclasses may override and which is full height by default.
 * newInstance creates the subclass reflectively and stores the theme in the arguments, and
 * onCreate reads it back.
 */
package com.pritatix.sdk.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 内容由子类提供的对话框，宽为屏幕的85%，高由 adjustWindowHeight 决定
 */
public class CustomDialog extends DialogFragment {

    private static final String KEY_THEME = "theme";
    private View mContentView;

    public static <T extends CustomDialog> T newInstance(int theme, Class<T> clazz) {
        try {
            T dialog = clazz.newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_THEME, theme);
            dialog.setArguments(args);
            return dialog;
        } catch (Exception e) {
            // Any reflective failure, such as a class with no accessible no-argument constructor,
            // is rethrown as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the theme is 0, and setStyle then picks a theme based on the style
        // alone.
        int theme = getArguments() == null ? 0 : getArguments().getInt(KEY_THEME);
        setStyle(STYLE_NO_TITLE, theme);
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever setContentView stored. The view is not kept in the arguments, so a
        // fragment recreated by the system returns null here unless the view is set again.
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives a width of (int)(1080 × 0.85) = 918.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85f), adjustWindowHeight());
    }

    protected int adjustWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
