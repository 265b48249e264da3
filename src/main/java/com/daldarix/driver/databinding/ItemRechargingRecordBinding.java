/*
 * Keeps a recharge row in step with two inputs. The first is an observable RechargingRecord in
 * slot 0, whose ctime, amount string and status_name fill three text views. The second is a plain
 * int background resource id applied to the root layout. Setters and the slot-0 change callback OR
 * their dirty bit into the flags and request a rebind. executeBindings then snapshots and clears
 * the flags under the lock and uses masks 5 and 6, so each input rewrites only its own views. The
 * static inflate and bind factories check the root tag before constructing a binding.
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
import com.daldarix.driver.activerecord.RechargingRecord;

/**
 * Binds a recharge record row; bit 1 = rechargingRecord, bit 2 = background, bit 4 = full rebind.
 */
public class ItemRechargingRecordBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private int mBackground;
    private long mDirtyFlags;
    private RechargingRecord mRechargingRecord;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public ItemRechargingRecordBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, for the record; the background is a plain int and takes no slot.
        super(bindingComponent, root, 1);
        // All bits are set until invalidateAll, at the end of this constructor, narrows them to
        // bit 4.
        this.mDirtyFlags = -1;
        // Four slots: the root and the three text views, each found by its binding tag, since no
        // view ids are mapped.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-rebind bit; it meets both masks 5 and 6.
            this.mDirtyFlags = 4;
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
            case BR.background:
                // Unboxes the argument, so a null value throws NullPointerException here and a
                // non-Integer value throws ClassCastException.
                setBackground(((Integer) variable).intValue());
                break;
            case BR.rechargingRecord:
                setRechargingRecord((RechargingRecord) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setRechargingRecord(RechargingRecord RechargingRecord) {
        // Moves the slot-0 listener to the new record, so its later whole-object notifications
        // reach onFieldChange.
        updateRegistration(0, RechargingRecord);
        this.mRechargingRecord = RechargingRecord;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies this binding's own listeners before scheduling the rebind; nothing reaches the
        // views until executeBindings runs.
        notifyPropertyChanged(BR.rechargingRecord);
        super.requestRebind();
    }

    public RechargingRecord getRechargingRecord() {
        return this.mRechargingRecord;
    }

    /**
     * The background is a colour resource id; it is not observed, so only calls to this setter
     * rebind it.
     */
    public void setBackground(int Background) {
        this.mBackground = Background;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.background);
        super.requestRebind();
    }

    public int getBackground() {
        return this.mBackground;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeRechargingRecord((RechargingRecord) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeRechargingRecord(RechargingRecord RechargingRecord, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks the texts dirty; a single-property notification returns false and
            // sets no flag.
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
        synchronized (this) {
            // Reads and clears the flags together under the lock, so bits set by a setter during
            // this pass trigger a later pass rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // These stay 0 and null when the record is null, so under mask 5 the texts are cleared
        // instead of keeping values from an earlier row.
        int background = 0;
        String rechargingRecordCtime = null;
        String rechargingRecordStatusName = null;
        String rechargingRecordGetAmountString = null;
        RechargingRecord rechargingRecord = this.mRechargingRecord;
        // Mask 5 is the record bit with the full-rebind bit, so a background-only change leaves
        // the texts untouched.
        if ((5 & dirtyFlags) != 0 && rechargingRecord != null) {
            rechargingRecordCtime = rechargingRecord.ctime;
            rechargingRecordStatusName = rechargingRecord.status_name;
            rechargingRecordGetAmountString = rechargingRecord.getAmountString();
        }
        // Mask 6 is the background bit plus the full-rebind bit; for example, after setBackground
        // alone the flags are 2, so 2 & 6 = 2 and 2 & 5 = 0, and only the root background is
        // reset.
        if ((6 & dirtyFlags) != 0) {
            background = this.mBackground;
        }
        if ((6 & dirtyFlags) != 0) {
            // After invalidateAll with no setBackground call this passes the field's default 0,
            // which removes the root's background.
            this.mboundView0.setBackgroundResource(background);
        }
        if ((5 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, rechargingRecordCtime);
            // The amount view shows getAmountString() rather than a raw field, so the record
            // decides how the amount reads.
            TextViewBindingAdapter.setText(this.mboundView2, rechargingRecordGetAmountString);
            TextViewBindingAdapter.setText(this.mboundView3, rechargingRecordStatusName);
        }
    }

    public static ItemRechargingRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRechargingRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_recharging_record, root, attachToRoot, bindingComponent);
    }

    public static ItemRechargingRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRechargingRecordBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then validates and binds the root through
        // bind.
        return bind(inflater.inflate(R.layout.item_recharging_record, null, false), bindingComponent);
    }

    public static ItemRechargingRecordBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRechargingRecordBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view makes bind throw.
        if ("layout/item_recharging_record_0".equals(view.getTag())) {
            return new ItemRechargingRecordBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
