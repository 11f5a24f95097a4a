/*
 * A BaseAdapter over two parallel arrays, where position i shows icon i beside name i. getCount
 * uses names, so the icon array must be at least as long. Rows are inflated from the given layout
 * and keep their image and text views in a ViewHolder tag. That tag is reused when a row is
 * recycled and is read again by adjustItemTextSize to resize texts once the panel is laid out.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

/**
 * 图标加文字的条目（布局中 item_icon、item_name），条目的 tag 为 ViewHolder
 */
public class PresentListAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final int mItemLayoutId;
    private final String[] mNames;
    private final int[] mIconIds;
    /**
     * A value of -1 means no weight override; only positive values are applied to rows.
     */
    private float mTextWeight = -1f;

    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    public PresentListAdapter(Activity activity, int itemLayoutId, String[] names, int[] iconIds) {
        mActivity = activity;
        mItemLayoutId = itemLayoutId;
        mNames = names;
        mIconIds = iconIds;
    }

    /**
     * 文字在条目中所占的权重
     */
    public void setTextWeight(float weight) {
        mTextWeight = weight;
    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row is inflated and its views looked up only when there is nothing to recycle. A
        // recycled row reuses the ViewHolder found in its tag.
        if (view == null) {
            view = View.inflate(mActivity, mItemLayoutId, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.item_icon));
            holder.textView = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.item_name));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imageView.setImageResource(mIconIds[position]);
        holder.textView.setText(mNames[position]);
        // The weight is set only for positive values and when the text's layout params are
        // LinearLayout params; other parents keep their own sizing.
        if (mTextWeight > 0 && holder.textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) holder.textView.getLayoutParams()).weight = mTextWeight;
        }
        return view;
    }

    /**
     * 布局完成后按条目高度设置文字大小：高度 / lines × 0.6
     */
    public void adjustItemTextSize(final ViewGroup panel, final int lines) {
        // panel is expected to hold the rows as its direct children, each tagged with a ViewHolder
        // by getView.
        panel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the sizing runs on a single pre-draw pass.
                // Returning true lets that frame draw.
                panel.getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < panel.getChildCount(); i++) {
                    Object tag = panel.getChildAt(i).getTag();
                    // Children without a ViewHolder tag or with a height of 0 are skipped.
                    // Example: a 100-pixel row with lines = 2 gets 100 / 2 × 0.6 = 30 px text.
                    if (tag instanceof ViewHolder && panel.getChildAt(i).getHeight() > 0) {
                        ((ViewHolder) tag).textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                panel.getChildAt(i).getHeight() / (float) lines * 0.6f);
                    }
                }
                return true;
            }
        });
    }
}
