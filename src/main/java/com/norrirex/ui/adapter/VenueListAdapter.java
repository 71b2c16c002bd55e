/*
 * Shows one image per NorriRexWidget in the given list and reports taps to a VenueClickListener by
 * position. Each holder gets its click listener once, in its constructor, and reads
 * getAdapterPosition when tapped, so it reports the row's position at tap time rather than at bind
 * time.
 */
package com.norrirex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrirex.R;
import com.norrirex.dto.NorriRexWidget;

import java.util.ArrayList;

public class VenueListAdapter extends RecyclerView.Adapter<VenueListAdapter.VenueViewHolder> {
    /**
     * The count and the images are read directly from this list on each call.
     */
    private ArrayList<NorriRexWidget> mDataset;
    private VenueClickListener listener;

    public VenueListAdapter(ArrayList<NorriRexWidget> myDataset, VenueClickListener listener) {
        mDataset = myDataset;
        this.listener = listener;
    }

    @Override
    public VenueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.venue_list_item_view, parent, false);
        return new VenueViewHolder(view);
    }

    public class VenueViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public VenueViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.widget_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so a recycled holder reports the row it
                    // now shows.
                    listener.onClick(getAdapterPosition());
                }
            });
        }

    }
    public interface VenueClickListener {
        void onClick(int position);
    }

    @Override
    public void onBindViewHolder(VenueViewHolder holder, int position) {
        // Each row shows only the widget's icon bitmap.
        holder.imageView.setImageBitmap(mDataset.get(position).getWidgetIcon());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
