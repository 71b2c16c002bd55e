/* Stand-in for PagerBullet (not served in this build's registry): a ViewPager above a row of "•"
   bullets, one per page, with the current page's bullet highlighted. */
package com.robohorse.pagerbullet;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerBullet extends LinearLayout {
    private static final int ACTIVE = Color.WHITE;
    private static final int INACTIVE = 0x66FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout bullets;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { invalidateBullets(); }
    };

    public PagerBullet(Context context) { this(context, null); }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        bullets = new LinearLayout(context);
        bullets.setOrientation(HORIZONTAL);
        bullets.setGravity(Gravity.CENTER);
        addView(bullets, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { highlight(position); }
        });
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        viewPager.setAdapter(newAdapter);
        invalidateBullets();
    }

    public int getCurrentItem() { return viewPager.getCurrentItem(); }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        highlight(viewPager.getCurrentItem());
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) { viewPager.addOnPageChangeListener(listener); }

    public void invalidateBullets() {
        bullets.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView bullet = new TextView(getContext());
            bullet.setText("\u2022");
            bullet.setTextSize(24);
            bullet.setPadding(8, 0, 8, 0);
            bullets.addView(bullet);
        }
        highlight(viewPager.getCurrentItem());
    }

    private void highlight(int current) {
        for (int i = 0; i < bullets.getChildCount(); i++) {
            ((TextView) bullets.getChildAt(i)).setTextColor(i == current ? ACTIVE : INACTIVE);
        }
    }
}
