/*
 * Fills an AdapterView with stamp-card cells, one per StampRecord. getView reuses rows through a
 * RecordHolder kept in each row's tag. A cell shows either a tilted claimed-stamp image or the
 * purchase number, and the number can blink. Count and items come from the adapter's own data
 * field, which setData replaces. A single AlphaAnimation, built in the constructor, is shared by
 * every row that blinks.
 */
package com.norrirex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.dto.StampRecord;

import java.util.ArrayList;
import java.util.Random;

public class LoyaltyStampCardAdapter extends ArrayAdapter<StampRecord> {
    Context context;
    int layoutResourceId;
    ArrayList<StampRecord> data = new ArrayList<>();
    /**
     * One animation instance serves every blinking cell, and runAnimation sets its timing again
     * before each start.
     */
    Animation animation = null;

    public LoyaltyStampCardAdapter(Context context, int layoutResourceId, ArrayList<StampRecord> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        animation = new AlphaAnimation(0.0f, 1.0f);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // Inflation goes through the Activity's inflater, so the context given to the
            // constructor must be an Activity or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.purchase_count);
            holder.imageItem = (ImageView) row.findViewById(R.id.loyalty_image);
            holder.loyaltyRecord = (LinearLayout) row.findViewById(R.id.loyalty_record);

            // The holder stored in the tag lets a recycled row skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // The cell border is set on every bind, whether the row is new or reused.
        holder.loyaltyRecord.setBackground(context.getResources().getDrawable(R.drawable.shape_stamp_cell_border));
        StampRecord stampRecord = data.get(position);

        if (stampRecord.isStamp()) {
            Random random = new Random();
            int maxBound = 100;
            // A new angle from 0 to 99 degrees is drawn on each bind, so a stamp's tilt changes
            // whenever its row is redrawn, for example when it scrolls back into view.
            int angle = random.nextInt(maxBound);
            Drawable drawable = context.getResources().getDrawable(R.drawable.loyalty_claimed);
            drawable = getRotateDrawable(drawable, angle);
            // Each branch sets the visibility of both views because a reused row may come from the
            // other case.
            holder.imageItem.setVisibility(View.VISIBLE);
            holder.imageItem.setBackground(drawable);
            holder.txtTitle.setVisibility(View.GONE);
        } else {

            holder.txtTitle.setVisibility(View.VISIBLE);
            holder.imageItem.setVisibility(View.GONE);
            holder.txtTitle.setTextColor(Color.BLACK);

            String purchaseNo = String.valueOf(stampRecord.getPurchaseNo());
            // The blink only starts when the purchase number's string form is exactly "Free";
            // any other number stops the blink a reused row had.
            if ("Free".equals(purchaseNo)) {
                runAnimation(holder.txtTitle, stampRecord.isAnimate());
            } else {
                holder.txtTitle.clearAnimation();
            }

            holder.txtTitle.setText(purchaseNo);
        }

        return row;
    }

    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
        LinearLayout loyaltyRecord;
    }

    public ArrayList<StampRecord> getData() {
        return data;
    }

    public void setData(ArrayList<StampRecord> data) {
        // This only swaps the reference; getCount, getItem and getView read the new list the next
        // time they are called.
        this.data = data;
    }

    // The base adapter keeps the constructor's list, so count and items come from data instead.
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public StampRecord getItem(int position) {
        return data.get(position);
    }


    /**
     * Wraps d in a LayerDrawable whose draw rotates the canvas by angle degrees around the centre
     * of d's bounds. For example, bounds of 120x80 give a pivot of (60, 40), and integer division
     * drops the half pixel on odd sizes.
     */
    private Drawable getRotateDrawable(final Drawable d, final float angle) {
        final Drawable[] layers = {d};
        return new LayerDrawable(layers) {
            @Override
            public void draw(final Canvas canvas) {
                // save and restore confine the rotation to this drawable, so later drawing on the
                // same canvas is not tilted.
                canvas.save();
                canvas.rotate(angle, d.getBounds().width() / 2, d.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * When isAnimate is true, the text fades in over 80 ms after a 20 ms offset, then reverses
     * endlessly, which shows as a blink. When false, any running animation is cleared.
     */
    private void runAnimation(TextView textView, boolean isAnimate) {
        if (isAnimate) {
            animation.setDuration(80); //You can manage the blinking time with this parameter
            animation.setStartOffset(20);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            textView.startAnimation(animation);
        } else {
            textView.clearAnimation();
        }
    }

}
