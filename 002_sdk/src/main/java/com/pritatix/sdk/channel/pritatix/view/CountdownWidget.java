/*
 * A TextView that counts down whole seconds in blue, then turns grey, shows a timeout text and
 * runs a callback. A java.util.Timer thread decrements the count and hands every text change to
 * the UI thread through the activity.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时视图
 *
 */
public class CountdownWidget extends TextView {

	public CountdownWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Timer mTimer;
	private long mCount;
	private String mText;
	/**
	 * Reads mText when it runs, so several quick updates may show only the latest value.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mText != null) {
				setText(mText);
			}
		}
	};

	private void setText(Activity activity, String text) {
		mText = text;
		// Views may only be changed on the UI thread, so the timer thread posts the update instead
		// of setting the text itself.
		activity.runOnUiThread(mRunnable);
	}

	/**
	 * 开始计时
	 * 
	 * @param activity
	 *            宿主Activity
	 * @param count
	 *            计时秒数
	 */
	public void startCountdown(final Activity activity, long count,
			final Callable callable) {
		mCount = count;

		setTextColor(Color.parseColor("#478ce0"));
		setText(activity, String.valueOf(mCount));

		mTimer = new Timer();
		// The first tick runs at once with no delay. Starting from 3 the widget shows "3", then
		// "2" immediately and "1" a second later, and times out after about two seconds, one less
		// than the count.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mCount--;
				if (mCount > 0) {
					setText(activity, String.valueOf(mCount));
				} else {
					// With a null callable the timer stops, but the text stays at "1" and never
					// shows the timeout text.
					mTimer.cancel();
					mTimer = null;
					if (callable != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setTextColor(Color.GRAY);
								setText(activity, ResUtil.getString(activity,
										"lt_timeout_text"));
								callable.call(null);
							}
						});
					}
				}
			}
		}, 0, 1000);
	}

	@Override
	public void onDetachedFromWindow() {
		// This cancels the timer but leaves the field set; destroyTimer also purges the timer and
		// clears the field.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 销毁定时器
	 */
	public void destroyTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
}
