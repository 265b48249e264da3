/*
 * Binds a Wallet to the main screen and exposes the layout's other views as public fields. Only
 * one view is driven by data: availableDepositValue shows wallet.getDepositString(). The rest are
 * located through the static id-to-slot table, so code outside can attach behaviour to them.
 * setWallet or a BR._all change from the registered wallet sets bit 0x1, invalidateAll sets 0x2,
 * and executeBindings refreshes the deposit text when either bit is set. The static inflate and
 * bind helpers create the binding from the activity_main layout after checking the root view's
 * tag.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;

public class ActivityMainBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, so mapBindings can place views 2 to 13
     * by id; slots 0 and 1 are found through binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.user_income_info, 2);
        sViewsWithIds.put(R.id.icon_user, 3);
        sViewsWithIds.put(R.id.text_user_center, 4);
        sViewsWithIds.put(R.id.icon_main_header, 5);
        sViewsWithIds.put(R.id.available_deposit_label, 6);
        sViewsWithIds.put(R.id.recharge_box, 7);
        sViewsWithIds.put(R.id.icon_money, 8);
        sViewsWithIds.put(R.id.recharge_label, 9);
        sViewsWithIds.put(R.id.recharge_tips, 10);
        sViewsWithIds.put(R.id.icon_next, 11);
        sViewsWithIds.put(R.id.button_work_start, 12);
        sViewsWithIds.put(R.id.button_work_off, 13);
    }
    // views
    public final android.widget.TextView availableDepositLabel;
    public final android.widget.TextView availableDepositValue;
    public final android.widget.Button buttonWorkOff;
    public final android.widget.Button buttonWorkStart;
    public final android.widget.ImageView iconMainHeader;
    public final android.widget.ImageView iconMoney;
    public final android.widget.ImageView iconNext;
    public final android.widget.ImageView iconUser;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.RelativeLayout rechargeBox;
    public final android.widget.TextView rechargeLabel;
    public final android.widget.TextView rechargeTips;
    public final android.widget.TextView textUserCenter;
    public final android.widget.RelativeLayout userIncomeInfo;
    // variables
    private com.daldarix.driver.activerecord.Wallet mWallet;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 14 slots: the root, the deposit value text, and the twelve views listed in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        // Views found by id keep their tags; only slots 0 and 1, which were found by tag, get
        // setTag(null).
        this.availableDepositLabel = (android.widget.TextView) bindings[6];
        this.availableDepositValue = (android.widget.TextView) bindings[1];
        this.availableDepositValue.setTag(null);
        this.buttonWorkOff = (android.widget.Button) bindings[13];
        this.buttonWorkStart = (android.widget.Button) bindings[12];
        this.iconMainHeader = (android.widget.ImageView) bindings[5];
        this.iconMoney = (android.widget.ImageView) bindings[8];
        this.iconNext = (android.widget.ImageView) bindings[11];
        this.iconUser = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rechargeBox = (android.widget.RelativeLayout) bindings[7];
        this.rechargeLabel = (android.widget.TextView) bindings[9];
        this.rechargeTips = (android.widget.TextView) bindings[10];
        this.textUserCenter = (android.widget.TextView) bindings[4];
        this.userIncomeInfo = (android.widget.RelativeLayout) bindings[2];
        setRootTag(root);
        // Schedules the first bind, so the deposit text is filled (with null until a wallet is
        // set).
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2, which passes the 0x3 tests in executeBindings and refreshes the deposit
            // text.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True whenever any dirty bit is still set, i.e. a rebind is pending.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.wallet is accepted; any other id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.wallet:
                setWallet((com.daldarix.driver.activerecord.Wallet) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setWallet(com.daldarix.driver.activerecord.Wallet Wallet) {
        // Moves the change listener to the new wallet under local field id 0, the id onFieldChange
        // switches on.
        updateRegistration(0, Wallet);
        this.mWallet = Wallet;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.wallet);
        super.requestRebind();
    }
    public com.daldarix.driver.activerecord.Wallet getWallet() {
        return mWallet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWallet((com.daldarix.driver.activerecord.Wallet) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWallet(com.daldarix.driver.activerecord.Wallet Wallet, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change marks the wallet dirty; individual property ids return
            // false.
            case BR._all:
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
        // Takes and clears the bits under the lock, so changes arriving during the pass set fresh
        // bits and schedule another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String walletGetDepositString = null;
        // Reads mWallet once, so the null check and the getter call use the same object.
        com.daldarix.driver.activerecord.Wallet wallet = mWallet;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null wallet leaves the text null rather than failing.
            if (wallet != null) {
                // read wallet.getDepositString()
                walletGetDepositString = wallet.getDepositString();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.availableDepositValue, walletGetDepositString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): wallet
        flag 1 (0x2L): null
    flag mapping end*/
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityMainBinding>inflate(inflater, com.daldarix.driver.R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and not attached, then checks the tag in bind.
        return bind(inflater.inflate(com.daldarix.driver.R.layout.activity_main, null, false), bindingComponent);
    }
    public static ActivityMainBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of activity_main carries this tag; any other view throws before a binding
        // is built.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
