/*
 * Shows a greeting bar at the top of the screen that slides in, slides back out and then dismisses
 * itself. The constructor fixes the window's position and size from the configured orientation,
 * notch handling and display metrics. show(String) inflates the layout, fills in the message and
 * calls show(), which runs onStart to apply that size and attach the animation. Text sizing waits
 * for the first pre-draw pass, when the views have real sizes, and the animation's end callback is
 * the only caller of close().
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

public class WelcomeBar extends Dialog {
    private Activity mActivity;
    private View mWelcomeView;
    private TextView mTextView;
    /**
     * Starts as the configured orientation value and is replaced by the live configuration
     * orientation when the configured value is 2.
     */
    private int mScreenOrientation;
    /**
     * mWidth and mHeight are computed once in the constructor, applied to the window in onStart
     * and used as the width cap in adjustTextSize.
     */
    private int mWidth;
    private int mHeight;
    private int mFontSize;

    public WelcomeBar(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity behind the bar.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // An empty ColorDrawable is transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);

        // A missing or non-numeric property makes parseInt throw, so the dialog cannot be built
        // without this setting.
        mScreenOrientation = Integer.parseInt(PropertiesUtil.getPropertiesValue("screenOrientation"));
        if(mScreenOrientation == 2) {
            Configuration mConfiguration = mActivity.getResources().getConfiguration();
            mScreenOrientation = mConfiguration.orientation;
        }
        // On portrait screens that need notch fitting, the window is moved down by the status bar
        // height.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT && PhoneUtil.needFitNotchInScreen(mActivity)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = PhoneUtil.getStatusBarHeight(mActivity);
            window.setAttributes(lp);
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Landscape 1920x1080 gives a height of (int)(1080*0.11)=118, and portrait 1080x1920 gives
        // (int)(1920*0.06)=115; the width is always the full display width.
        if (dm.widthPixels > dm.heightPixels) {
            mHeight = (int)(dm.heightPixels * 0.11);
            mWidth = dm.widthPixels;
        } else {
            mHeight = (int)(dm.heightPixels * 0.06);
            mWidth = dm.widthPixels;
        }
        // Sets fullscreen on API 19 and above.
        applyCompat();
    }

    public void show(String name) {
        int resId = com.pritatix.sdk.util.ResUtil.getResId(mActivity, "layout", "welcomebar");
        mWelcomeView = View.inflate(mActivity, resId, null);

        resId = com.pritatix.sdk.util.ResUtil.getResId(mActivity, "id", "welcome_text");
        mTextView = (TextView) mWelcomeView.findViewById(resId);

        // name must be non-null; longer names keep the first and last 8 characters, so the
        // 24-character "abcdefghijklmnopqrstuvwx" becomes "abcdefgh****qrstuvwx".
        if(name.length() > 20) {
            name = name.replaceAll("(.{8}).*(.{8})", "$1****$2");
        }
        // The "XXX" placeholder in the localized message is replaced with the possibly shortened
        // name.
        String msg = ResUtil.getString(mActivity, "lt_welcome_msg").replace("XXX", name);
        mTextView.setText(msg);

        setContentView(mWelcomeView);
        // The listener is registered before show() so it runs on the first draw.
        adjustTextSize();
        show();
    }

    private void adjustTextSize() {
        mTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the resizing run only once.
                mTextView.getViewTreeObserver().removeOnPreDrawListener(this);

                // 调整字符大小, 默认为高度的55%
                float fontSize = (int) (mTextView.getHeight() * 0.55f);
                // For example, a text view 115px high gets (int)(115*0.55)=63px.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                // 判断是否超过最大限制宽度
                int textWidth = mTextView.getWidth();
                String text = mTextView.getText().toString();
                float fWidth = mTextView.getPaint().measureText(text);

                int resId = com.pritatix.sdk.util.ResUtil.getResId(mActivity, "id", "content_panel");
                View panel = mWelcomeView.findViewById(resId);
                // The panel width minus the text view width is the space used by everything else;
                // adding the measured text gives the width needed. With mWidth 1080, panel 1000,
                // text view 800 and text 1000, 200+1000=1200 exceeds 1080, so the width left
                // becomes 880 and the size becomes (int)(63*880/1000)=55.
                if (panel.getWidth() - textWidth + fWidth > mWidth) {
                    textWidth = mWidth + textWidth - panel.getWidth();
                    fontSize = (int)(fontSize * textWidth / fWidth);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }

                // Returning true lets this draw go ahead with the new size.
                return true;
            }
        });
    }

    private void close() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Applies the size from the constructor each time the dialog starts, before the animation
        // reads the window attributes.
        getWindow().setLayout(mWidth, mHeight);
        mWelcomeView.setAnimation(getAnimation());
    }

    private Animation getAnimation() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The start offset is the window width set by setLayout, not its height; since the width
        // is larger, the bar starts fully above its final place.
        int offset = -lp.width;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offset, Animation.ABSOLUTE, 0);

        // One reverse repeat plays the slide down and then back up, 2000 ms each, so
        // onAnimationEnd fires after about 4 seconds.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator(3.0f));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return animation;
    }

    private void applyCompat() {
        int sysVer = Build.VERSION.SDK_INT;
        // Below API 19 the window keeps its normal flags.
        if (sysVer < 19) {
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
