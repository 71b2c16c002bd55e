/*
 * Shows a Location's name in a list row's TextView; the marker ImageView is exposed to callers but
 * never set here. setModel stores the location and sets a dirty bit under the instance lock. When
 * the framework calls executeBindings, the bits are taken and cleared, and the name is read and
 * written if either bit was set. Instances come from the static inflate and bind methods.
 */
package com.norrirex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.BR;
import com.norrirex.R;
import com.norrirex.domain.Location;

public class ViewLocationItemRowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The marker icon is found by ID into slot 2, while the root at slot 0 and the name at
        // slot 1 are matched by tag.
        sViewsWithIds.put(R.id.location_marker_icon, 2);
    }
    
    @NonNull
    public final ImageView locationMarkerIcon;
    // views
    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView tvLocationName;
    @Nullable
    private Location mModel;
    // runtime
    private long mDirtyFlags = -1;

    public ViewLocationItemRowBinding(DataBindingComponent component, View view) {
        super(component, view, 0);
        Object[] bindings = mapBindings(component, view, 3, sIncludes, sViewsWithIds);
        // The icon's tag is not cleared, unlike the two tag-matched views below.
        this.locationMarkerIcon = (ImageView) bindings[2];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLocationName = (TextView) bindings[1];
        this.tvLocationName.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 drops any pending 0x1, yet the next pass still rewrites the name
            // because the mask covers both bits.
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
            // A non-Location value throws ClassCastException; other variable IDs return false and
            // leave the model untouched.
            setModel((Location) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable Location Model) {
        this.mModel = Model;
        synchronized (this) {
            // Example: with nothing pending the flags go from 0 to 0x1, and after construction
            // from 0x2 to 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public Location getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a setModel during this bind sets
            // a new bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Location model = mModel;
        String modelName = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null location leaves modelName null, so no getName call is made and the text view
            // receives null.
            if (model != null) {
                modelName = model.getName();
            }
            TextViewBindingAdapter.setText(this.tvLocationName, modelName);
        }
    }

    @NonNull
    public static ViewLocationItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLocationItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewLocationItemRowBinding>inflate(inflater, R.layout.view_location_item_row, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewLocationItemRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLocationItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.view_location_item_row, null, false), bindingComponent);
    }

    @NonNull
    public static ViewLocationItemRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLocationItemRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this layout's tag throws, which keeps the fixed slots above pointing at
        // the right views.
        if (!"layout/view_location_item_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewLocationItemRowBinding(bindingComponent, view);
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
