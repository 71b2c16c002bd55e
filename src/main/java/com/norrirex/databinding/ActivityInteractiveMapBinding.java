/*
 * Binds a map of location lists to the interactive-map activity layout and pushes it into the
 * RecyclerView. The constructor finds the views once. setModel stores the map and sets a dirty
 * bit. The binding framework later runs executeBindings, which takes and clears the bits under the
 * instance lock and hands the map to the list binder. Instances come from the static inflate and
 * bind methods.
 */
package com.norrirex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.BR;
import com.norrirex.R;
import com.norrirex.domain.Location;
import com.norrirex.ui.Binders;
import com.google.android.gms.maps.MapView;

import java.util.List;
import java.util.Map;

public class ActivityInteractiveMapBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the array that mapBindings fills, so the toolbar, map and button
     * land at slots 2, 3 and 4; slot 0 holds the root and slot 1 the list.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.map, 3);
        sViewsWithIds.put(R.id.fab, 4);
    }
    
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final RecyclerView listLocations;
    @NonNull
    public final MapView map;
    // views
    private final CoordinatorLayout mboundView0;
    @NonNull
    public final Toolbar toolbar;
    @Nullable
    private Map<String, List<Location>> mModel;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityInteractiveMapBinding(DataBindingComponent component, View view) {
        super(component, view, 0);
        Object[] bindings = mapBindings(component, view, 5, sIncludes, sViewsWithIds);
        this.fab = (FloatingActionButton) bindings[4];
        this.listLocations = (RecyclerView) bindings[1];
        // Only the root and list have their tags cleared after matching; the three views found by
        // ID are left as they are.
        this.listLocations.setTag(null);
        this.map = (MapView) bindings[3];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped, but 0x2 alone still passes the
            // 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.model == variableId) {
            // The cast only checks for a Map, so a non-null value of another type throws
            // ClassCastException; unknown IDs return false and leave the model alone.
            setModel((Map<String, List<Location>>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable Map<String, List<Location>> Model) {
        this.mModel = Model;
        synchronized (this) {
            // Example: right after construction the flags are 0x2 and this makes them 0x3; with
            // nothing pending they go from 0 to 0x1, and both pass the 0x3 mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public Map<String, List<Location>> getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setModel during the bind sets a fresh
            // bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field model
        Map<String, List<Location>> Model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {
            // The model is read once into a local and may be null; it is handed to the binder
            // unchanged.
            Binders.setLocationItems(this.listLocations, Model);
        }
    }

    @NonNull
    public static ActivityInteractiveMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInteractiveMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityInteractiveMapBinding>inflate(inflater, R.layout.activity_interactive_map, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityInteractiveMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInteractiveMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_interactive_map, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityInteractiveMapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInteractiveMapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout tag, including an untagged one, makes bind throw.
        if (!"layout/activity_interactive_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityInteractiveMapBinding(bindingComponent, view);
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
