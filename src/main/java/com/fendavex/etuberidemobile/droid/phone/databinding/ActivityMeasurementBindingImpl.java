/*
 * Implements the activity_measurement binding by walking the inflated tree once. It fills the
 * parent's content and toolbar fields and binds a nested TextNotifyBinding when that view is
 * present. No variables or observable fields are bound, so the only state is a dirty-flag word.
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, each while
 * holding the lock on this.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.preference.R;

public class ActivityMeasurementBindingImpl extends ActivityMeasurementBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The two views found by id land at slots 2 and 3 of the bindings array. Slot 0 holds the
        // root and slot 1 the nested layout's view.
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(com.fendavex.etuberidemobile.droid.phone.R.id.ride_log_toolbar, 3);
    }
    // views
    @Nullable
    private final TextNotifyBinding mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView01;

    public ActivityMeasurementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the tree under root into an array of 4 slots, placing views by the id
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityMeasurementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (com.fendavex.etuberidemobile.droid.phone.views.RideLogToolbar) bindings[3]
            );
        // Slot 1 may be empty, in which case no nested binding is created and the field stays
        // null.
        this.mboundView0 = bindings[1] != null ? TextNotifyBinding.bind((android.view.View) bindings[1]) : null;
        this.mboundView01 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView01.setTag(null);
        // Stores this binding on the root view, then invalidateAll schedules the first binding
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts with every bit set; this replaces it with bit 0 alone, so
                // hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // This layout declares no variables, so neither argument is read and true is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes a local field count of 0, so no observed field exists whose
        // change could call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to the views; a pass only clears the flags, e.g. 0x1 left by
            // invalidateAll becomes 0.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
