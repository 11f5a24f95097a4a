/*
 * Watches the global layout passes of a root view and compares the full root height with the
 * visible window frame. A gap over a quarter of the root height counts as the keyboard being open.
 * The last state is kept, and registered listeners are notified only when that state flips; on
 * opening they receive the gap in pixels.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过根布局可见区域的变化判断软键盘的打开与关闭
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mRootView;
    /**
     * Listeners are called in the order they were added; the same listener added twice is called
     * twice.
     */
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<SoftKeyboardStateListener>();
    private boolean isSoftKeyboardOpened = false;

    public SoftKeyboardStateWatcher(View rootView, Activity activity) {
        mRootView = rootView;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Example: a 2000-pixel root with a 1200-pixel visible frame gives a diff of 800, which is
        // above 2000 / 4 = 500, so listeners get onSoftKeyboardOpened(800).
        int heightDiff = mRootView.getRootView().getHeight() - r.height();
        // 高度差超过根布局的四分之一视为软键盘打开
        if (!isSoftKeyboardOpened && heightDiff > mRootView.getRootView().getHeight() / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < mRootView.getRootView().getHeight() / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
