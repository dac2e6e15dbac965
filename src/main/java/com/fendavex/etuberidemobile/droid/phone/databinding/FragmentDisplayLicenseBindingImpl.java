/*
 * Keeps a TextView in step with the license LiveData of a DisplayLicenseViewModel through data
 * binding. setVm and invalidateAll set bits in mDirtyFlags and request a rebind, and a change
 * posted by the observed LiveData reaches onFieldChange and sets bit 0x1. executeBindings later
 * takes and clears the flags, reads vm.getLicense(), moves the observer registration to that
 * LiveData and copies its current value into the license view. Flag reads and writes all happen
 * inside synchronized(this), but the view update in executeBindings runs outside the lock.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendavex.etuberidemobile.droid.phone.R;

public class FragmentDisplayLicenseBindingImpl extends FragmentDisplayLicenseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The scroll body has no binding expression, so it is found by id and stored at
        // bindings[2]. mapBindings is asked for 3 slots to cover indices 0 to 2.
        sViewsWithIds.put(R.id.body, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentDisplayLicenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDisplayLicenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, matching the single LiveData slot 0 used by
        // updateLiveDataRegistration.
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.license.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x4 alone is enough because executeBindings
                // tests all three bits together with the mask 0x7.
                mDirtyFlags = 0x4L;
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
        // 1 is the binding id of the "vm" variable
        if (1 == variableId) {
            setVm((com.fendavex.etuberidemobile.droid.phone.presentations.menu.DisplayLicenseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.fendavex.etuberidemobile.droid.phone.presentations.menu.DisplayLicenseViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 makes the next pass call getLicense on the new object and re-point the
            // observer.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmLicense((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmLicense(androidx.lifecycle.LiveData<java.lang.String> VmLicense, int fieldId) {
        // Only fieldId 0 counts as a change; any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing inside the lock means a flag set after this point starts a new
            // pass rather than being lost.
            mDirtyFlags = 0;
        }
        java.lang.String vmLicenseGetValue = null;
        com.fendavex.etuberidemobile.droid.phone.presentations.menu.DisplayLicenseViewModel vm = mVm;
        androidx.lifecycle.LiveData<java.lang.String> vmLicense = null;

        // Each of the three bits leads to the same work, so dirtyFlags 0x1 from a LiveData change
        // still re-reads vm.license before taking its value.
        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.license
                    vmLicense = vm.getLicense();
                }
                // This runs even with a null vmLicense, so clearing vm also drops the previous
                // registration.
                updateLiveDataRegistration(0, vmLicense);


                if (vmLicense != null) {
                    // read vm.license.getValue()
                    vmLicenseGetValue = vmLicense.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null vm, a null LiveData or a null value all reach the adapter as null text.
            TextViewBindingAdapter.setText(this.license, vmLicenseGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.license
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
