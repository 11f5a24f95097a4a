/*
 * Shows a single fragment, named by the fragmentName extra, inside a layout named by the layout
 * extra. That layout supplies a fragment_placeholder container, a back_image button and a
 * fragment_title view. The first fragment is put on the back stack, so the back key or back button
 * finishes the activity once at most one entry remains.
 */
package com.pritatix.sdk.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritatix.sdk.util.ResUtil;

public class SdkFragmentActivity extends AppCompatActivity {
	
	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String layout = bundle.getString("layout");
		int activityLayout = ResUtil.getResId(this, "layout", layout);
		View layoutView = View.inflate(this, activityLayout, null);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		int placeHolder = ResUtil.getResId(this, "id", "fragment_placeholder");
		Point size = new Point();
		WindowManager windowManager = getWindowManager();
		Display display =windowManager.getDefaultDisplay();
		display.getSize(size);
		// The container is narrowed only in landscape on a display wider than 720px. Its width
		// becomes the larger of 720 and 70% of the display width: 1920 gives 1344, while 1000
		// gives 700, raised to 720.
		if(size.x>size.y){
			int width  = size.x;
			if(width > 720){
				width = 720;
				int minWidth = (int) (size.x *0.7);
				if(width < minWidth) {
					width = minWidth;
				}
				FrameLayout contentView = (FrameLayout) layoutView.findViewById(placeHolder);
				ViewGroup.LayoutParams params =contentView.getLayoutParams();
				params.width = width;
				contentView.setLayoutParams(params);
			}
		}


		// return button
		int back_id = ResUtil.getResId(SdkFragmentActivity.this,"id","back_image");
		ImageView backImage = (ImageView) layoutView.findViewById(back_id);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FragmentManager fm = getFragmentManager();
				// popBackStack is queued rather than run at once, so the count read next still
				// includes the entry being popped. A count of 1 or less means the first fragment
				// was on top, so the activity finishes.
				fm.popBackStack();
				if(fm.getBackStackEntryCount()<=1){
					SdkFragmentActivity.this.finish();
				}
			}
		});

		setContentView(layoutView);
		int titleId = ResUtil.getResId(SdkFragmentActivity.this, "id", "fragment_title");
		mTitleView = (TextView) findViewById(titleId);
		String fragmentName = bundle.getString("fragmentName");
		// With no fragment name, the layout is shown with an empty container.
		if(TextUtils.isEmpty(fragmentName)){
			return;
		}
		Fragment fragment = null;
		try {
			@SuppressWarnings("unchecked")
			Class<Fragment> activityClazz = (Class<Fragment>) Class.forName(fragmentName);
			// The fragment class needs a public no-argument constructor. On failure the error is
			// logged and nothing is added.
			fragment = activityClazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null != fragment) {
			transaction.add(placeHolder, fragment);
			// Because the first fragment is on the back stack, the count checks compare against 1
			// rather than 0.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
	/**
	 * 直接修改标题 TextView 的文本
	 */
	public void setTitle(CharSequence title) {
		// mTitleView is null until onCreate finds it, so earlier calls do nothing. The window
		// title itself is never set here.
		if(null != mTitleView) {
			mTitleView.setText(title);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes when only the first fragment remains, yet the event is still passed on to
			// the default handling.
			if(getFragmentManager().getBackStackEntryCount()<=1){
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
