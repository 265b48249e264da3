/*
 * Keeps one row layout's two text views in step with a Location object. Setting the location, or a
 * whole-object change reported through observable slot 0, sets dirty bit 1 and requests a rebind,
 * and executeBindings then copies the name and desc fields into the texts. The dirty flags field
 * is the state shared between setters and the bind pass, and it is read and written only under the
 * instance lock. Instances come from the static inflate and bind factories, which check the root
 * tag before constructing.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Location;

/**
 * Binds a location row to one Location, its name above its description; bit 1 = location, bit 2 =
 * full rebind.
 */
public class ItemLocationSelectBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;
    private Location mLocation;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;

    public ItemLocationSelectBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, index 0, reserved for the location; it is the slot used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 1);
        // All bits are set until invalidateAll, at the end of this constructor, narrows the flags
        // to the full-rebind bit.
        this.mDirtyFlags = -1;
        // Three slots: the root and the two text views, all found by tag.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 2 falls inside the mask 3 used by executeBindings, so
            // both texts are rewritten on the next pass even if bit 1 was pending.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.location:
                setLocation((Location) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setLocation(Location Location) {
        // Moves the slot-0 listener from the previous location to this one, so later change
        // notifications from the new object reach onFieldChange.
        updateRegistration(0, Location);
        this.mLocation = Location;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies listeners of this binding itself; requestRebind then schedules executeBindings
        // rather than running it now.
        notifyPropertyChanged(BR.location);
        super.requestRebind();
    }

    public Location getLocation() {
        return this.mLocation;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLocation((Location) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLocation(Location Location, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the row dirty; a notification for a
            // single property returns false and binds nothing.
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the flags in one locked step, so a setter running during this pass sets
        // fresh bits that lead to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String locationName = null;
        String locationDesc = null;
        Location location = this.mLocation;
        // An empty Location (the adapter binds one when it has no list) clears both texts.
        if ((dirtyFlags & 3) != 0 && location != null) {
            locationName = location.name;
            locationDesc = location.desc;
        }
        // Mask 3 joins bit 1 and the full-rebind bit 2; for example, flags 2 after invalidateAll
        // give 2 & 3 = 2, so the texts are written even if no location was ever set, and then they
        // become null.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, locationName);
            TextViewBindingAdapter.setText(this.mboundView2, locationDesc);
        }
    }

    public static ItemLocationSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemLocationSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_location_select, root, attachToRoot, bindingComponent);
    }

    public static ItemLocationSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemLocationSelectBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_location_select, null, false), bindingComponent);
    }

    public static ItemLocationSelectBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemLocationSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view makes bind throw.
        if ("layout/item_location_select_0".equals(view.getTag())) {
            return new ItemLocationSelectBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
