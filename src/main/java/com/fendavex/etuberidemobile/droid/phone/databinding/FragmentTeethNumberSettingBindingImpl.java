/*
 * Concrete binding for fragment_teeth_number_setting. A static table assigns each named child a
 * slot in the array that mapBindings fills from the view tree, and the constructor reads those
 * slots back into the parent's fields. The layout has no variables or observed fields, so the
 * rebind cycle is a single dirty flag: invalidateAll sets it and executeBindings clears it without
 * updating any view.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.etuberidemobile.droid.phone.R;

public class FragmentTeethNumberSettingBindingImpl extends FragmentTeethNumberSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers run from 1 to 15 in the order listed here; slot 0 is kept for the root.
        sViewsWithIds.put(R.id.guide_description, 1);
        sViewsWithIds.put(R.id.text_description, 2);
        sViewsWithIds.put(R.id.guide_picker, 3);
        sViewsWithIds.put(R.id.text_front_chain, 4);
        sViewsWithIds.put(R.id.button_front_chain, 5);
        sViewsWithIds.put(R.id.ic_enable_chain_ring, 6);
        sViewsWithIds.put(R.id.text_sprocket, 7);
        sViewsWithIds.put(R.id.button_sprocket, 8);
        sViewsWithIds.put(R.id.ic_enable_sprocket, 9);
        sViewsWithIds.put(R.id.button_save, 10);
        sViewsWithIds.put(R.id.button_cancel, 11);
        sViewsWithIds.put(R.id.text_start_guide, 12);
        sViewsWithIds.put(R.id.text_end_guide, 13);
        sViewsWithIds.put(R.id.start_guideline, 14);
        sViewsWithIds.put(R.id.end_guideline, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTeethNumberSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size: fifteen id slots plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentTeethNumberSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These indexes must match the table and the parent's argument order. For example,
        // buttonCancel comes first in the parent's parameters and R.id.button_cancel maps to slot
        // 11, so bindings[11] is passed first. Changing one side without the other puts a view in
        // the wrong field, or fails the cast if the types differ.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            );
        // Slot 0 is the root view, which must be a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind straight away.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True whenever invalidateAll has run since the last executeBindings, as those are the
        // only two places that write the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; none of the fifteen views is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
