/*
 * Data-binding adapter for the locationItems attribute: each non-null map of location lists gives
 * the RecyclerView a new LocationListAdapter, a vertical LinearLayoutManager and default item
 * animations, while a null map leaves the view's current adapter and layout in place.
 */
package com.norrirex.ui;

import android.databinding.BindingAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrirex.domain.Location;
import com.norrirex.ui.adapter.LocationListAdapter;

import java.util.List;
import java.util.Map;

public class Binders {
    @BindingAdapter(value = "locationItems")
    public static void setLocationItems(RecyclerView view, Map<String, List<Location>> locations) {
        if(locations != null){
            LocationListAdapter adapter = new LocationListAdapter(locations);
            view.setLayoutManager(new LinearLayoutManager(view.getContext()));
            view.setItemAnimator(new DefaultItemAnimator());
            view.setAdapter(adapter);
        }
    }
}
