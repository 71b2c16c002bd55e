/*
 * Shows a single string as the text of a header row. setModel stores the string and marks it
 * dirty. The framework then calls executeBindings, which takes the dirty bits under the instance
 * lock, clears them and writes the text if either bit was set.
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
import android.widget.TextView;

import com.norrirex.BR;
import com.norrirex.R;

public class ViewLocationHeaderItemRowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because neither view is looked up by ID; both are matched through binding tags in the
     * layout.
     */
    private static final SparseIntArray sViewsWithIds = null;
    
    @NonNull
    public final TextView tvLocationTypeName;
    // views
    private final ConstraintLayout mboundView0;
    @Nullable
    private String mModel;
    // runtime
    private long mDirtyFlags = -1;

    public ViewLocationHeaderItemRowBinding(DataBindingComponent component, View view) {
        super(component, view, 0);
        // Two slots: 0 for the root layout and 1 for the text view, and both tags are cleared once
        // matched.
        Object[] bindings = mapBindings(component, view, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLocationTypeName = (TextView) bindings[1];
        this.tvLocationTypeName.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 instead of ORing it, which still forces the text to be rewritten on the
            // next pass.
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
            // A value that is not a String throws ClassCastException; null passes the cast and is
            // stored as the model.
            setModel((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable String Model) {
        this.mModel = Model;
        synchronized (this) {
            // Example: a model set before the first bind leaves the flags at 0x3, and a later one
            // turns 0 into 0x1; either result passes the 0x3 mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Nullable
    public String getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock lets a setModel arriving during this
            // bind set a new bit and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field model
        String Model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {
            // The string, null included, goes straight to the text adapter.
            TextViewBindingAdapter.setText(this.tvLocationTypeName, Model);
        }
    }

    @NonNull
    public static ViewLocationHeaderItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLocationHeaderItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewLocationHeaderItemRowBinding>inflate(inflater, R.layout.view_location_header_item_row, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewLocationHeaderItemRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLocationHeaderItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then passes the result through the tag check in bind.
        return bind(inflater.inflate(R.layout.view_location_header_item_row, null, false), bindingComponent);
    }

    @NonNull
    public static ViewLocationHeaderItemRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLocationHeaderItemRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not this layout's tag by throwing, so the slots above
        // match the expected views.
        if (!"layout/view_location_header_item_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewLocationHeaderItemRowBinding(bindingComponent, view);
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
