/*
 * Lists a user's ratings in a RecyclerView, each row showing the comment text and a RatingBar with
 * the score. The list arrives through setRatingsList, which refreshes every row; until then the
 * adapter has no items.
 */
package com.norrirex.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.utils.RatingsUtils;

import java.util.List;

/**
 *Adapter to show ratings and reviews of user for all the ratings given.
 *
 */
public class RatingsProfileListAdapter extends RecyclerView.Adapter<RatingsProfileListAdapter.RatingListItemHolder> {

    private List<RatingsUtils.Rating> ratingsList;

    /**
     * Replaces the list and redraws all rows; passing null empties the view.
     */
    public void setRatingsList(List<RatingsUtils.Rating> ratingsList) {
        this.ratingsList = ratingsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RatingListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_profile_rating_list_item, parent, false);
        return new RatingListItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingListItemHolder profileRatingListItemHolder, int position) {
        // ratingsList is non-null here because getItemCount returns 0 while it is null.
        RatingsUtils.Rating rating = ratingsList.get(position);
        profileRatingListItemHolder.textView.setText(rating.getComment());
        profileRatingListItemHolder.ratingsBar.setRating(rating.getRating());

    }

    @Override
    public int getItemCount() {
        return ratingsList != null ? ratingsList.size() : 0;
    }

    public static class RatingListItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RatingBar ratingsBar;


        public RatingListItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ratings_list_item_comment);
            ratingsBar = itemView.findViewById(R.id.ratings_list_item_rating);
        }
    }
}
