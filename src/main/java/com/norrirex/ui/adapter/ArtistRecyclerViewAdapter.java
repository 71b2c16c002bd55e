/*
 * Binds artist elements into recycler rows that show a title, a summary, an image and a favorite
 * heart, and opens a detail view when a row is tapped. onBindViewHolder reads the element at the
 * row's position from mArtistList. It gets the element's bitmap through the widget handler, or
 * uses a default bitmap when there is no image URL, and checks the element's id against the stored
 * favorites. Filtering runs through the nested ArtistFilter. performFiltering matches titles
 * against a snapshot of the constructor's list, and publishResults copies the matches into
 * filterArtistList, points mArtistList at it and refreshes the rows. Each view holder styles its
 * row once, from the app design colors, when it is created.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link NorriRexDataElement} artists and can filter them by title.
 */
public class ArtistRecyclerViewAdapter extends RecyclerView.Adapter<ArtistRecyclerViewAdapter.CustomViewHolder> implements Filterable {

    private Context mContext;
    /**
     * Source for getItemCount and binding. It starts as the caller's list and is replaced by
     * filterArtistList once a filter pass publishes, or by whatever setArtistList passes in.
     */
    private List<NorriRexDataElement> mArtistList;
    /**
     * Owned by the adapter and refilled in place by ArtistFilter.publishResults.
     */
    private List<NorriRexDataElement> filterArtistList;
    private NorriRexWidgetHandler norriRexWidgetHandler = null;
    /**
     * Image for rows whose element has no image URL, unless resizeDefaultResizedBitmap is set. It
     * is set from outside through setDefaultResizedBitmap and may stay null, which leaves such
     * rows without an image.
     */
    private Bitmap defaultResizedBitmap = null;
    private Bitmap resizeDefaultResizedBitmap = null;
    /**
     * One bundle shared by every row's click handler. Each tap overwrites its "data" entry with
     * the tapped element before the bundle goes to the next screen, and its "widgetId" entry picks
     * the detail implementation.
     */
    private Bundle dataBundle;
    private ArtistFilter artistFilter;

    private Boolean includeStarRating = false;

    public ArtistRecyclerViewAdapter(Context context,
                                     List<NorriRexDataElement> items, Bundle dataBundle, boolean includeStarRating) {
        mArtistList = items;
        this.mContext = context;
        this.dataBundle = dataBundle;
        // The widget handler is looked up once here and reused for image loading and detail
        // navigation.
        norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(mContext);

        // initialize the filter objects
        filterArtistList = new ArrayList<NorriRexDataElement>();
        // The filter copies the constructor's list, so it always searches that original set; later
        // calls to setArtistList do not change what filtering sees.
        artistFilter = new ArtistFilter(this, mArtistList);
        this.includeStarRating = includeStarRating;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params of the layout's root are not
        // applied from the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_artist_list_item_view, null);

        return new CustomViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final int currentPosition = position;
        // position indexes whichever list mArtistList refers to at the moment, so after filtering
        // it is a position within the filtered results.
        final NorriRexDataElement dataElement = mArtistList.get(position);
        if(dataElement != null) {
            holder.fieldTitle.setText(dataElement.getField_title());
            // A missing summary becomes a single space, so a recycled row does not keep the
            // previous artist's text.
            if(dataElement.getSummary() != null)
                holder.summary.setText(dataElement.getSummary());
            else
                holder.summary.setText(" ");

            String img = dataElement.getImage();
            Bitmap bitmap = null;

            if (img != null) {
                bitmap = norriRexWidgetHandler.getImageBitMap(img, 2);
            } else {
                // Without an image URL, the resized default takes precedence over
                // defaultResizedBitmap when both are set.
                if (resizeDefaultResizedBitmap != null) {
                    bitmap = resizeDefaultResizedBitmap;
                } else {
                    bitmap = defaultResizedBitmap;
                }
            }

            //Check if this artist is a favorite
            Set<String> faveArtistSet = PreferencesUtils
                    .getStringSet(holder.mContext, "ARTIST_FAVE", new HashSet<String>());
            Log.d("ARTISTS", "artist " + dataElement + " from:" + faveArtistSet.toString());
            // The heart is shown only when the stored set contains this element's id. An empty set
            // or a missing id hides it, which also clears a heart left on a recycled row. The set
            // is re-read from preferences on every bind.
            if(faveArtistSet != null && faveArtistSet.size() > 0) {
                if(faveArtistSet.contains(dataElement.getId())) {
                    holder.heartIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.heartIcon.setVisibility(View.GONE);
                }
            } else
                holder.heartIcon.setVisibility(View.GONE);

            // A null bitmap clears the image a reused row showed before.
            if(bitmap != null)
                holder.profileImage.setImageBitmap(bitmap);
            else
                holder.profileImage.setImageDrawable(null);

            // The listener captures this bind's element and position, so a click acts on the data
            // shown when the row was bound.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    // Stores the tapped position. After filtering, this is the index in the
                    // filtered list, not in the full list.
                    CommonUtils.saveIntPrefData(context,
                            "selectedArtistPosition", currentPosition);

                    dataBundle.putParcelable("data", dataElement);

                    // If an activity is registered for the detail widget, navigation goes there
                    // with the shared bundle. Otherwise the detail fragment is loaded for the
                    // bundle's widgetId and committed into the current activity.
                    if(NorriRexWidgetHandler.isActivityImplAvailableForWidget(
                            NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW)) {

                        NorrirexNavigator
                                .goToNextActivity((FragmentActivity)context, dataBundle, null,
                                        NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
                    } else {

                        Fragment detailFragment = norriRexWidgetHandler.loadWidgetImplementation(
                                dataBundle.getString("widgetId"),
                                NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
                        // No fragment is shown when the handler finds no implementation.
                        if (detailFragment != null) {
                            detailFragment.setArguments(dataBundle);

                            try {
                                // When the context is not a FragmentActivity, the cast throws and
                                // the exception is caught, so the tap then shows nothing.
                                FragmentActivity activity = (FragmentActivity) context;
                                norriRexWidgetHandler.commitFragment(
                                        activity.getSupportFragmentManager(),
                                        detailFragment,
                                        NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
                            } catch (ClassCastException ee) {
                            }

                        }
                    }

                }
            });
        }
    }

