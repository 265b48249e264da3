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
import com.daldarix.driver.activerecord.WithdrawRecord;

/**
 * Binding for the withdraw screen: the wallet's income as the balance, the bank card of the
 * withdraw record in three text views, and the record's amount two-way bound to an edit text; the
 * card box, the button, the progress bar and the history list are exposed by id.
 */
public class ActivityWithdrawBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings finds views only by their binding tags or through the id
     * table below.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the view ids to binding slots 6 to 12; slots 0 to 5 are the root and the bound views,
     * which are tag-bound.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.label_balance, 6);
        sViewsWithIds.put(R.id.bank_card_box, 7);
        sViewsWithIds.put(R.id.button_withdraw, 8);
        sViewsWithIds.put(R.id.label_withdraw_records, 9);
        sViewsWithIds.put(R.id.list_progress_bar, 10);
        sViewsWithIds.put(R.id.swipe_refresh_withdraw_records, 11);
        sViewsWithIds.put(R.id.list_view_withdraw_records, 12);
    }
    // views
    public final android.widget.LinearLayout bankCardBox;
    public final android.widget.Button buttonWithdraw;
    public final android.widget.EditText inputWithdrawAmount;
    public final android.widget.TextView labelBalance;
    public final android.widget.TextView labelWithdrawRecords;
    public final android.widget.ProgressBar listProgressBar;
    public final android.widget.ListView listViewWithdrawRecords;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshWithdrawRecords;
    public final android.widget.TextView textBalance;
    // variables
    private WithdrawRecord mRecord;
    private com.daldarix.driver.activerecord.Wallet mWallet;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener inputWithdrawAmountandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the user edits the amount and copies the edit text back into the record, which
        // keeps the two-way binding in step.
        @Override
        public void onChange() {
            // Inverse of record.amount
            //         is record.setAmount((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(inputWithdrawAmount);
            // localize variables for thread safety
            // record != null
            boolean recordJavaLangObjectNull = false;
            WithdrawRecord record = mRecord;

            recordJavaLangObjectNull = (record) != (null);
            // With no record bound, the typed amount is kept only in the view and stored nowhere
            // else.
            if (recordJavaLangObjectNull) {
                // If this leads to a rebind, the text written back equals what was typed, and
                // TextViewBindingAdapter.setText skips text that has not changed, so an edit does
                // not feed back into itself.
                record.setAmount(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public ActivityWithdrawBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for the record and 1 for the wallet.
        super(bindingComponent, root, 2);
        // Thirteen slots: the root, five bound views and seven id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.bankCardBox = (android.widget.LinearLayout) bindings[7];
        this.buttonWithdraw = (android.widget.Button) bindings[8];
        this.inputWithdrawAmount = (android.widget.EditText) bindings[5];
        // Bound views are found through their layout tags, and each tag is cleared once the view
        // is mapped.
        this.inputWithdrawAmount.setTag(null);
        this.labelBalance = (android.widget.TextView) bindings[6];
        this.labelWithdrawRecords = (android.widget.TextView) bindings[9];
        this.listProgressBar = (android.widget.ProgressBar) bindings[10];
        this.listViewWithdrawRecords = (android.widget.ListView) bindings[12];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.swipeRefreshWithdrawRecords = (android.support.v4.widget.SwipeRefreshLayout) bindings[11];
        this.textBalance = (android.widget.TextView) bindings[1];
        this.textBalance.setTag(null);
        // Ties this binding to the root view so DataBindingUtil.getBinding can find it from the
        // view.
        setRootTag(root);
        // Binds before any variable is set, so the card texts, amount and balance start as null
        // and the amount watcher is attached.
        invalidateAll();
    }

    /**
     * Replaces, rather than ORs, the pending flags, because the full-rebind bit alone already
     * makes every group bind.
     */
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both masks 0x5 and 0x6 and also installs the text watcher.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any flag is set, including a full rebind that has not run yet.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 8 is the record and 13 the wallet; any other id is rejected.
            case BR.record:
                setRecord((WithdrawRecord) variable);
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
     * Registering before storing the field drops the listener on the previous record; passing null
     * clears all four record texts on the next pass and makes amount edits go nowhere.
     */
    public void setRecord(WithdrawRecord Record) {
        // Slot 0 holds the record; a notifyChange on it (for example after a bank card is chosen)
        // refreshes the card texts and the amount.
        updateRegistration(0, Record);
        this.mRecord = Record;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.record);
        super.requestRebind();
    }
    public WithdrawRecord getRecord() {
        return mRecord;
    }
    public void setWallet(com.daldarix.driver.activerecord.Wallet Wallet) {
        // Slot 1 holds the wallet, so only the balance is rebound when it changes.
        updateRegistration(1, Wallet);
        this.mWallet = Wallet;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.wallet);
        super.requestRebind();
    }
    public com.daldarix.driver.activerecord.Wallet getWallet() {
        return mWallet;
    }

    /**
     * The slot number picks the handler; a true result makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRecord((WithdrawRecord) object, fieldId);
            case 1 :
                return onChangeWallet((com.daldarix.driver.activerecord.Wallet) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all, that is a plain notifyChange, marks the record dirty; a change reported for a
     * single field id returns false, and the card texts and amount are left as they were.
     */
    private boolean onChangeRecord(WithdrawRecord Record, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeWallet(com.daldarix.driver.activerecord.Wallet Wallet, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    /**
     * The flags are taken and cleared under the lock, so a change that arrives during this pass
     * sets bits for the next pass and is not lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String walletGetIncomeString = null;
        com.daldarix.driver.activerecord.Wallet wallet = mWallet;
        java.lang.String recordBankName = null;
        java.lang.String recordSpecBankCardNo = null;
        java.lang.String recordSpecName = null;
        java.lang.String recordAmount = null;
        WithdrawRecord record = mRecord;

        // Mask 0x5 is the record bit 0x1 plus the full-rebind bit 0x4; a wallet-only change (0x2)
        // skips these reads.
        if ((dirtyFlags & 0x5L) != 0) {
            if (record != null) {
                // read record.bank_name
                recordBankName = record.bank_name;
                // read record.spec_bank_card_no
                recordSpecBankCardNo = record.spec_bank_card_no;
                // read record.spec_name
                recordSpecName = record.spec_name;
                // read record.amount
                recordAmount = record.getAmount();
            }
        }
        // Mask 0x6 is the wallet bit 0x2 plus 0x4; a null wallet sets the balance text to null.
        if ((dirtyFlags & 0x6L) != 0) {
            if (wallet != null) {
                // read wallet.getIncomeString()
                walletGetIncomeString = wallet.getIncomeString();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, recordBankName);
            TextViewBindingAdapter.setText(this.mboundView3, recordSpecBankCardNo);
            TextViewBindingAdapter.setText(this.mboundView4, recordSpecName);
            TextViewBindingAdapter.setText(this.inputWithdrawAmount, recordAmount);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.textBalance, walletGetIncomeString);
        }
        // The watcher is attached only on a full rebind, so it is set once.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputWithdrawAmount, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, inputWithdrawAmountandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): record
        flag 1 (0x2L): wallet
        flag 2 (0x4L): null
    flag mapping end*/
    public static ActivityWithdrawBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWithdrawBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityWithdrawBinding>inflate(inflater, com.daldarix.driver.R.layout.activity_withdraw, root, attachToRoot, bindingComponent);
    }
    public static ActivityWithdrawBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWithdrawBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent, the inflater ignores the root's layout_ attributes until a caller
        // attaches the view.
        return bind(inflater.inflate(com.daldarix.driver.R.layout.activity_withdraw, null, false), bindingComponent);
    }
    public static ActivityWithdrawBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWithdrawBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from activity_withdraw carries this tag; any other view is rejected
        // here, before the constructor's casts run.
        if (!"layout/activity_withdraw_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWithdrawBinding(bindingComponent, view);
    }
}
