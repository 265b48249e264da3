/*
 * Shows one BonusPenalty in a row layout by copying its remark, create_time and amount into three
 * TextViews. The constructor finds the root and the three text views by their tags and marks every
 * binding dirty, so the first binding pass fills the row. setBonusPenalty sets dirty bit 1 and
 * asks for a rebind. executeBindings takes the dirty mask and clears it under the lock, then
 * writes the texts. The static inflate and bind helpers either inflate item_reward_and_punishment
 * or wrap a view that already carries that layout's root tag.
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
import com.daldarix.driver.activerecord.BonusPenalty;

/**
 * Binds a reward or punishment row to one BonusPenalty; bit 1 = bonusPenalty, bit 2 = full rebind.
 */
public class ItemRewardAndPunishmentBinding extends ViewDataBinding {
    /**
     * Null means the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null means no view is fetched by id, so mapBindings returns only the tagged views.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private BonusPenalty mBonusPenalty;
    /**
     * Read and written only inside synchronized (this), because setters and the binding pass can
     * run on different threads.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public ItemRewardAndPunishmentBinding(DataBindingComponent bindingComponent, View root) {
        // BonusPenalty is a plain object, not observable, so no observer slot is reserved.
        super(bindingComponent, root, 0);
        // Starting with every bit set makes hasPendingBindings true even before invalidateAll
        // runs.
        this.mDirtyFlags = -1;
        // Four slots: the root and three text views, all found by tag.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // mapBindings has already used the tags to find the views, so they are cleared here.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Without this, a row whose setter is never called would keep the layout's own texts and
        // never be bound.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: bit 2 alone passes the mask-3 test in executeBindings,
            // so any pending bit 1 is still covered.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero mask means at least one binding pass is still owed.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false for any id other than BR.bonusPenalty, so a generic caller can tell the
     * variable does not belong to this layout. A value that is not a BonusPenalty fails the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.bonusPenalty:
                setBonusPenalty((BonusPenalty) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Not observed: later changes to the same object show only after this setter is called again.
     */
    public void setBonusPenalty(BonusPenalty BonusPenalty) {
        // The field is written outside the lock; only the dirty mask is guarded.
        this.mBonusPenalty = BonusPenalty;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.bonusPenalty);
        // Schedules executeBindings for a later frame rather than running it now, so several
        // setter calls can share one pass.
        super.requestRebind();
    }

    public BonusPenalty getBonusPenalty() {
        return this.mBonusPenalty;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so nothing ever asks for a rebind from here.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock means a setter that runs during the pass sets a fresh bit
            // and gets a pass of its own, so its change is not lost.
            this.mDirtyFlags = 0;
        }
        String bonusPenaltyRemark = null;
        String bonusPenaltyCreateTime = null;
        double bonusPenaltyAmount = 0.0d;
        String doubleToStringBonusPenaltyAmount = null;
        BonusPenalty bonusPenalty = this.mBonusPenalty;
        // With no entry the texts are cleared and the amount shows "0.0".
        if ((dirtyFlags & 3) != 0) {
            if (bonusPenalty != null) {
                bonusPenaltyRemark = bonusPenalty.remark;
                bonusPenaltyCreateTime = bonusPenalty.create_time;
                bonusPenaltyAmount = bonusPenalty.amount;
            }
            // Double.toString always gives at least one decimal, so 12.5 shows "12.5" and 100
            // shows "100.0". Values of ten million or more appear in E notation, such as "1.0E7".
            doubleToStringBonusPenaltyAmount = Double.toString(bonusPenaltyAmount);
        }
        // Mask 3 is true for bit 1 or bit 2, so both a setter call and a full invalidate rewrite
        // all three texts.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, bonusPenaltyRemark);
            TextViewBindingAdapter.setText(this.mboundView2, bonusPenaltyCreateTime);
            TextViewBindingAdapter.setText(this.mboundView3, doubleToStringBonusPenaltyAmount);
        }
    }

    public static ItemRewardAndPunishmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRewardAndPunishmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_reward_and_punishment, root, attachToRoot, bindingComponent);
    }

    public static ItemRewardAndPunishmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRewardAndPunishmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return bind(inflater.inflate(R.layout.item_reward_and_punishment, null, false), bindingComponent);
    }

    public static ItemRewardAndPunishmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRewardAndPunishmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, null included, makes equals false and ends in the exception below.
        if ("layout/item_reward_and_punishment_0".equals(view.getTag())) {
            return new ItemRewardAndPunishmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
