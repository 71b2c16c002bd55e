/*
 * Pages through a list of drawables in a ViewPager. A plain ImageView is created for each page
 * when the pager asks for it and removed when the pager discards it. The page view itself is the
 * key object the pager tracks.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrirex.R;

import java.util.ArrayList;

public class PostPhotoFrameAdapter extends PagerAdapter {
    Context context;
    ArrayList<Drawable> imagePagerList = null;

    public PostPhotoFrameAdapter(Context context, ArrayList<Drawable> imagePagerList) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (imagePagerList == null)
            this.imagePagerList = new ArrayList<>();
        else
            this.imagePagerList = imagePagerList;
    }

    @Override
    public int getCount() {
        return imagePagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container must be a ViewPager, and the new view is inserted as its first child, at
        // index 0.
        ImageView imageView = new ImageView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        imageView.setImageDrawable(imagePagerList.get(position));
        ((ViewPager) container).addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

}
