/*
 * Binds one WithdrawRecord and a background resource id to the item_withdraw_records layout. The
 * root gets the background, and three text views get the record's time, amount string and status
 * name. The two inputs use separate dirty bits, so executeBindings refreshes only the views tied
 * to whichever one changed, or all of them after invalidateAll. The record is observed through
 * updateRegistration, while the background is a plain int set only through setBackground or
 * setVariable.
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
import com.daldarix.driver.activerecord.WithdrawRecord;

public class ItemWithdrawRecordsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no includes and no id-only views, mapBindings fills only the four bound slots.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private int mBackground;
    /**
     * Bit 1 is the record, bit 2 the background and bit 4 a full rebind. Reads and writes happen
     * under the lock on this.
     */
    private long mDirtyFlags;
    private WithdrawRecord mRecord;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public ItemWithdrawRecordsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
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
        // Replaces the -1 set above with the full-rebind bit.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is part of both masks used in executeBindings (5 and 6), so every view is
            // refreshed.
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
                // The value is unboxed, so a null argument throws NullPointerException and a
                // non-Integer throws ClassCastException instead of returning false.
                setBackground(((Integer) variable).intValue());
                break;
            case BR.record:
                setRecord((WithdrawRecord) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setRecord(WithdrawRecord Record) {
        // Registers the record under local field id 0 so its whole-object change events reach
        // onChangeRecord.
        updateRegistration(0, Record);
        this.mRecord = Record;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.record);
        super.requestRebind();
    }

    public WithdrawRecord getRecord() {
        return this.mRecord;
    }

    /**
     * Unlike the record, this value is not registered for change events, so the view follows it
     * only through this setter or setVariable.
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
                return onChangeRecord((WithdrawRecord) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeRecord(WithdrawRecord Record, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change marks the record dirty; notifications for single
            // properties are ignored.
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
            // Taking and clearing the flags together under the lock means a setter running
            // afterwards gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int background = 0;
        String recordCtime = null;
        String recordStatusName = null;
        String recordGetAmountString = null;
        WithdrawRecord record = this.mRecord;
        // Mask 5 is bit 1 or bit 4 and mask 6 is bit 2 or bit 4. For example, after setBackground
        // alone the flags are 2, so 5 & 2 is 0 and the text views are left untouched while the
        // root background is set again.
        if ((5 & dirtyFlags) != 0 && record != null) {
            recordCtime = record.ctime;
            recordStatusName = record.status_name;
            recordGetAmountString = record.getAmountString();
        }
        if ((6 & dirtyFlags) != 0) {
            background = this.mBackground;
        }
        if ((6 & dirtyFlags) != 0) {
            // If the background was never set, mBackground is 0, and setBackgroundResource(0)
            // removes the root's background.
            this.mboundView0.setBackgroundResource(background);
        }
        if ((5 & dirtyFlags) != 0) {
            // A null record leaves these locals null, so each text view is handed null.
            TextViewBindingAdapter.setText(this.mboundView1, recordCtime);
            TextViewBindingAdapter.setText(this.mboundView2, recordGetAmountString);
            TextViewBindingAdapter.setText(this.mboundView3, recordStatusName);
        }
    }

    public static ItemWithdrawRecordsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWithdrawRecordsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_withdraw_records, root, attachToRoot, bindingComponent);
    }

    public static ItemWithdrawRecordsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWithdrawRecordsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_withdraw_records, null, false), bindingComponent);
    }

    public static ItemWithdrawRecordsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWithdrawRecordsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view, including one with
        // no tag, throws.
        if ("layout/item_withdraw_records_0".equals(view.getTag())) {
            return new ItemWithdrawRecordsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
