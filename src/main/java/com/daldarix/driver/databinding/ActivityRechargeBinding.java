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

/**
 * Binding for the recharge screen: the wallet's deposit in a text view, and the amount to recharge
 * two-way bound to an edit text; the button, the progress bar and the history list are exposed by
 * id.
 */
public class ActivityRechargeBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the view ids to binding slots 3 to 8; slots 0 to 2 are the root, the deposit and the
     * amount input, which are tag-bound.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.label_deposit, 3);
        sViewsWithIds.put(R.id.button_recharge, 4);
        sViewsWithIds.put(R.id.label_recharging_records, 5);
        sViewsWithIds.put(R.id.list_progress_bar, 6);
        sViewsWithIds.put(R.id.swipe_refresh_recharging_records, 7);
        sViewsWithIds.put(R.id.list_view_recharging_records, 8);
    }
    // views
    public final android.widget.Button buttonRecharge;
    public final android.widget.EditText inputRechargeAmount;
    public final android.widget.TextView labelDeposit;
    public final android.widget.TextView labelRechargingRecords;
    public final android.widget.ProgressBar listProgressBar;
    public final android.widget.ListView listViewRechargingRecords;
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshRechargingRecords;
    public final android.widget.TextView textDeposit;
    // variables
    private java.lang.String mAmount;
    private com.daldarix.driver.activerecord.Wallet mWallet;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener inputRechargeAmountandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of amount
            //         is setAmount((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(inputRechargeAmount);
            setAmount(((java.lang.String) (callbackArg_0)));
        }
    };

    public ActivityRechargeBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed objects: the wallet in slot 0.
        super(bindingComponent, root, 1);
        // Nine slots: the root, two bound views and six id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buttonRecharge = (android.widget.Button) bindings[4];
        this.inputRechargeAmount = (android.widget.EditText) bindings[2];
        // The layout's binding tags are cleared once the views are found.
        this.inputRechargeAmount.setTag(null);
        this.labelDeposit = (android.widget.TextView) bindings[3];
        this.labelRechargingRecords = (android.widget.TextView) bindings[5];
        this.listProgressBar = (android.widget.ProgressBar) bindings[6];
        this.listViewRechargingRecords = (android.widget.ListView) bindings[8];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.swipeRefreshRechargingRecords = (android.support.v4.widget.SwipeRefreshLayout) bindings[7];
        this.textDeposit = (android.widget.TextView) bindings[1];
        this.textDeposit.setTag(null);
        // Stores this binding on the root so it can be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both masks 0x5 and 0x6 and also installs the text watcher.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any dirty bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is the amount and 13 the wallet; any other id is rejected.
            case BR.amount:
                setAmount((java.lang.String) variable);
                break;
            case BR.wallet:
                setWallet((com.daldarix.driver.activerecord.Wallet) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Also called by the edit text's watcher, so getAmount always holds what was typed.
     */
    public void setAmount(java.lang.String Amount) {
        this.mAmount = Amount;
        synchronized(this) {
            // 0x2 lies only in the 0x6 mask, so a new amount rewrites the input but not the
            // deposit.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.amount);
        super.requestRebind();
    }
    public java.lang.String getAmount() {
        return mAmount;
    }
    public void setWallet(com.daldarix.driver.activerecord.Wallet Wallet) {
        // Watches the wallet in slot 0, so a notifyChange on it refreshes the deposit.
        updateRegistration(0, Wallet);
        this.mWallet = Wallet;
        synchronized(this) {
            // 0x1 lies only in the 0x5 mask, so a wallet change refreshes the deposit but leaves
            // the typed amount alone.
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
            // Only whole-object changes are watched. A change notice for a single wallet field
            // returns false and the deposit stays as shown.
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
        // Flags are read and cleared together under the lock, so a change arriving during the
        // bindings dirties the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String walletGetDepositString = null;
        com.daldarix.driver.activerecord.Wallet wallet = mWallet;
        java.lang.String amount = mAmount;

        // For example, dirty 0x1 gives 0x1 & 0x5 = 1, so the deposit is set, and 0x1 & 0x6 = 0, so
        // the input is untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            // With no wallet the deposit text is set to null and the view is emptied.
            if (wallet != null) {
                // read wallet.getDepositString()
                walletGetDepositString = wallet.getDepositString();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textDeposit, walletGetDepositString);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Setting the text the watcher has just reported changes nothing, so typing does not
            // loop.
            TextViewBindingAdapter.setText(this.inputRechargeAmount, amount);
        }
        // The watcher is attached only on a full rebind, so it is set once.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputRechargeAmount, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, inputRechargeAmountandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): wallet
        flag 1 (0x2L): amount
        flag 2 (0x4L): null
    flag mapping end*/
    public static ActivityRechargeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRechargeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Uses the layout's own resource id; the overloads without a component use the default
        // one.
        return android.databinding.DataBindingUtil.<ActivityRechargeBinding>inflate(inflater, com.daldarix.driver.R.layout.activity_recharge, root, attachToRoot, bindingComponent);
    }
    public static ActivityRechargeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRechargeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.daldarix.driver.R.layout.activity_recharge, null, false), bindingComponent);
    }
    public static ActivityRechargeBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRechargeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/activity_recharge_0" is accepted; any other view throws.
        if (!"layout/activity_recharge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRechargeBinding(bindingComponent, view);
    }
}
