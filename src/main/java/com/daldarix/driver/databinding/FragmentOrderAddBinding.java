/*
 * Binds an Order and a total-fee visibility flag to the order-add form. The constructor finds
 * every view once. The setters and the Order change callback record what changed as bits in
 * mDirtyFlags and request a rebind. executeBindings later copies and clears those bits and updates
 * only the affected views. The user-name, mobile and plate-number fields are two-way: text
 * watchers installed on a full pass send edits back into whichever Order is bound at that moment.
 * mDirtyFlags is read and written only while holding this object's lock, so the setters can run on
 * a different thread from the rebind.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;

public class FragmentOrderAddBinding extends ViewDataBinding  {

    /**
     * Stays null because this layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the id of each view that has no binding expression to its slot in the bindings
        // array: slots 6 to 11. Slots 0 to 5 hold the bound views that the constructor reads by
        // position.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.input_location, 6);
        sViewsWithIds.put(R.id.progress_searching_location, 7);
        sViewsWithIds.put(R.id.input_location_end, 8);
        sViewsWithIds.put(R.id.progress_searching_location_end, 9);
        sViewsWithIds.put(R.id.input_order_amount, 10);
        sViewsWithIds.put(R.id.button_add_order, 11);
    }
    // views
    @NonNull
    public final Button buttonAddOrder;
    @NonNull
    public final AutoCompleteTextView inputLocation;
    @NonNull
    public final AutoCompleteTextView inputLocationEnd;
    @NonNull
    public final EditText inputOrderAmount;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EditText inputUserName;
    @NonNull
    private final EditText inputUserMobile;
    @NonNull
    private final EditText inputPlateNumber;
    @NonNull
    private final LinearLayout layoutTotalFee;
    @NonNull
    private final LinearLayout layoutTotalFeeExtra;
    @NonNull
    public final ProgressBar progressSearchingLocation;
    @NonNull
    public final ProgressBar progressSearchingLocationEnd;
    // variables
    @Nullable
    private Order mOrder;
    /**
     * Defaults to false, so executeBindings hides both fee layouts until setTotalFeeVisible(true)
     * is called.
     */
    private boolean mTotalFeeVisible;
    // Inverse Binding Event Handlers

    private InverseBindingListener inputUserNameAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of order.user_name
            //         is order.setUser_name((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputUserName);
            // order != null
            boolean orderJavaLangObjectNull = false;
            // order
            Order order = mOrder;

            orderJavaLangObjectNull = (order) != (null);
            if (orderJavaLangObjectNull) {




                order.setUser_name(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Does the same for the mobile field: it writes the text to setUser_mobile on the current
     * Order, and does nothing while mOrder is null.
     */
    private InverseBindingListener inputUserMobileAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of order.user_mobile
            //         is order.setUser_mobile((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputUserMobile);
            // order != null
            boolean orderJavaLangObjectNull = false;
            // order
            Order order = mOrder;

            orderJavaLangObjectNull = (order) != (null);
            if (orderJavaLangObjectNull) {




                order.setUser_mobile(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Does the same for the plate-number field through setPlate_number, and also skips the write
     * when mOrder is null.
     */
    private InverseBindingListener inputPlateNumberAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of order.plate_number
            //         is order.setPlate_number((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputPlateNumber);
            // order != null
            boolean orderJavaLangObjectNull = false;
            // order
            Order order = mOrder;

            orderJavaLangObjectNull = (order) != (null);
            if (orderJavaLangObjectNull) {




                order.setPlate_number(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Bit 0x1 means the order changed, 0x2 means totalFeeVisible changed, and 0x4 asks for a full
     * pass, which also installs the text watchers. The constructor's invalidateAll replaces this
     * all-bits starting value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentOrderAddBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots; only slot 0, which holds the Order, is
        // registered.
        super(bindingComponent, root, 1);
        // Walks the view tree once and fills 12 slots, so later code reaches views through fields
        // instead of repeated lookups.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.buttonAddOrder = (Button) bindings[11];
        this.inputLocation = (AutoCompleteTextView) bindings[6];
        this.inputLocationEnd = (AutoCompleteTextView) bindings[8];
        this.inputOrderAmount = (EditText) bindings[10];
        this.rootLayout = (LinearLayout) bindings[0];
        // Each bound view has its lookup tag cleared once it has been stored in its field.
        this.rootLayout.setTag(null);
        this.inputUserName = (EditText) bindings[1];
        this.inputUserName.setTag(null);
        this.inputUserMobile = (EditText) bindings[2];
        this.inputUserMobile.setTag(null);
        this.inputPlateNumber = (EditText) bindings[3];
        this.inputPlateNumber.setTag(null);
        this.layoutTotalFee = (LinearLayout) bindings[4];
        this.layoutTotalFee.setTag(null);
        this.layoutTotalFeeExtra = (LinearLayout) bindings[5];
        this.layoutTotalFeeExtra.setTag(null);
        this.progressSearchingLocation = (ProgressBar) bindings[7];
        this.progressSearchingLocationEnd = (ProgressBar) bindings[9];
        // Links the root view to this binding, then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing because 0x4 falls inside the 0x5, 0x6 and 0x4 masks,
                // so one full pass refreshes the text, the visibility and the watchers.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or change callback until executeBindings copies and
            // zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.order :
                setOrder((Order) variable);
                break;
            case BR.totalFeeVisible :
                setTotalFeeVisible((Boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Stores the value before taking the lock, then marks bit 0x2. The views change only when the
     * requested rebind runs executeBindings.
     */
    public void setTotalFeeVisible(boolean TotalFeeVisible) {
        this.mTotalFeeVisible = TotalFeeVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.totalFeeVisible);
        super.requestRebind();
    }
    public boolean getTotalFeeVisible() {
        return mTotalFeeVisible;
    }
    public void setOrder(@Nullable Order Order) {
        // Moves the slot-0 observation to the new order, so its change notifications arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Order);
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }
    @Nullable
    public Order getOrder() {
        return mOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrder((Order) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notification (BR._all) marks the order dirty. A notification for a
     * single property id returns false and leaves the three text fields as they are.
     */
    private boolean onChangeOrder(Order Order, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // field totalFeeVisible
        boolean totalFeeVisible = mTotalFeeVisible;
        // field order.user_mobile
        String orderUserMobile = null;
        // field order.plate_number
        String orderPlateNumber = null;
            // field totalFeeVisible?View.VISIBLE:View.GONE
        int totalFeeVisibleViewVISIBLEViewGONE = 0;
            // field order
        Order order = mOrder;
            // field order.user_name
        String orderUserName = null;

        // Mask 0x6 covers a totalFeeVisible change or a full pass. For example, calling only
        // setTotalFeeVisible(true) gives flags 0x2, which produces VISIBLE here and skips the text
        // block.
        if ((dirtyFlags & 0x6L) != 0) {

                if ((dirtyFlags & 0x6L) != 0) {
                    if(totalFeeVisible) {
                            // Bits 0x10 and 0x8 only record which branch was taken; nothing later
                            // in this method reads them.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read totalFeeVisible?View.VISIBLE:View.GONE
                totalFeeVisibleViewVISIBLEViewGONE = ((totalFeeVisible) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0x5 covers an order change or a full pass. With a null order, all three strings
        // stay null and null is passed to each field.
        if ((dirtyFlags & 0x5L) != 0) {

            if (order != null) {
                // read order.user_name
                orderUserName = order.getUser_name();
                // read order.user_mobile
                orderUserMobile = order.getUser_mobile();
                // read order.plate_number
                orderPlateNumber = order.getPlate_number();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.inputUserName, orderUserName);
            TextViewBindingAdapter.setText(this.inputUserMobile, orderUserMobile);
            TextViewBindingAdapter.setText(this.inputPlateNumber, orderPlateNumber);
        }
        // Watchers are attached only on a full pass, which happens after construction or
        // invalidateAll. Edits made before the first executeBindings are not written back to the
        // Order.
        if ((dirtyFlags & 0x4L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.inputUserName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputUserNameAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.inputUserMobile, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputUserMobileAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.inputPlateNumber, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputPlateNumberAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Both fee layouts always share one visibility; GONE also removes them from the layout
            // space.
            this.layoutTotalFee.setVisibility(totalFeeVisibleViewVISIBLEViewGONE);
            this.layoutTotalFeeExtra.setVisibility(totalFeeVisibleViewVISIBLEViewGONE);
        }
    }

    @NonNull
    public static FragmentOrderAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument overload does the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.fragment_order_add into the given parent, attaching it to the parent
        // when attachToRoot is true.
        return DataBindingUtil.<FragmentOrderAddBinding>inflate(inflater, R.layout.fragment_order_add, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentOrderAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_order_add, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentOrderAddBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderAddBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with no tag, throws
        // a RuntimeException that reports the tag it found.
        if (!"layout/fragment_order_add_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOrderAddBinding(bindingComponent, view);
    }
}
