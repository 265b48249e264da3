/*
 * Binds a BankAccount to an edit screen in both directions. A text view shows the bank name, or a
 * hint string when the name is null or empty. Two edit fields show the card number and name. Edits
 * in those fields flow back into the current account through its setters. Model-to-view updates
 * follow the same dirty-bit cycle as the other bindings: setBankAccount or a BR._all change sets
 * bit 0x1, invalidateAll sets 0x2, and executeBindings copies values. The text watchers that carry
 * edits back are attached only on a pass where bit 0x2 is set.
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
import com.daldarix.driver.activerecord.BankAccount;

public class ActivityBankAccountBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * May be null; the fields then show null texts and edits are dropped.
     */
    private BankAccount mBankAccount;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.EditText mboundView2;
    private final android.widget.EditText mboundView3;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Called by the text watcher installed in executeBindings whenever the card-number field
        // changes. It copies the field text into the current account through setSpec_bank_card_no.
        @Override
        public void onChange() {
            // Inverse of bankAccount.spec_bank_card_no
            //         is bankAccount.setSpec_bank_card_no((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // bankAccount != null
            boolean bankAccountJavaLangObjectNull = false;
            // Reads the field once, so the null test and the write use the same account even if
            // setBankAccount runs meanwhile.
            com.daldarix.driver.activerecord.BankAccount bankAccount = mBankAccount;

            bankAccountJavaLangObjectNull = (bankAccount) != (null);
            // With no account bound, the edit is discarded rather than stored anywhere.
            if (bankAccountJavaLangObjectNull) {
                bankAccount.setSpec_bank_card_no(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same write-back as the card-number listener, but for the name field, through setSpec_name.
     */
    private android.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of bankAccount.spec_name
            //         is bankAccount.setSpec_name((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            com.daldarix.driver.activerecord.BankAccount bankAccount = mBankAccount;
            // bankAccount != null
            boolean bankAccountJavaLangObjectNull = false;

            bankAccountJavaLangObjectNull = (bankAccount) != (null);
            if (bankAccountJavaLangObjectNull) {
                bankAccount.setSpec_name(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public ActivityBankAccountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 4 slots: the root layout, the bank-name text and the two edit fields.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, which is what causes the first executeBindings to attach the text
        // watchers.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only bit that installs the text watchers. So the watchers are
            // attached on a pass after invalidateAll, while setBankAccount alone (bit 0x1) only
            // refreshes the texts.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.bankAccount; any other id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.bankAccount:
                setBankAccount((com.daldarix.driver.activerecord.BankAccount) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setBankAccount(BankAccount BankAccount) {
        // Re-registers the change listener for slot 0 on the new account, so onFieldChange reports
        // its changes with localFieldId 0.
        updateRegistration(0, BankAccount);
        this.mBankAccount = BankAccount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bankAccount);
        super.requestRebind();
    }
    public BankAccount getBankAccount() {
        return mBankAccount;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBankAccount((com.daldarix.driver.activerecord.BankAccount) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBankAccount(com.daldarix.driver.activerecord.BankAccount BankAccount, int fieldId) {
        switch (fieldId) {
            // Only whole-object changes refresh the views; a specific property id returns false.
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
        // Takes and clears the bits under the lock, so concurrent changes schedule another pass
        // rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bankAccountSpecName = null;
        java.lang.String bankAccountBankName = null;
        java.lang.String bankAccountSpecBankCardNo = null;
        com.daldarix.driver.activerecord.BankAccount bankAccount = mBankAccount;
        boolean bankAccountBankNameLengthGt0 = false;
        int bankAccountBankNameLength = 0;
        java.lang.String bankAccountBankNameOrHint = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // spec_name and spec_bank_card_no are read through getters, while bank_name is read as
            // a field.
            if (bankAccount != null) {
                // read bankAccount.spec_name
                bankAccountSpecName = bankAccount.getSpec_name();
                // read bankAccount.bank_name
                bankAccountBankName = bankAccount.bank_name;
                // read bankAccount.spec_bank_card_no
                bankAccountSpecBankCardNo = bankAccount.getSpec_bank_card_no();
            }

            // A null bank name leaves the length at 0, so null and "" both choose the hint.
            if (bankAccountBankName != null) {
                // read bankAccount.bank_name.length()
                bankAccountBankNameLength = bankAccountBankName.length();
            }

            // read bankAccount.bank_name.length() > 0
            bankAccountBankNameLengthGt0 = bankAccountBankNameLength > 0;
            // Bit 0x8 or 0x4 records which branch the name-or-hint choice takes; nothing below
            // reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(bankAccountBankNameLengthGt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // Example: bank_name "" gives length 0, so the text is the R.string.choose_bank_hint
        // resource; a non-empty name is shown as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            // the bank name, or the "choose bank" text while none is set
            bankAccountBankNameOrHint = bankAccountBankNameLengthGt0 ? bankAccountBankName : this.mboundView1.getResources().getString(R.string.choose_bank_hint);
        }
        // Pushes model values into the edit fields. Their watchers then run the write-back
        // listeners with the same text.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, bankAccountBankNameOrHint);
            TextViewBindingAdapter.setText(this.mboundView2, bankAccountSpecBankCardNo);
            TextViewBindingAdapter.setText(this.mboundView3, bankAccountSpecName);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The three null callbacks leave only the inverse listener, so each change just writes
            // the field back to the account.
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView3androidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bankAccount
        flag 1 (0x2L): null
        flag 2 (0x4L): bankAccount.bank_name.length() > 0 == false
        flag 3 (0x8L): bankAccount.bank_name.length() > 0 == true
    flag mapping end*/
    public static ActivityBankAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityBankAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityBankAccountBinding>inflate(inflater, com.daldarix.driver.R.layout.activity_bank_account, root, attachToRoot, bindingComponent);
    }
    public static ActivityBankAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityBankAccountBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and not attached, then checks the tag in bind.
        return bind(inflater.inflate(com.daldarix.driver.R.layout.activity_bank_account, null, false), bindingComponent);
    }
    public static ActivityBankAccountBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityBankAccountBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of activity_bank_account carries this tag; any other view throws.
        if (!"layout/activity_bank_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBankAccountBinding(bindingComponent, view);
    }
}