    private Bundle prepareBundle(NorriRexWidget widgetDTO){

        Bundle dataBundle = new Bundle();
        if (widgetDTO != null) {
            RequestData reqData = new RequestData();
            reqData.setWidgetTitle(widgetDTO.getTitle());
            reqData.setWidgetId(widgetDTO.getId());
            reqData.setWidgetTypeId(widgetDTO.getWidget_type_id());
            dataBundle.putParcelable("requestData", reqData);

            if ("28".equals(widgetDTO.getWidget_type_id())) {
                String webURL = norriRexWidgetHandler.getWidgetAttributeValue(widgetDTO.getId(),
                        "URL");
                dataBundle.putString("url", webURL);
            }
        }

        return dataBundle;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(mArtistList != null)
            return mArtistList.size();
        else
            return 0;
    }

    @Override
    public Filter getFilter() {
        return artistFilter;
    }

    /**
     * As with any android.widget.Filter, performFiltering runs off the UI thread and
     * publishResults runs on it.
     */
    public static class ArtistFilter extends Filter {
        private final ArtistRecyclerViewAdapter adapter;
        private final List<NorriRexDataElement> originalList;
        private final List<NorriRexDataElement> filteredList;

        private ArtistFilter(ArtistRecyclerViewAdapter adapter, List<NorriRexDataElement> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // filteredList is reused on every call, so FilterResults.values gets a copy of it that
            // the next pass cannot clear while publishResults reads it.
            filteredList.clear();
            final FilterResults filterResults = new FilterResults();
            // An empty query restores every element of the snapshot. Otherwise the query is
            // lower-cased and trimmed and each title is lower-cased but not trimmed, so " Jo "
            // becomes "jo" and matches both "John" and "Major".
            if (charSequence.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (final NorriRexDataElement artist: originalList) {
                    if (artist.getField_title().toLowerCase().contains(filterPattern)) {
                        filteredList.add(artist);
                    }
                }
            }

            filterResults.values = new ArrayList<>(filteredList);
            filterResults.count = filteredList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Copies the results rather than adopting the results list, so filterArtistList stays
            // the same instance across passes.
            adapter.filterArtistList.clear();
            adapter.filterArtistList.addAll((ArrayList<NorriRexDataElement>) filterResults.values);
            // After the first filter pass, mArtistList and getArtistList refer to
            // filterArtistList, which later passes clear and refill in place.
            adapter.mArtistList = adapter.filterArtistList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Styling is applied once when the holder is created; per-item content is set in
     * onBindViewHolder.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        protected TextView summary;
        protected TextView fieldTitle;
        protected ImageView profileImage;
        protected ImageView heartIcon;

        protected RatingBar ratingBar;
        private Context mContext;

        /**
         * Defaults here are replaced in the constructor by the design builder's other-widget style
         * colors.
         */
        private int navBarColor = Color.WHITE;
        private int cellBackgroundColor = Color.BLACK;
        private int cellTxtColor = Color.WHITE;

        public CustomViewHolder(View view, Context context) {
            super(view);
            mView = view;
            this.mContext = context;

            cellBackgroundColor = NorrirexAppDesignBuilder.getInstance(mContext).
                            getOtherWidgetStyle().getCellBackgroundColor();
            cellTxtColor = NorrirexAppDesignBuilder.getInstance(mContext).
                            getOtherWidgetStyle().getCellTxtColor();
            navBarColor = NorrirexAppDesignBuilder.getInstance(mContext).
                            getOtherWidgetStyle().getNavBarColor();

            fieldTitle = (TextView) mView.findViewById(R.id.profileName);
            summary = (TextView) mView.findViewById(R.id.summary);
            fieldTitle.setTextColor(cellTxtColor);
            summary.setTextColor(cellTxtColor);

            profileImage = (ImageView) mView.findViewById(R.id.profileImage);

            heartIcon = (ImageView) mView.findViewById(R.id.artist_heart_icon);

            ratingBar = (RatingBar) mView.findViewById(R.id.ratingbar);
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            // Tints the third layer of the rating bar's star drawable with the nav bar color. This
            // requires the progress drawable to be a LayerDrawable with at least three layers.
            stars.getDrawable(2).setColorFilter(navBarColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public Bitmap getDefaultResizedBitmap() {
        return defaultResizedBitmap;
    }

    public void setDefaultResizedBitmap(Bitmap defaultResizedBitmap) {
        this.defaultResizedBitmap = defaultResizedBitmap;
    }

    public List<NorriRexDataElement> getArtistList() {
        return mArtistList;
    }

    /**
     * Replaces the list that rows are bound from without notifying the RecyclerView and without
     * changing what ArtistFilter searches.
     */
    public void setArtistList(List<NorriRexDataElement> mArtistList) {
        this.mArtistList = mArtistList;
    }

}
