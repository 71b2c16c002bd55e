/*
 * Flattens a map of named location groups into one RecyclerView list of header rows and location
 * rows. Each row is a Pair of its model and a view-type code, and that code decides which holder
 * is created and how the row is bound. generateDataMap puts the "My Locations" header and its
 * entries first, then each other group in the map's key order. The other groups drop any location
 * that lacks a latitude or longitude. addMyLocation and deleteMyLocation change the map in place,
 * then rebuild the rows and notify the view.
 */
package com.norrirex.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.norrirex.databinding.ViewLocationHeaderItemRowBinding;
import com.norrirex.databinding.ViewLocationItemRowBinding;
import com.norrirex.domain.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

  public static final String OTHER = "Other";
  public static final String MY_LOCATIONS = "My Locations";
  /**
   * View-type codes, also stored as the second half of each row pair.
   */
  private static final int LOCATION = 1000;
  private static final int HEADER = 1001;

  /**
   * Headers hold a String group name and rows hold a Location; getItemViewType and
   * onBindViewHolder both read this list.
   */
  private List<Pair<?, Integer>> locations;
  /**
   * The same map object the caller passed in, so adding or deleting here also changes the caller's
   * map.
   */
  private Map<String, List<Location>> locationMap;
  private OnItemClickListener listener;

  /**
   * The rows are built at once, so the map must not be null.
   */
  public LocationListAdapter(final Map<String, List<Location>> locationMap) {
    this.locationMap = locationMap;
    generateDataMap();
  }

  /**
   * Rebuilds the rows but does not notify the view; the caller must call notifyDataSetChanged.
   */
  public void setLocationMap(final Map<String, List<Location>> locationMap) {
    this.locationMap = locationMap;
    generateDataMap();
  }

  public void addMyLocation(final Location location) {
    // The "My Locations" list is created on the first add.
    if (locationMap.get(MY_LOCATIONS) == null) {
      final List<Location> locations = new ArrayList<>();
      locations.add(location);
      locationMap.put(MY_LOCATIONS, locations);
    } else {
      locationMap.get(MY_LOCATIONS).add(location);
    }
    generateDataMap();
    notifyDataSetChanged();
  }

  public void deleteMyLocation(final Location location) {
    if (locationMap.get(MY_LOCATIONS) != null) {
      // Removal relies on Location equality; removing an absent location leaves the list
      // unchanged.
      locationMap.get(MY_LOCATIONS).remove(location);
    }
    generateDataMap();
    notifyDataSetChanged();
  }

  public OnItemClickListener getListener() {
    return listener;
  }

  public void setListener(final OnItemClickListener listener) {
    this.listener = listener;
  }

  private void generateDataMap() {
    locations = new ArrayList<>();
    for (final String key : locationMap.keySet()) {
      // Keys matching "My Locations" in any case are skipped here, because that group is added
      // separately below.
      if (key.equalsIgnoreCase(MY_LOCATIONS)) {
        continue;
      }
      locations.add(new Pair<>(key, HEADER));
      for (final Location location : locationMap.get(key)) {
        // Locations missing either coordinate are dropped, but the group's header is still added
        // even if every location is dropped.
        if (!TextUtils.isEmpty(location.getLat()) && !TextUtils.isEmpty(location.getLon())) {
          locations.add(new Pair<>(location, LOCATION));
        }
      }
    }
    // "My Locations" entries go first, under their own header
    int index = 0;
    final List<Location> myLocations = locationMap.get(MY_LOCATIONS);
    if (myLocations != null) {
      for (final Location location : myLocations) {
        // Inserting at a rising index keeps the saved order. For example, {A:[a1], My:[m1,m2]}
        // becomes [m1, m2, A, a1], and the header below then makes it [My, m1, m2, A, a1].
        locations.add(index, new Pair<>(location, LOCATION));
        index++;
      }
    }
    // The header is added even when there are no saved locations.
    locations.add(0, new Pair<>(MY_LOCATIONS, HEADER));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    // HEADER inflates the header layout; any other view type inflates a location row.
    if (viewType == HEADER) {
      final ViewLocationHeaderItemRowBinding binding = ViewLocationHeaderItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new CustomHeaderViewHolder(binding);
    } else {
      final ViewLocationItemRowBinding binding = ViewLocationItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new CustomViewHolder(binding);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    // The cast works because the holder was created from this same position's view type.
    if (locations.get(position).second == HEADER) {
      ((CustomHeaderViewHolder) holder).bind((String) locations.get(position).first);
    } else {
      ((CustomViewHolder) holder).bind((Location) locations.get(position).first, listener);
    }
  }

  @Override
  public int getItemViewType(final int position) {
    return locations.get(position).second;
  }

  @Override
  public int getItemCount() {
    return locations.size();
  }

  @Override
  public Filter getFilter() {
    // Returns null.
    return null;
  }

  /**
   * Receives the Location of a tapped row; header rows have no click handling.
   */
  public interface OnItemClickListener {

    void onItemClick(final Location location);
  }

  class CustomHeaderViewHolder extends RecyclerView.ViewHolder {

    private final ViewLocationHeaderItemRowBinding binding;

    public CustomHeaderViewHolder(final ViewLocationHeaderItemRowBinding binding) {
      super(binding.getRoot());

      this.binding = binding;
    }

    public void bind(final String model) {
      binding.setModel(model);

      // Applies the binding at once, so a recycled header does not briefly show its old text.
      binding.executePendingBindings();
    }
  }

  class CustomViewHolder extends RecyclerView.ViewHolder {

    private final ViewLocationItemRowBinding binding;

    public CustomViewHolder(final ViewLocationItemRowBinding binding) {
      super(binding.getRoot());

      this.binding = binding;
    }

    public void bind(final Location item, final OnItemClickListener listener) {
      binding.setModel(item);

      // The click handler is replaced on each bind because holders are recycled; with no listener,
      // taps are ignored.
      binding.getRoot().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });

      // Applies the new model at once, before the row is drawn.
      binding.executePendingBindings();
    }
  }
}
