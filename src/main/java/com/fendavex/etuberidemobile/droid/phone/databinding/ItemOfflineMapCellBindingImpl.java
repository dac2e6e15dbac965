/*
 * Concrete binding for item_offline_map_cell with no variables or expressions: it maps the
 * layout's views into slots, passes them to the abstract parent and keeps only a dirty-flag word.
 * Construction runs mapBindings over the view tree using sViewsWithIds, then invalidateAll sets
 * the flag and asks for a rebind. executeBindings simply clears the flag, so hasPendingBindings
 * turns false after the first rebind pass.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public class ItemOfflineMapCellBindingImpl extends ItemOfflineMapCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view ID to its slot in the bindings array; slot 0 is the root, so
        // numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_delete, 1);
        sViewsWithIds.put(R.id.progress_offline_map_re_download, 2);
        sViewsWithIds.put(R.id.frame_offline_map_re_download_delayed, 3);
        sViewsWithIds.put(R.id.button_offline_map_re_download_delayed, 4);
        sViewsWithIds.put(R.id.text_locality, 5);
        sViewsWithIds.put(R.id.text_download_date, 6);
        sViewsWithIds.put(R.id.text_expired, 7);
    }

    public ItemOfflineMapCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root plus the seven IDs registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemOfflineMapCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order; e.g. the delayed
        // re-download button comes from slot 4 and its frame from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the root's plain tag; setRootTag then associates this binding with the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because the layout binds no variables; any nonzero value means
                // work is pending.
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
            // Accepts every variable ID and reports it as set, though nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
